package app.actor;

/**
 * Called by the platform once the consent form is closed.
 */
public interface PromptData {

    void onConsentDismissed();
}
