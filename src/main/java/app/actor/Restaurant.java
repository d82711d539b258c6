package app.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

/**
 * The house ad: asks the server named by the promo.url property which app to promote, and shows
 * its image through the ExitPrompt. Without promo.url nothing is sent.
 */
public class Restaurant extends GameComponent {
    Texture background;
    String packageName;
    String suffix = "";

    private final ExitPrompt prompt;
    private final String url = System.getProperty("promo.url");

    public Restaurant(MainGame game, ExitPrompt prompt) {
        super(game);
        this.prompt = prompt;
        resume();
    }

    FileHandle resolveFile(String path) {
        return Gdx.files.local(path);
    }

    private void send(String path, int mode) {
        if (url == null) return;
        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
        request.setUrl(url + path);
        Gdx.net.sendHttpRequest(request, new DownloadCallback(this, mode));
    }

    /**
     * Takes the promotion text as the promoted package. A package the player already opened stops
     * the prompt; otherwise its saved image is used, or downloaded when none is saved.
     */
    void showMessage(String text) {
        packageName = text.trim();
        if (prefs.getBoolean(packageName)) {
            prompt.setStarted(false);
            return;
        }
        FileHandle file = resolveFile("bin/redirect/" + packageName + suffix + "_image.png");
        if (prefs.getString("redirectImageSaved" + suffix).equals(packageName + "_image_downloaded") && file.exists()) {
            Pixmap image = new Pixmap(file);
            writeImage(image);
            image.dispose();
        } else {
            send(packageName + ".png", 1);
        }
    }

    void writeImage(Pixmap image) {
        if (background != null) background.dispose();
        background = new Texture(image);
        prompt.setDelay(0);
        prompt.setStarted(true);
    }

    public void resume() {
        send("promo.txt", 0);
    }

    public void pause() {
        // Nothing to undo: resume only sends a request.
    }
}
