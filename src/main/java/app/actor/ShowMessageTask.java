/*
 * When run, passes downloaded text to the restaurant's showMessage, reaching it through the
 * callback's owner.
 */
package app.actor;

class ShowMessageTask implements Runnable {
    final DownloadCallback owner;
    final String text;

    ShowMessageTask(DownloadCallback callback, String message) {
        this.owner = callback;
        this.text = message;
    }

    @Override
    public void run() {
        this.owner.owner.showMessage(this.text);
    }
}
