/*
 * Receives a libGDX HTTP response for a Restaurant and, on status 200, posts the body to the
 * render thread: as text to ShowMessageTask in mode 0, as bytes to ImageSaveTask in mode 1.
 */
package app.actor;

import com.badlogic.gdx.Gdx;

class DownloadCallback implements com.badlogic.gdx.Net.HttpResponseListener {
    final Restaurant owner;
    final int mode;

    DownloadCallback(Restaurant restaurant, int mode) {
        this.owner = restaurant;
        this.mode = mode;
    }

    @Override
    public void handleHttpResponse(com.badlogic.gdx.Net.HttpResponse response) {
        int statusCode = response.getStatus().getStatusCode();
        // Other statuses are only logged, and nothing is posted.
        if (statusCode != 200) {
            Gdx.app.error("Downloader", "An error ocurred since statusCode is not OK: " + statusCode);
        } else {
            // Mode values other than 0 and 1 match no case, so the response is dropped.
            switch (this.mode) {
                case 0:
                    Gdx.app.postRunnable(new ShowMessageTask(this, response.getResultAsString()));
                    break;
                case 1:
                    Gdx.app.postRunnable(new ImageSaveTask(this, response.getResult()));
            }

        }
    }

    @Override
    public void failed(Throwable error) {
    }

    @Override
    public void cancelled() {
    }
}
