package app.actor;

import b.a.a.f_2;

/**
 * Mode 0 shows the response body as a message and mode 1 saves it as an image. Any other mode does
 * nothing.
 */
class DownloadCallback implements b.a.a.k.c_2 {
    final Restaurant owner;
    final int mode;

    DownloadCallback(Restaurant restaurant, int mode) {
        this.owner = restaurant;
        this.mode = mode;
    }

    @Override
    public void a(b.a.a.k.b_2 response) {
        int statusCode = response.a().a();
        // Non-200 responses are only logged, and no task is queued.
        if (statusCode != 200) {
            f_2.a.b("Downloader", "An error ocurred since statusCode is not OK: " + statusCode);
        } else {
            switch (this.mode) {
                case 0:
                    String text = response.b();
                    f_2.a.a(new ShowMessageTask(this, text));
                    break;
                case 1:
                    byte[] bytes = response.getResult();
                    f_2.a.a(new ImageSaveTask(this, bytes));
            }

        }
    }

    /**
     * Request failures are ignored without any logging.
     */
    @Override
    public void a(Throwable error) {
    }
}
