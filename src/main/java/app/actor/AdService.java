/*
 * Platform hooks the game calls for consent, analytics events, country code, app version, ads and
 * links.
 */
package app.actor;

public interface AdService {

    void requestConsent(PromptData callback);

    void trackEvent(String name);

    String getCountryCode();

    String getAppVersion();

    void showBanner();

    void showInterstitial();

    void openUrl(String url);
}
