/*
 * Decodes downloaded image bytes into a Pixmap, saves a PNG whose name is built from the package
 * name and suffix, records the save in preferences, and hands the pixmap to writeImage.
 */
package app.actor;

class ImageSaveTask implements Runnable {
    final DownloadCallback owner;
    final byte[] imageBytes;

    ImageSaveTask(DownloadCallback callback, byte[] bytes) {
        this.owner = callback;
        this.imageBytes = bytes;
    }

    @Override
    public void run() {
        com.badlogic.gdx.graphics.Pixmap data = new com.badlogic.gdx.graphics.Pixmap(this.imageBytes, 0, this.imageBytes.length);
        com.badlogic.gdx.graphics.PixmapIO.writePNG(this.owner.owner.resolveFile("bin/redirect/" + this.owner.owner.packageName + this.owner.owner.suffix + "_image.png"), data);
        this.owner.owner.prefs.putString("redirectImageSaved" + this.owner.owner.suffix, this.owner.owner.packageName + "_image_downloaded");
        this.owner.owner.prefs.flush();
        this.owner.owner.writeImage(data);
        // The pixmap is freed right after writeImage returns, so it must not be kept beyond that
        // call.
        data.dispose();
    }
}
