/*
 * Draws a slide-out menu column and a row of settings icons, and handles taps on circular hit
 * areas laid over them. The two toggle methods only write game.targetPos[0] and game.targetPos[1]
 * and play a click. draw reads game.currentPos[0] and game.currentPos[1], so the icons move only
 * as those values change. Each value is eased, with bounceOut for the menu and easeOutBack for the
 * options, and scaled to 0..360. That number is both a slide distance and a rotation angle.
 * handleTouch works on the frame a touch begins and flips game.soundOn and game.musicOn, which
 * draw uses to choose icon regions.
 */
package app.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;

public class MenuPanel {
    /**
     * Read by handleTouch to gate the column buttons; togglePanel clears it, together with
     * optionsOpen, when closing.
     */
    boolean panelOpen;
    boolean optionsOpen;
    /**
     * libGDX Circle(centerX, centerY, radius). The first five sit in a column at the left edge;
     * the last four form a row at y 204 beside the options button. All use the same coordinate
     * space as the x, y passed to handleTouch.
     */
    Circle menuButton = new Circle(33, 445, 35);
    Circle shopButton = new Circle(35, 364, 40);
    Circle outdoorButton = new Circle(35, 283, 40);
    Circle optionsButton = new Circle(35, 203, 40);
    Circle extraButton = new Circle(35, 126, 40);
    Circle soundButton = new Circle(122, 204, 40);
    Circle musicButton = new Circle(200, 204, 40);
    Circle helpButton = new Circle(279, 204, 40);
    Circle rateButton = new Circle(361, 204, 40);

    GameScreen game;
    Assets assets;
    SpriteBatch batch;


    /**
     * Caches game.assets and game.batch once, so both must already be set on the game when this
     * runs.
     */
    MenuPanel(GameScreen game) {
        this.game = game;
        this.assets = game.assets;
        this.batch = game.batch;
    }

    //Draws the menu panel
    public void draw() {
        // Both eased values run from 0 to 360. With currentPos[0] at 1, menuAnim is 360 and the
        // settings icons sit at y = 640 - 468 = 172.
        float menuAnim = bounceOut(game.currentPos[0], 1) * 360;
        // easeOutBack overshoots, so optionsAnim can briefly exceed 360 (about 377 at
        // currentPos[1] = 0.8) before settling.
        float optionsAnim = easeOutBack(game.currentPos[1], 1) * 360;

        // The settings icons slide right by 1.1 × optionsAnim. At 360 that is 396, putting the
        // four icons at x = 91, 171, 251 and 331, 80 apart.
        if (game.soundOn) {
            batch.draw(assets.settingsIconRegions[0], -305 + optionsAnim * 1.1f, 640 - menuAnim * 1.3f, assets.heightOf(assets.settingsIconRegions[0]), assets.widthOf(assets.settingsIconRegions[0]));
        } else {
            batch.draw(assets.settingsIconOffRegions[0], -305 + optionsAnim * 1.1f, 640 - menuAnim * 1.3f, assets.heightOf(assets.settingsIconOffRegions[0]), assets.widthOf(assets.settingsIconOffRegions[0]));
        }
        if (game.musicOn) {
            batch.draw(assets.settingsIconRegions[1], -225 + optionsAnim * 1.1f, 640 - menuAnim * 1.3f, assets.heightOf(assets.settingsIconRegions[1]), assets.widthOf(assets.settingsIconRegions[1]));
        } else {
            batch.draw(assets.settingsIconOffRegions[1], -225 + optionsAnim * 1.1f, 640 - menuAnim * 1.3f, assets.heightOf(assets.settingsIconOffRegions[1]), assets.widthOf(assets.settingsIconOffRegions[1]));
        }
        // The third icon always uses the off region and the fourth always the on region; no flag
        // is checked for either.
        batch.draw(assets.settingsIconOffRegions[2], -145 + optionsAnim * 1.1f, 640 - menuAnim * 1.3f, assets.heightOf(assets.settingsIconOffRegions[2]), assets.widthOf(assets.settingsIconOffRegions[2]));

        batch.draw(assets.settingsIconRegions[3], -65 + optionsAnim * 1.1f, 640 - menuAnim * 1.3f, assets.heightOf(assets.settingsIconRegions[3]), assets.widthOf(assets.settingsIconRegions[3]));


        // The menu icons drop by the same 1.3 × menuAnim. At 360 they land at y = 332, 252 and
        // 172.
        batch.draw(assets.menuIconRegions[0], 7, 800 - menuAnim * 1.3f, assets.heightOf(assets.menuIconRegions[0]), assets.widthOf(assets.menuIconRegions[0]));
        batch.draw(assets.menuIconRegions[1], 7, 720 - menuAnim * 1.3f, assets.heightOf(assets.menuIconRegions[1]), assets.widthOf(assets.menuIconRegions[1]));

        // This overload rotates about the region's centre: the third icon spins by optionsAnim
        // degrees, and the fixed menu button below spins by menuAnim.
        batch.draw(assets.menuIconRegions[2], 7, 640 - menuAnim * 1.3f, assets.heightOf(assets.menuIconRegions[2]) / 2, assets.widthOf(assets.menuIconRegions[2]) / 2, assets.heightOf(assets.menuIconRegions[2]), assets.widthOf(assets.menuIconRegions[2]), 1, 1, optionsAnim);
        batch.draw(assets.buttonMenuRegion, 7, 412, assets.heightOf(assets.buttonMenuRegion) / 2, assets.widthOf(assets.buttonMenuRegion) / 2, assets.heightOf(assets.buttonMenuRegion), assets.widthOf(assets.buttonMenuRegion), 1, 1, menuAnim);
    }

    //Opens or closes the menu panel
    void togglePanel() {
        // Opening only sets the target. Closing resets both targets and both flags, so the options
        // row retracts with the panel.
        if (!panelOpen) {
            game.targetPos[0] = 1;
        } else {
            game.targetPos[0] = 0;
            game.targetPos[1] = 0;
            optionsOpen = false;
            panelOpen = false;
        }
        if (game.soundOn) {
            assets.buttonSound.play(0.7f);
        }
    }

    /**
     * justTouched is true only on the first frame of a touch, so holding a finger down does not
     * repeat actions. The three blocks are not exclusive, so later blocks see flags changed by
     * earlier ones in the same call.
     */
    public void handleTouch(float x, float y) {
        if (Gdx.input.justTouched()) {
            if (menuButton.contains(x, y)) {
                togglePanel();
            }
            if (optionsOpen) {
                // The else-if chain lets one tap change at most one setting.
                if (soundButton.contains(x, y)) {
                    game.soundOn = !game.soundOn;
                } else if (musicButton.contains(x, y)) {
                    game.musicOn = !game.musicOn;
                } else if (rateButton.contains(x, y)) {
                    // Opens the app's store page through game.ads.openUrl.
                    game.ads.openUrl("market://details?id=com.example.cooking.android");
                }
            }
            if (panelOpen) {
                // The shop button closes the panel only when currentPos[2] is 0. Otherwise the tap
                // hides the shop.
                if (shopButton.contains(x, y)) {
                    //Close menu panel
                    if (game.currentPos[2] == 0) {
                        // The panel is closed first, then game.setOpen(false), then the shop is
                        // shown.
                        togglePanel();
                        game.setOpen(false);
                        game.shop.show();
                    } else {
                        game.shop.hideMenu();
                    }
                } else if (outdoorButton.contains(x, y)) {
                    //Open the outdoor view
                    game.outdoor.open();

                    // After the outdoor view opens, game.showAdIfReady is called in the same tap.
                    game.showAdIfReady();
                } else if (optionsButton.contains(x, y)) {
                    //Open or close options menu
                    toggleOptions();
                }
            }
        }
    }

    /**
     * Mirrors togglePanel for targetPos[1], with the same 0.7 volume click when sound is on.
     */
    void toggleOptions() {
        if (!optionsOpen) {
            game.targetPos[1] = 1;
        } else {
            game.targetPos[1] = 0;
            optionsOpen = false;
        }

        if (game.soundOn) {
            assets.buttonSound.play(0.7f);
        }
    }

    /**
     * Piecewise-quadratic bounce easing of x/d with breakpoints at 1/2.75, 2/2.75 and 2.5/2.75,
     * mapping 0 to 0 and 1 to 1. For example, x = 0.5 falls in the second branch: 7.5625 × (0.5 −
     * 0.5455)² + 0.75 ≈ 0.766.
     */
    final float bounceOut(float x, float d) {
        x /= d;
        if (x < 1 / 2.75)
            return 7.5625f * x * x;
        if (x < 2 / 2.75)
            return 7.5625f * (x -= 1.5 / 2.75) * x + .75f;
        if (x < 2.5 / 2.75)
            return 7.5625f * (x -= 2.25 / 2.75) * x + .9375f;
        return 7.5625f * (x -= 2.625 / 2.75) * x + .984375f;
    }

    /**
     * With t/d − 1 in −1..0, this returns 0 at t = 0 and 1 at t = d. In between it rises above 1,
     * for example 1.0465 at t = 0.8.
     */
    final float easeOutBack(float t, float d) {
        t = t / d - 1;
        return t * t * (2.70158f * t + 1.70158f) + 1;
    }

}
