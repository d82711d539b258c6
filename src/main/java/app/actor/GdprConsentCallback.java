package app.actor;

/**
 * Consent callback that lets MainGame's frame loop continue and saves shownGDPR, so the prompt is
 * not requested again.
 */
class GdprConsentCallback implements PromptData {

    final MainGame game;

    GdprConsentCallback(MainGame game) {
        this.game = game;
    }

    @Override
    public void onConsentDismissed() {
        game.gdprPending = false;
        game.prefs.putBoolean("shownGDPR", true);
        game.prefs.flush();
    }
}
