/*
 * Checks MainGame's own duties from the first frame onward: loading and fading into the kitchen,
 * the consent prompt, saving on pause or exit and restoring on the next start, the back key, music
 * and sound options, and locale-based texts. Several tests call stop and then start again in the
 * same test, so saved preferences carry over from one run to the next and can be checked.
 * savedPrefs reads what the game wrote to storage.
 */
package app.actor;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.*;

/** Start, consent, saving, the back key, sound and texts: MainGame's own jobs. */
class StartTest extends GameHarness {

    @Test
    void loadingScreenFillsItsBarThenFadesIntoTheKitchen() throws Exception {
        start();
        frame();
        assertEquals(0, game.state);
        // The items atlas stays null while the loading screen shows.
        assertNull(game.assets.itemsAtlas);
        until(() -> game.assets.fadeAlpha < 1, 5);
        assertEquals(1f, game.assets.assets.getProgress());
        // Asset progress reaching 1 does not mark the game loaded; loaded turns true only after
        // load().
        assertFalse(game.assets.loaded);
        load();
        assertTrue(game.assets.loaded);
        assertNotNull(game.assets.dishRegions[WheelHud.recipes.length - 1]);
        assertNotNull(world.cuttingSkeleton);
        frame();
    }

    @Test
    void exitDuringLoadingSavesNothing() throws Exception {
        start();
        frame();
        stop();
        assertFalse(savedPrefs().containsKey("coins"));
    }

    @Test
    void consentIsAskedOnceAndHoldsTheGameUntilDismissed() throws Exception {
        RecordingAds holding = new RecordingAds();
        holding.holdConsent = true;
        start(holding);
        load();
        run(1);
        // While consent is held, the ad countdown stays at 80 and frameIndex stays at 0, so the
        // game is paused behind the prompt.
        assertEquals(80, world.adCountdown);
        assertEquals(0, world.frameIndex);

        // Dismissing the prompt on the game thread releases the game and stores shownGDPR as true.
        onGame(() -> { ads.consent.onConsentDismissed(); return null; });
        run(1);
        assertTrue(world.adCountdown < 80);
        assertEquals("true", savedPrefs().getProperty("shownGDPR"));
        stop();

        // A second start reads shownGDPR, so consent is neither asked nor left pending.
        start();
        load();
        run(0.5f);
        assertFalse(ads.asked.contains("consent"));
        assertFalse(game.gdprPending);
    }

    @Test
    void pauseSavesProgressAndTheNextStartRestoresIt() throws Exception {
        startKitchen();
        tap(33, 77);
        tap(33, 445);
        run(1.1f);
        tap(35, 203);
        run(0.8f);
        tap(122, 204);
        tap(33, 445);
        tap(187, 321);
        run(10);
        float energy = world.energy, wear = world.leftStoveDur;
        stop();

        Properties saved = savedPrefs();
        // Passing each key as the assertion message makes a failure name the missing key.
        for (String key : new String[]{"coins", "level", "experience", "targetExperience", "energy", "stoveLDur",
                "stoveRDur", "blenderDur", "dirty4", "interior6", "floorsUnlocked7", "doorsUnlocked7",
                "outdoor4", "outdoorExtrasUnlocked4", "soundOn", "musicOn"})
            assertTrue(saved.containsKey(key), key);

        start();
        load();
        assertEquals(65636, world.coins);
        assertFalse(world.soundOn);
        assertEquals(energy, world.energy);
        assertEquals(wear, world.leftStoveDur);
    }

    @Test
    void backKeyLeavesTheOutdoorViewThenExitsAfterItsCooldown() throws Exception {
        startKitchen();
        tap(33, 445);
        run(1.1f);
        tap(35, 283);
        assertTrue(world.outdoor.active);
        tap(world.outdoor.toggleButton);
        until(() -> world.currentPos[4] == 1, 2);
        tap(world.outdoor.slot1);
        tap(world.outdoor.increasePos);
        assertEquals(1, world.outdoor.levels[0]);

        // A back press leaves the outdoor view and also reverts the unconfirmed preview to level
        // 0.
        backPressed = true;
        frame();
        assertFalse(world.outdoor.active);
        assertEquals(0, world.outdoor.levels[0]);
        run(0.4f);
        // The test expects the game to still run through 0.4 s after the back press and to throw
        // IllegalStateException on the next 0.2 s, by which time it has exited and saved.
        assertThrows(IllegalStateException.class, () -> run(0.2f));
        assertTrue(savedPrefs().containsKey("coins"));
        assertEquals("0", savedPrefs().getProperty("outdoor0"));
    }

    @Test
    void musicFadesInAndFollowsItsOptionAndEffectsFollowTheSoundOption() throws Exception {
        startKitchen();
        Music music = game.assets.musicSound;
        run(1);
        // Music fades in: about 0.1 after 1 s and 0.4 after 5 s.
        assertEquals(0.1f, music.getVolume(), 0.01f);
        run(4);
        assertEquals(0.4f, music.getVolume());
        assertTrue(onGame(() -> { step(); return music.isPlaying(); }));

        List<Object> played = new ArrayList<>();
        // The proxy records each method called on the button sound. It returns 0L for methods
        // returning long, such as a play call's id, and null otherwise, so no real audio plays.
        game.assets.buttonSound = (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(),
                new Class<?>[]{Sound.class}, (p, m, a) -> {
                    played.add(m.getName());
                    return m.getReturnType() == long.class ? 0L : null;
                });
        tap(33, 445);
        run(1.1f);
        tap(35, 203);
        // The two taps before this check, menu and options, each play the button sound once.
        assertEquals(2, played.size());
        run(0.8f);
        tap(122, 204);
        tap(200, 204);
        assertFalse(onGame(() -> { step(); return music.isPlaying(); }));
        // With sound off, this options tap adds no entry, so the count stays at 2.
        tap(35, 203);
        assertEquals(2, played.size());
    }

    @Test
    void textsFollowThePlatformCountry() throws Exception {
        Locale before = Locale.getDefault();
        // The locale matters only while start() runs and picks the texts. Restoring it in finally
        // keeps other tests on their own default.
        Locale.setDefault(Locale.GERMANY);
        try {
            start();
        } finally {
            Locale.setDefault(before);
        }
        assertEquals("Ihr Restaurant braucht Sie!", game.strings.restaurantNeedsMessage);
    }
}
