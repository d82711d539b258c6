package app.desktop;

import app.actor.AdService;
import app.actor.MainGame;
import app.actor.PromptData;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3WindowAdapter;

import java.util.Locale;

/**
 * Stand-in for the platform's ad and consent services, which a desktop does not have: it prints
 * what it is asked, dismisses the consent form at once, and plays no real video. As the window
 * listener it reports a rewarded video as loaded once the game runs.
 */
public class DesktopAdService extends Lwjgl3WindowAdapter implements AdService {
    public MainGame game;

    @Override
    public void created(Lwjgl3Window window) {
        window.postRunnable(() -> game.world.setMenuOpen(true));
    }

    @Override
    public void requestConsent(PromptData callback) {
        System.out.println("Ads: consent asked");
        callback.onConsentDismissed();
    }

    @Override
    public void trackEvent(String name) {
        System.out.println("Ads: event " + name);
    }

    @Override
    public String getCountryCode() {
        return Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
    }

    @Override
    public String getAppVersion() {
        return "1.0";
    }

    @Override
    public void showBanner() {
        System.out.println("Ads: rewarded video played");
        game.world.addCoins();
    }

    @Override
    public void showInterstitial() {
        System.out.println("Ads: interstitial shown");
    }

    @Override
    public void openUrl(String url) {
        System.out.println("Ads: open " + url);
    }
}
