/*
 * Drives the kitchen through the real game loop with taps at fixed points of the 800x480 layout
 * and checks its rules: the tutorial's single service, opening and closing, recipe order, cooking
 * and eating times, station wear and repair, experience and levels, chef energy and speed, dirt,
 * and the TV reward. Helpers move the chef by tapping a place's circle and waiting for arrival,
 * and pick a seated customer by a condition.
 */
package app.actor;

import com.badlogic.gdx.math.Vector2;
import org.junit.jupiter.api.Test;

import java.util.function.Predicate;

import static org.junit.jupiter.api.Assertions.*;

/** The kitchen: the tutorial, service, cooking, the chef, wear, dirt and the TV. */
class KitchenTest extends GameHarness {

    /** Taps the place with the given id (seats 0-2, stations 3-6, ingredients 7-17) and lets the chef get there. */
    void tapId(int id) throws Exception {
        // Arrival means within 3 units of the target, allowed 10 s of game time; one more frame
        // then runs.
        tap(world.chef.circles[id]);
        until(() -> world.chef.position.dst(world.chef.targetPos) <= 3, 10);
        frame();
    }

    Customer seated(Predicate<Customer> wanted) throws Exception {
        // A one-element array lets the lambda store what it finds; if several customers match, the
        // last one in array order is kept.
        Customer[] found = new Customer[1];
        until(() -> {
            for (Customer c : world.customers)
                if (c.seated && c.spinning && wanted.test(c)) found[0] = c;
            return found[0] != null;
        }, 60);
        return found[0];
    }

    static int station(Customer c) {
        int[] layout = WheelHud.recipes[c.kind];
        // The recipe's last id is the station where the dish is finished and collected.
        return layout[layout.length - 1];
    }

    /** How many stations the customer's recipe passes through; each grants 30 experience. */
    static long stations(Customer c) {
        return java.util.Arrays.stream(WheelHud.recipes[c.kind]).filter(id -> id <= 6).count();
    }

    /**
     * Takes the customer's order and follows its recipe: each ingredient in order, a station met
     * on the way is waited for and taken back, and the last station is left cooking.
     */
    Wheel takeAndCook(Customer c) throws Exception {
        tapId(c.seat);
        int[] layout = WheelHud.recipes[c.kind];
        for (int i = 0; i < layout.length; i++) {
            tapId(layout[i]);
            if (layout[i] <= 6 && i < layout.length - 1) {
                // Wheels are indexed by station id minus 3, so station 3 is wheels[0] and station
                // 6 is wheels[3].
                Wheel wheel = world.wheels[layout[i] - 3];
                until(() -> wheel.finished, 10);
                tapId(layout[i]);
            }
        }
        return world.wheels[station(c) - 3];
    }

    @Test
    void tutorialGuidesOneServiceThenCloses() throws Exception {
        start();
        load();
        assertTrue(world.tutorial);
        // (187, 321) is the open sign, which toggles isOpen.
        tap(187, 321);
        assertTrue(world.isOpen);
        Customer c = seated(x -> true);
        assertSame(world.customers[1], c);
        Wheel wheel = takeAndCook(c);
        until(() -> wheel.finished, 10);
        tapId(station(c));
        tapId(c.seat);
        until(() -> c.celebrating, 5);
        tapId(c.seat);
        assertEquals(9, world.tutorialStep);
        until(() -> c.opacity == 0, 20);
        tap(187, 321);
        assertFalse(world.tutorial);
        assertFalse(world.isOpen);
        assertEquals("false", savedPrefs().getProperty("tutorial"));
    }

    @Test
    void openSignBringsCustomersAndClosingSendsThemAndTheChefHome() throws Exception {
        startKitchen();
        assertTrue(world.chef.locked);
        tap(187, 321);
        assertTrue(world.isOpen);
        assertFalse(world.chef.locked);
        // Counts, in each frame for 30 s, the customers with opacity above zero; the peak must lie
        // from 1 to 3.
        int most = 0;
        for (float t = 0; t < 30; t += DT) {
            frame();
            int visible = 0;
            for (Customer c : world.customers) if (c.opacity > 0) visible++;
            most = Math.max(most, visible);
        }
        assertTrue(most >= 1 && most <= 3, "customers " + most);
        // Sends the chef away to an ingredient, so the return home on closing is actually checked.
        tapId(7);

        tap(187, 321);
        assertFalse(world.isOpen);
        assertTrue(world.chef.locked);
        until(() -> world.customers[0].opacity == 0 && world.customers[1].opacity == 0
                && world.customers[2].opacity == 0, 20);
        assertTrue(world.chef.position.dst(world.chef.homePos) <= 3);
        run(10);
        for (Customer c : world.customers) assertEquals(0, c.opacity);
    }

    @Test
    void orderIsTakenAndCookedInTheRecipeOrder() throws Exception {
        startKitchen();
        tap(187, 321);
        Customer c = seated(x -> true);
        tapId(c.seat);
        assertFalse(c.spinning);
        int[] layout = WheelHud.recipes[c.kind];
        // Tapping the recipe's second place before its first is refused: the chef takes nothing
        // and the order stays at step 0.
        tapId(layout[1]);
        assertNull(world.chef.heldCustomer);
        assertEquals(0, c.orderStep);

        Wheel wheel = takeAndCook(c);
        assertTrue(wheel.active);
        assertNull(world.chef.heldCustomer);
        // Cooking finishes between 3.8 and 4.2 s after the last station is started.
        run(3.8f);
        assertFalse(wheel.finished);
        run(0.4f);
        assertTrue(wheel.finished);
        assertEquals(30 * stations(c), world.experience);
        assertEquals(0, world.level);
    }

    @Test
    void brokenStationCooksAtHalfSpeedAndReachingTheTargetLevelsUp() throws Exception {
        startKitchen("experience", 380, "stoveLDur", 0.1, "stoveRDur", 0.1, "blenderDur", 0.1);
        tap(187, 321);
        Wheel wheel = takeAndCook(seated(c -> station(c) != 6 && stations(c) == 1));
        // With a worn station, cooking takes between 7.8 and 8.4 s, twice the usual time.
        run(7.8f);
        assertFalse(wheel.finished);
        run(0.6f);
        assertTrue(wheel.finished, "type " + wheel.type);
        // 380 plus the station's 30 reaches the level-0 target, so the level rises to 1,
        // experience restarts at 0 and the next target is 528.
        assertEquals(1, world.level);
        assertEquals(0, world.experience);
        assertEquals(528, world.targetExperience, 0.01f);
    }

    @Test
    void finishedDishIsServedToItsSeatAndPaysOnce() throws Exception {
        startKitchen();
        tap(187, 321);
        Customer c = seated(x -> true);
        Wheel wheel = takeAndCook(c);
        until(() -> wheel.finished, 10);
        tapId(station(c));
        assertSame(c, world.chef.heldCustomer);
        tapId((c.seat + 1) % 3);
        assertSame(c, world.chef.heldCustomer);

        tapId(c.seat);
        assertNull(world.chef.heldCustomer);
        assertTrue(c.eating);
        // Eating lasts between 3.8 and 4.2 s before the customer celebrates.
        run(3.8f);
        assertFalse(c.celebrating);
        run(0.4f);
        assertTrue(c.celebrating);
        int coins = world.coins;
        // Collecting pays 50 coins and sets smiley 2; a second tap pays nothing more.
        tapId(c.seat);
        assertEquals(coins + 50, world.coins);
        assertEquals(2, c.smileyIndex);
        tapId(c.seat);
        assertEquals(coins + 50, world.coins);
    }

    @Test
    void chefDrainsWhileOpenWalksSlowWhenTiredAndRestsWhenClosed() throws Exception {
        startKitchen("energy", 0.25);
        tap(187, 321);
        float energy = world.energy;
        run(5);
        // Five open seconds drain 0.01 energy, which is 0.002 per second.
        assertEquals(energy - 0.01f, world.energy, 0.001f);
        Vector2 from = world.chef.position.cpy();
        tap(world.chef.circles[7]);
        run(1);
        // At energy 0.25 the chef walks at 0.3 of 200 units per second. The 27 frames in all,
        // counting the tap's press and release, give 0.3 × 200 × 27 × 0.04 = 64.8 units, within 3.
        assertEquals(0.3f * 200 * 27 * DT, from.dst(world.chef.position), 3);

        tap(187, 321);
        until(() -> world.energy == 1, 20);
    }

    @Test
    void brokenStoveIsRepairedForHundredCoinsOnly() throws Exception {
        startKitchen("stoveLDur", 0.15, "stoveRDur", 0.15, "coins", 150);
        run(1);
        // With 150 coins, the upper-right repair costs 100 and restores the left stove; the 50
        // left cannot pay for the right stove, so it stays worn and the coins stay at 50.
        tap(world.chef.upperRightCircle);
        assertTrue(world.leftStoveDur > 0.99f);
        assertEquals(50, world.coins);
        tap(world.chef.lowerRightCircle);
        assertTrue(world.rightStoveDur < 0.2f);
        assertEquals(50, world.coins);

        float blender = world.blenderDur;
        run(10);
        // Ten seconds wear the blender by 0.0045, or 0.00045 per second, with the kitchen closed.
        assertEquals(blender - 0.0045f, world.blenderDur, 0.0001f);
    }

    @Test
    void dirtAppearsAfterAMinuteAndTheDusterScrubsItAway() throws Exception {
        startKitchen();
        // No spot is dirty before 59 s; one must appear within the next 2 s, and the last dirty
        // index found is kept.
        run(59);
        for (boolean d : world.dirty) assertFalse(d);
        int[] spot = {-1};
        until(() -> {
            for (int i = 0; i < 5; i++) if (world.dirty[i]) spot[0] = i;
            return spot[0] >= 0;
        }, 2);
        int i = spot[0];
        run(2.1f);
        assertEquals(1, world.dirtLevels[i]);

        // Pressing (289, 161) takes the duster. The held touch then moves to 114 units below the
        // spot, which must be scrubbed clean within 1.4 s.
        press(289, 161);
        touchX = world.dirtSpots[i].x;
        touchY = world.dirtSpots[i].y - 114;
        run(1.4f);
        assertFalse(world.dirty[i]);
        assertEquals(0, world.dirtLevels[i]);
        release();
    }

    @Test
    void tvPlaysTheReportedVideoForHundredCoinsInKitchenAndOutdoors() throws Exception {
        startKitchen();
        assertTrue(world.menuOpen);
        tap(33, 77);
        assertAsked("video");
        // Coins start at 65536 and the kitchen TV adds 100; the outdoor TV button, reached through
        // (33, 445) and (35, 283), adds 100 more.
        assertEquals(65636, world.coins);
        tap(33, 445);
        run(1.1f);
        tap(35, 283);
        tap(world.outdoor.tvButton);
        assertEquals(65736, world.coins);
    }

    @Test
    void tvStaysOffWithoutAVideo() throws Exception {
        savePrefs(java.util.Map.of("tutorial", false));
        // An empty created override skips DesktopAdService's own step on window creation, so no
        // video is reported and the TV tap asks for nothing and pays nothing.
        start(new RecordingAds() {
            @Override
            public void created(com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window window) {
            }
        });
        load();
        tap(33, 77);
        assertFalse(ads.asked.contains("video"));
        assertEquals(65536, world.coins);
    }
}
