/*
 * Drives the game through taps and timed frames to check the screens reached from the menu panel:
 * options toggles, the interior shop, the outdoor view and interstitial ads between screens. Each
 * test starts a kitchen, opens the panel with openMenu, and then reads the world's fields and the
 * harness's ad log. Shop tests follow a fixed order: select a slot, step a zone or position, then
 * confirm. Each buy changes coins by a set amount, and a preview that is not confirmed is
 * reverted.
 */
package app.actor;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The menu panel, the interior shop, the outdoor view and the ads between them. */
class ScreensTest extends GameHarness {

    /**
     * Taps the menu button and waits 1.1 s for the panel's opening animation, so later taps land
     * on a fully open panel.
     */
    void openMenu() throws Exception {
        tap(33, 445);
        run(1.1f);
        assertTrue(world.menuPanel.panelOpen);
    }

    @Test
    void menuPanelTogglesSoundMusicAndRatesTheGame() throws Exception {
        startKitchen();
        openMenu();
        tap(35, 203);
        run(0.8f);
        assertTrue(world.menuPanel.optionsOpen);
        tap(122, 204);
        assertFalse(world.soundOn);
        tap(200, 204);
        assertFalse(world.musicOn);
        tap(361, 204);
        // The rate button asks the ad service to open a store link rather than opening it
        // directly.
        assertAsked("market://details?id=com.example.cooking.android");

        // Tapping the menu button again closes both the panel and the options row at once. After
        // the animation, position 0 is back to 0.
        tap(33, 445);
        assertFalse(world.menuPanel.panelOpen);
        assertFalse(world.menuPanel.optionsOpen);
        run(1.1f);
        assertEquals(0, world.currentPos[0]);
    }

    @Test
    void shopPreviewsBuysEquipsAndRevertsInteriorItems() throws Exception {
        // With 2000 coins, one floor purchase of 500 can be checked as 2000 → 1500.
        startKitchen("level", 1, "coins", 2000);
        openMenu();
        tap(35, 364);
        until(() -> world.currentPos[2] == 1, 3);
        ShopMenu shop = world.shop;

        tap(shop.slot0);
        assertEquals(0, shop.selected);
        tap(shop.nextZone);
        assertEquals(1, world.interiorLevels[0]);
        tap(shop.selectZone);
        assertEquals(1500, world.coins);
        assertTrue(world.floorsUnlocked[1]);

        // The 0.6 s wait lets the shop settle after each confirm so that the next slot tap is
        // handled.
        run(0.6f);
        tap(shop.slot0);
        tap(shop.nextZone);
        tap(shop.selectZone);
        assertEquals(1500, world.coins);
        assertFalse(world.floorsUnlocked[2]);
        // Tapping outside the shop drops the unconfirmed preview. The equipped level stays 1 and
        // the floor texture goes back to floor1.png.
        tap(400, 420);
        assertEquals(1, world.interiorLevels[0]);
        assertTrue(game.assets.floorTexture.getTextureData().toString().contains("floor1.png"));

        run(0.6f);
        tap(shop.slot0);
        // Stepping back to level 0 is already owned, so equipping it costs nothing and coins stay
        // at 1500.
        tap(shop.prevZone);
        tap(shop.selectZone);
        assertEquals(0, world.interiorLevels[0]);
        assertEquals(1500, world.coins);

        run(0.6f);
        tap(shop.backButton);
        until(() -> world.currentPos[2] == 0, 2);
        assertFalse(shop.shown);
    }

    @Test
    void outdoorVisitorsPayOnceAndExteriorItemsAreBoughtEquippedAndReverted() throws Exception {
        startKitchen("level", 3, "coins", 460);
        openMenu();
        tap(35, 283);
        OutdoorPanel outdoor = world.outdoor;
        assertTrue(outdoor.active);
        // The visitor is only tappable while it is walking and on screen, so the test waits up to
        // 20 s for x between 100 and 700.
        until(() -> outdoor.visiting && outdoor.visitorPos.x > 100 && outdoor.visitorPos.x < 700, 20);
        tap(outdoor.visitorPos.x, 73);
        // A visitor pays 50 once (460 → 510). The second tap on the same visitor adds nothing.
        assertEquals(510, world.coins);
        tap(outdoor.visitorPos.x, 73);
        assertEquals(510, world.coins);

        tap(outdoor.toggleButton);
        until(() -> world.currentPos[4] == 1, 2);
        tap(outdoor.slot1);
        assertEquals(0, outdoor.selected);
        tap(outdoor.increasePos);
        tap(outdoor.increasePos);
        // With 510 coins, the second roof level is not bought.
        tap(outdoor.confirmPos);
        assertEquals(510, world.coins);
        assertFalse(outdoor.unlockedRoofs[2]);
        tap(outdoor.decreasePos);
        tap(outdoor.confirmPos);
        // Buying roof level 1 costs 500, so 510 → 10.
        assertEquals(10, world.coins);
        assertTrue(outdoor.unlockedRoofs[1]);
        assertEquals(1, outdoor.levels[0]);

        run(0.6f);
        tap(outdoor.slot1);
        tap(outdoor.increasePos);
        assertEquals(2, outdoor.levels[0]);
        // Tapping away reverts the previewed level 2 to the equipped level 1.
        tap(300, 400);
        assertEquals(1, outdoor.levels[0]);

        run(0.6f);
        tap(outdoor.slot1);
        tap(outdoor.decreasePos);
        tap(outdoor.confirmPos);
        assertEquals(0, outdoor.levels[0]);
        assertEquals(10, world.coins);

        tap(outdoor.exitButton);
        assertFalse(outdoor.active);
        // Leaving the outdoor view must restore the kitchen's floor and wall textures.
        assertNotEquals(0, game.assets.floorTexture.getTextureObjectHandle());
        assertSame(game.assets.wallTexture, game.assets.wallRegion.getTexture());

        tap(35, 283);
        tap(outdoor.slot1);
        tap(outdoor.increasePos);
        tap(outdoor.increasePos);
        assertEquals(2, outdoor.levels[0]);
        // The test stops while level 2 is only previewed. The saved outdoor0 is the equipped 0,
        // not the preview.
        stop();
        assertEquals("0", savedPrefs().getProperty("outdoor0"));
    }

    @Test
    void interstitialShowsBetweenScreensOnlyAfterTheCountdown() throws Exception {
        startKitchen();
        openMenu();
        // 80 s of play runs the ad countdown down, so the next screen change may show an
        // interstitial.
        run(80);
        tap(35, 283);
        assertTrue(ads.asked.contains("interstitial"));
        // Showing the interstitial resets the countdown above 159, which is why leaving the
        // outdoor view right after asks for no second one.
        assertTrue(world.adCountdown > 159);
        tap(world.outdoor.exitButton);
        assertEquals(1, ads.asked.stream().filter("interstitial"::equals).count());
    }
}
