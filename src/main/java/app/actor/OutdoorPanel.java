/*
 * Runs the outdoor customising screen: update reads touches and the back key, walks a visitor
 * across the yard who pays 50 coins when tapped, and drives a small editor for five exterior
 * parts, while draw layers the house, visitor, upgrade icons and buttons from the same fields. The
 * parts are roof, wall, door, window and extra, at indices 0 to 4 of levels, slots and the unlock
 * arrays. Choosing a slot keeps its value in currentValue while the arrow buttons write previews
 * straight into levels, so confirm commits or buys the preview and leaving the editor calls
 * revertLevel. game.currentPos[4] and [5] animate the panel and the editor and gate the visitor
 * and editor input. open swaps the interior wall and floor for the outdoor textures and dismiss
 * swaps them back, and loadUnlocks and saveUnlocks move unlocks and levels through game
 * preferences.
 */
package app.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.utils.Align;

import java.util.Random;

public class OutdoorPanel {
    GameScreen game;
    Assets assets;
    SpriteBatch batch;

    /**
     * True between open and dismiss; saveUnlocks checks it to decide whether the selected slot
     * stores its kept value.
     */
    boolean active;
    /**
     * While no slot is selected, bobAngle advances 180 degrees per second, so scale completes one
     * bob every two seconds.
     */
    float bobAngle;
    /**
     * -1 when no slot is being edited, otherwise 0 roof, 1 wall, 2 door, 3 window or 4 extra; open
     * resets it to -1.
     */
    int selected;
    /**
     * Size factor drawItem applies to every upgrade icon and editor button, kept between 0.9 and
     * 1.0.
     */
    float scale;
    /**
     * currentValue is the kept item index of the selected slot and is what revertLevel restores;
     * chosenValue follows the previewed index that cycleIndex writes into levels.
     */
    int currentValue;
    int chosenValue;


    //store unlocked items
    boolean unlockedWalls[];
    boolean unlockedDoors[];
    boolean unlockedWindows[];
    boolean unlockedRoofs[];
    boolean unlockedExtras[];

    //current levels
    int levels[] = new int[5];
    /**
     * Both tables are indexed by the item index within a category and shared by all five
     * categories; for example item 3 of any part needs level 5 and costs 2000 coins.
     */
    int levelsRequired[] = {0, 1, 3, 5, 7, 9, 12, 15, 18, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
    int coinCost[] = { 0, 500, 1200, 2000, 3000, 5000, 8000, 12000, 16000, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 };


    //Positions
    Circle slot1 = new Circle(538, 235, 30);
    /**
     * slot1 to slot5 serve roof, wall, door, window and extra in that order; drawItem centres each
     * icon on its circle and the editor buttons are placed relative to it.
     */
    Circle slot2 = new Circle(248, 75, 30);
    Circle slot3 = new Circle(430, 200, 30);
    Circle slot4 = new Circle(710, 150, 30);
    Circle slot5 = new Circle(90, 150, 30);

    /**
     * These start as zero-radius circles at the origin; selecting a slot moves the three editor
     * buttons onto it, and moveVisitor keeps visitorPos over the walking visitor.
     */
    Circle confirmPos = new Circle();
    Circle increasePos = new Circle();
    Circle decreasePos = new Circle();
    Circle visitorPos = new Circle();

    // Upgrade positions in an array
    Circle slots[] = { slot1, slot2, slot3, slot4, slot5 };
    /**
     * Fixed hit circles for the corner buttons, in the same 800 by 480 coordinates that draw uses.
     */
    Circle tvButton = new Circle(762, 440, 37);
    Circle toggleButton = new Circle(40, 441, 35);
    Circle exitButton = new Circle(125, 441, 35);
    Circle doneButton = new Circle(756, 42, 46);


    //visitors
    Random random = new Random();
    /**
     * Left edge of the visitor sprite; spawnVisitor starts it just off-screen at -160 or 810.
     */
    float visitorX;
    /**
     * Starts at 0, so the first update with a positive delta spawns a visitor at once; each spawn
     * then sets it to between 5 and 10 seconds, and it only counts down while no visitor is
     * walking.
     */
    float spawnTimer;
    boolean visiting;
    /**
     * Allows one paid tap per visitor until the next spawn.
     */
    boolean served;
    boolean movingRight;
    /**
     * Index into the three walk frames shared by every visitor colour.
     */
    int frame;
    int visitorType;
    float frameTimer;
    boolean reversing;
    /**
     * blinkTimer counts down to the next blink; fadeTimer, effectX and effectY drive the rising
     * coin after a serve.
     */
    float blinkTimer;
    float fadeTimer;
    float effectY;
    float effectX;
    /**
     * Kept from the last update so animateFrame and moveVisitor can use it without a parameter.
     */
    float delta;


    OutdoorPanel(GameScreen game){
        this.game = game;
        assets = game.assets;
        batch = game.batch;

        // One unlock flag per texture of each category, so any item index cycleIndex can produce
        // is in range; the arrays must exist before loadUnlocks fills them.
        unlockedWalls = new boolean[assets.outdoorWallRegions.length];
        unlockedDoors = new boolean[assets.outdoorDoorRegions.length];
        unlockedWindows = new boolean[assets.outdoorWindowRegions.length];
        unlockedRoofs = new boolean[assets.outdoorRoofRegions.length];
        unlockedExtras = new boolean[assets.outdoorExtraRegions.length];
        loadUnlocks();
    }

    void update(float delta){
        this.delta = delta;

        // Show the coin effect
        if (fadeTimer > 0) {
            // fadeTimer starts at 2 and falls 2 per second, so the coin lasts one second and rises
            // about 60 pixels.
            fadeTimer -= 2 * delta;
            effectY += 60 * delta;
        }


        // The back key only counts while backCooldown is negative; setting it to 0.5 keeps a held
        // key from dismissing again until it drops below zero.
        if(Gdx.input.isKeyPressed(Input.Keys.BACK) && game.game.backCooldown < 0){
            dismiss();
            game.game.backCooldown = 0.5f; // set cooldown for back button
        }

        //blinking
        blinkTimer -= delta;
        if (blinkTimer < 0) {
            // The next blink comes in 2.2 to 6.2 seconds; drawVisitor shows the blink overlay
            // during the last 0.25 seconds of each wait.
            blinkTimer = random.nextFloat()*4 +  2.2f;
        }

        // Index 4 of the positions is this panel, index 5 the item editor
        if(game.currentPos[4] < 1){
            // The visitor freezes once the panel is fully in place; moveVisitor also runs between
            // visitors, carrying visitorX further off-screen until the next spawn resets it.
            moveVisitor();
        }

        if (!visiting) {
            spawnTimer -= delta;

            if (spawnTimer < 0) {
                spawnVisitor();
            }
        }


        //get scale of selectable item
        if (selected == -1) {
            bobAngle += delta*180;
            scale  = 0.95f+ com.badlogic.gdx.math.MathUtils.cosDeg(bobAngle) * 0.05f;
        } else {
            // After a slot is selected, scale grows 0.3 per second and is clamped to 1, so from
            // 0.9 it takes about a third of a second. Resetting bobAngle to 0 makes the next bob
            // start from cos 0, scale 1, without a jump.
            if (scale < 1) {
                scale = scale + 0.3f*delta;

                if (scale > 1) {
                    scale = 1;
                    bobAngle = 0;
                }
            }
        }



        if(game.touching){
            // Tapping the visitor needs the panel short of fully open and a visitor not yet
            // served.
            if(game.currentPos[4] < 1 && visitorPos.contains(game.touchX, game.touchY) && !served) {
                serveVisitor();
            }
            if (game.menuOpen && tvButton.contains(game.touchX, game.touchY)) {
                //TV button
                game.ads.showBanner();
            }
            // This is an else-if chain, so exit and done are only tested when the toggle was
            // not hit.
            if (toggleButton.contains(game.touchX, game.touchY)) {
                //toggle button
                if (game.soundOn) {
                    assets.buttonSound.play(0.7f);
                }
                // Flips the panel target between 0 and 1; any other value becomes 0.
                if (game.targetPos[4] == 0) {
                    game.targetPos[4] = 1;
                } else {
                    game.targetPos[4] = 0;
                }
            } else if(exitButton.contains(game.touchX, game.touchY)){
                dismiss();
            } else if(doneButton.contains(game.touchX, game.touchY)){
                // Done only moves the panel back once it has fully reached 1.
                if(game.currentPos[4] == 1) {
                    game.targetPos[4] = 0;
                }
            }


            // None of the tests above return, so the same tap is also checked against the editor
            // here, which only takes input once currentPos[4] is exactly 1.
            if (game.currentPos[4] == 1) {

                if (selected > -1) {
                    // An item is selected
                    // Confirm button
                    if (confirmPos.contains(game.touchX, game.touchY)) {
                        // Confirming an unchanged choice costs nothing and only sends the editor
                        // back to 1.
                        if (chosenValue == currentValue) {
                            // Close the edit panel without buying a new item
                            game.targetPos[5] = 1;
                        } else if(isUnlocked(chosenValue)){
                            // An unlocked item is applied free; it becomes both the kept and the
                            // shown value.
                            currentValue = levels[selected] = chosenValue;
                            game.targetPos[5] = 1;
                        } else if(!isUnlocked(chosenValue)){
                            // Buying needs enough coins and a high enough level. If either fails
                            // nothing happens and the preview stays in levels until the editor is
                            // left.
                            if(game.coins >= coinCost[chosenValue] && game.level >= levelsRequired[chosenValue]){
                                game.coins -= coinCost[chosenValue];
                                currentValue = levels[selected] = chosenValue;

                                if(game.soundOn){
                                    assets.buyItemSound.play();
                                }

                                //Save the new item as unlocked
                                unlockItem(chosenValue);

                                //Close the panel since the item was bought
                                game.targetPos[5] = 1;
                            }
                        }
                    } else {
                        // The arrows only change the preview; writing levels[selected] lets draw
                        // show the candidate at once.
                        if (increasePos.contains(game.touchX, game.touchY)) {
                            cycle(1);
                        } else if (decreasePos.contains(game.touchX, game.touchY)) {
                            cycle(-1);
                        } else {
                            // A tap anywhere else closes the editor and puts the kept value back.
                            game.targetPos[5] = 1;
                            revertLevel();
                        }
                    }
                } else {
                    //none of the items selected
                    for (int i = 0; i < 5; i++) {
                        // The first slot holding the touch wins; break keeps a later slot from
                        // overriding it.
                        if (slots[i].contains(game.touchX, game.touchY)) {
                            selected = i;
                            currentValue = chosenValue = levels[i];
                            // 0.5 is the editing position; drawItem uses currentPos[5] as the
                            // alpha of unselected icons, so they dim to half.
                            game.targetPos[5] = 0.5f;

                            //position the buttons at the desired upgrade
                            confirmPos.set(slots[i].x, slots[i].y, 27);
                            increasePos.set(slots[i].x + 60, slots[i].y, 27);
                            decreasePos.set(slots[i].x - 60, slots[i].y, 27);

                            break;
                        }
                    }
                }

            }
        }
    }

    void draw(){
        // The full-screen background is drawn without blending, and blending is switched back on
        // before any other sprite.
        batch.disableBlending();
        batch.draw(assets.outdoorImageRegion, 0, 0, 800, 480);
        batch.enableBlending();

        // Wall item 4 has its own anchor, 10 px further left and 17 px lower than the others.
        if(levels[1] == 4){
            batch.draw(assets.outdoorWallRegions[levels[1]], 502 - assets.heightOf(assets.outdoorWallRegions[levels[1]]) / 2, 13, assets.heightOf(assets.outdoorWallRegions[levels[1]]), assets.widthOf(assets.outdoorWallRegions[levels[1]]));
        } else {
            batch.draw(assets.outdoorWallRegions[levels[1]], 512 - assets.heightOf(assets.outdoorWallRegions[levels[1]]) / 2, 30, assets.heightOf(assets.outdoorWallRegions[levels[1]]), assets.widthOf(assets.outdoorWallRegions[levels[1]]));
        }

        // Ground goes after the wall so it covers the wall's base, and before roof, door, window
        // and extra so they sit over it.
        batch.draw(assets.outdoorGroundRegion, 0, 0, assets.heightOf(assets.outdoorGroundRegion), assets.widthOf(assets.outdoorGroundRegion));
        batch.draw(assets.outdoorRoofRegions[levels[0]], 511 - assets.heightOf(assets.outdoorRoofRegions[levels[0]]) / 2, 240, assets.heightOf(assets.outdoorRoofRegions[levels[0]]), assets.widthOf(assets.outdoorRoofRegions[levels[0]]));

        batch.draw(assets.outdoorDoorRegions[levels[2]], 408 - assets.heightOf(assets.outdoorDoorRegions[levels[2]]) / 2, 30, assets.heightOf(assets.outdoorDoorRegions[levels[2]]), assets.widthOf(assets.outdoorDoorRegions[levels[2]]));
        batch.draw(assets.outdoorWindowRegions[levels[3]], 610 - assets.heightOf(assets.outdoorWindowRegions[levels[3]]) / 2, 80, assets.heightOf(assets.outdoorWindowRegions[levels[3]]), assets.widthOf(assets.outdoorWindowRegions[levels[3]]));
        batch.draw(assets.outdoorExtraRegions[levels[4]], 130 - assets.heightOf(assets.outdoorExtraRegions[levels[4]]) / 2, 30, assets.heightOf(assets.outdoorExtraRegions[levels[4]]), assets.widthOf(assets.outdoorExtraRegions[levels[4]]));

        // The visitor is drawn over the house but under the upgrade icons and buttons.
        drawVisitor();

        // Each call passes the icon region, its slot index, the point where its connecting line is
        // drawn and that line's rotation in degrees.
        drawItem(assets.outdoorUpgradeRegions[0], 0, 572, 250, 110);
        drawItem(assets.outdoorUpgradeRegions[1], 1, 280, 96, 120);
        drawItem(assets.outdoorUpgradeRegions[2], 2, 416, 160, -20);
        drawItem(assets.outdoorUpgradeRegions[3], 3, 670, 145, -80);
        drawItem(assets.outdoorUpgradeRegions[4], 4, 98, 170, 160);


        //Draw the done / ok button
        float y = game.menuPanel.bounceOut(game.currentPos[4], 1) * 430 - 430;
        // A bounceOut result of 0 leaves the done button 430 px below the screen; 1 brings it to y
        // 0.
        batch.draw(assets.shopDoneRegion, 710, 0 + y, assets.heightOf(assets.shopDoneRegion), assets.widthOf(assets.shopDoneRegion));

        //Draw the back arrow icon
        float a = game.menuPanel.bounceOut(game.currentPos[4], 1) * 360;
        // The back arrow turns a full 360 degrees about its centre as the panel comes in.
        batch.draw(assets.menuIconRegions[0],  7, 412, assets.heightOf(assets.menuIconRegions[0]) / 2, assets.widthOf(assets.menuIconRegions[0]) / 2, assets.heightOf(assets.menuIconRegions[0]), assets.widthOf(assets.menuIconRegions[0]), 1, 1, a);
        //Draw exit button
        batch.draw(assets.leaveOutdoorRegion,  94, 412, assets.heightOf(assets.leaveOutdoorRegion), assets.widthOf(assets.leaveOutdoorRegion));

        // Draw the TV
        game.drawTv(728, 408);
        // Draw the experience bar
        game.drawExperienceBar(170, -230);

        // Set after the drawItem calls, which leave the scale at 0.45 or 0.5, so the coin count is
        // drawn at 0.8.
        assets.fontRenderer.getData().setScale(0.8f);

        // Uses the shared game.frameIndex, so this coin animates in step with other coin icons
        // that draw it.
        batch.draw(assets.coinRegions[game.frameIndex], 4, 5, assets.heightOf(assets.coinRegions[game.frameIndex]), assets.widthOf(assets.coinRegions[game.frameIndex]));
        assets.fontRenderer.draw(batch, Integer.toString(game.coins), 50, 44, 200, Align.left, true);
    }

    /**
     * Drops an unpaid preview, unloads the outdoor textures and then reloads the interior wall and
     * floor from interiorLevels[4] and [0], reversing open.
     */
    void dismiss(){
        // Reverting first means the unpaid preview leaves levels, so a later saveUnlocks, which
        // sees active false, stores the kept value.
        if (selected > -1) revertLevel();
        active = false;
        assets.loadOutdoor(false);

        //Change the interior back
        assets.loadWall(game.interiorLevels[4]);
        assets.loadFloor(game.interiorLevels[0]);

        game.showAdIfReady();

        if(game.soundOn){
            assets.doorCloseSound.play();
        }
    }

    /**
     * Flag keys here must match saveUnlocks for saved unlocks to come back.
     */
    void loadUnlocks(){
        game.loadFlags("outdoorWallsUnlocked", unlockedWalls);
        game.loadFlags("outdoorDoorsUnlocked", unlockedDoors);
        game.loadFlags("outdoorWindowsUnlocked", unlockedWindows);
        game.loadFlags("outdoorRoofsUnlocked", unlockedRoofs);
        game.loadFlags("outdoorExtrasUnlocked", unlockedExtras);

        for(int i = 0; i < 5; i++){
            // Preferences.getInteger returns 0 for a missing key, so a fresh save starts every
            // slot at item 0.
            levels[i] = game.preferences.getInteger("outdoor" + i);
        }
    }

    void open(){
        active = true;

        //unload / disapear the background textures
        assets.loadWall(-1);
        assets.loadFloor(-1);

        //load all the necessary textures to draw
        assets.loadOutdoor(true);
        // Clears any selection left from the last visit, so no slot starts in edit mode and the
        // icons bob.
        selected = -1;

        if(game.soundOn){
            assets.doorOpenSound.play();
        }
    }


    void revertLevel(){
        // selected must be 0 to 4; dismiss checks selected > -1 and update only calls this inside
        // the editor branch.
        levels[selected] = currentValue;
    }

    /**
     * These keys must match loadUnlocks exactly, or saved choices are not read back. A slot being
     * previewed saves its kept value, not the preview.
     */
    void saveUnlocks(){
        game.saveFlags("outdoorWallsUnlocked", unlockedWalls);
        game.saveFlags("outdoorDoorsUnlocked", unlockedDoors);
        game.saveFlags("outdoorWindowsUnlocked", unlockedWindows);
        game.saveFlags("outdoorRoofsUnlocked", unlockedRoofs);
        game.saveFlags("outdoorExtrasUnlocked", unlockedExtras);

        for(int i = 0; i < 5; i++){
            game.preferences.putInteger("outdoor" + i, active && i == selected ? currentValue : levels[i]);
        }

    }

    void spawnVisitor(){
        served = false;
        visiting = true;
        // One of five colours, matching the five cases in drawVisitor.
        visitorType = random.nextInt(5);

        movingRight = random.nextBoolean();
        spawnTimer = random.nextFloat()*5 + 5;

        // The visitor starts past the edge it walks away from; moveVisitor ends the visit once it
        // passes the opposite edge.
        if(movingRight){
            visitorX = -160;
        } else {
            visitorX = 810;
        }
    }


    /**
     * With frame starting at 0, each 0.25-second tick gives 1, 2, 1, 0, 1, 2, 1, 0, a
     * back-and-forth over the three frames.
     */
    void animateFrame(){
        // Reduce the frame timer by the amount of time that elapsed
        frameTimer -= delta;
        if (frameTimer < 0) {
            // The frame timer is over
            frameTimer = 0.25f;
            if (reversing) {
                // Step the frame up
                frame++;
                if (frame > 2) {
                    // Change direction
                    frame = 1;
                    reversing = false;
                }
            } else {
                // Step the frame down
                frame--;
                if (frame < 0) {
                    frame = 1;
                }
                // Change direction
                reversing = true;
            }
        }
    }

    void moveVisitor(){
        animateFrame();
        // Hit circle of radius 70 at y 73, centred half a sprite right of visitorX, using the
        // beige sprite's size for every colour.
        visitorPos.set(visitorX + assets.heightOf(assets.customerBeigeRegions[0]) / 2, 73, 70);

        if(movingRight){
            // 80 px per second, so crossing the 970 px between -160 and 810 takes about 12
            // seconds.
            visitorX += delta*80;

            if(visitorX > 810){
                visiting = false;
            }
        } else {
            visitorX -= delta*80;

            if(visitorX < -160){
                visiting = false;
            }
        }
    }


    void drawVisitor(){
        // The visitor fades as the panel comes in: fully visible at currentPos[4] 0, invisible at
        // 1.
        batch.setColor(1, 1, 1, 1 - game.currentPos[4]);
        switch(visitorType){
            case 0:
                batch.draw(assets.customerPinkRegions[frame], visitorX, 14, assets.heightOf(assets.customerPinkRegions[frame]), assets.widthOf(assets.customerPinkRegions[frame]));

                // Each colour's blink overlay has its own offset from visitorX to line up with
                // that sprite.
                if (blinkTimer <= 0.25f) {
                    batch.draw(assets.pinkBlinkRegion, visitorX + 20, 55, assets.heightOf(assets.pinkBlinkRegion), assets.widthOf(assets.pinkBlinkRegion));
                }
                break;
            case 1:
                batch.draw(assets.customerBeigeRegions[frame], visitorX, 14, assets.heightOf(assets.customerBeigeRegions[frame]), assets.widthOf(assets.customerBeigeRegions[frame]));

                if (blinkTimer <= 0.25f) {
                    batch.draw(assets.beigeBlinkRegion, visitorX + 24.8f, 57.6f, assets.heightOf(assets.beigeBlinkRegion), assets.widthOf(assets.beigeBlinkRegion));
                }
                break;
            case 2:
                batch.draw(assets.customerTealRegions[frame], visitorX, 14, assets.heightOf(assets.customerTealRegions[frame]), assets.widthOf(assets.customerTealRegions[frame]));

                if (blinkTimer <= 0.25f) {
                    batch.draw(assets.tealBlinkRegion, visitorX + 31, 57, assets.heightOf(assets.tealBlinkRegion), assets.widthOf(assets.tealBlinkRegion));
                }
                break;
            case 3:
                batch.draw(assets.customerYellowRegions[frame], visitorX, 14, assets.heightOf(assets.customerYellowRegions[frame]), assets.widthOf(assets.customerYellowRegions[frame]));

                if (blinkTimer <= 0.25f) {
                    batch.draw(assets.yellowBlinkRegion, visitorX + 20, 55, assets.heightOf(assets.yellowBlinkRegion), assets.widthOf(assets.yellowBlinkRegion));
                }
                break;
            case 4:
                batch.draw(assets.customerBlueRegions[frame], visitorX, 14, assets.heightOf(assets.customerBlueRegions[frame]), assets.widthOf(assets.customerBlueRegions[frame]));

                if (blinkTimer <= 0.25f) {
                    batch.draw(assets.blueBlinkRegion, visitorX + 21.2f, 57.2f, assets.heightOf(assets.blueBlinkRegion), assets.widthOf(assets.blueBlinkRegion));
                }
                break;
        }
        batch.setColor(1, 1, 1, 1);

        if (fadeTimer > 0) {
            // fadeTimer runs from 2 down to 0, so alpha is clamped to 1 for the first half second
            // and then fades to 0 over the next half.
            float alpha = fadeTimer;
            if (alpha > 1) alpha = 1;
            if (alpha < 0) alpha = 0;
            batch.setColor(1, 1, 1, alpha);
            // Centred on effectX, fixed at serve time, so the coin rises in place while the
            // visitor walks on.
            batch.draw(assets.coinRegions[0], effectX - assets.heightOf(assets.coinRegions[0]) / 2, 135 + effectY, assets.heightOf(assets.coinRegions[0]), assets.widthOf(assets.coinRegions[0]));
            batch.setColor(1, 1, 1, 1);
        }
    }

    /**
     * Picks the array by selected, so it must run while the slot being bought is still selected;
     * the result is always false.
     */
    boolean unlockItem(int index){
        switch(selected){
            case 0:
                unlockedRoofs[index] = true;
                break;
            case 1:
                unlockedWalls[index] = true;
                break;
            case 2:
                unlockedDoors[index] = true;
                break;
            case 3:
                unlockedWindows[index] = true;
                break;
            case 4:
                unlockedExtras[index] = true;
                break;
        }
        return false;
    }

    boolean isUnlocked(int index){
        // Returns false when selected is -1 or any other value outside 0 to 4.
        switch(selected){
            case 0:
                if(unlockedRoofs[index]){
                    return true;
                }
                break;
            case 1:
                if(unlockedWalls[index]){
                    return true;
                }
                break;
            case 2:
                if(unlockedDoors[index]){
                    return true;
                }
                break;
            case 3:
                if(unlockedWindows[index]){
                    return true;
                }
                break;
            case 4:
                if(unlockedExtras[index]){
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Every category's length is passed, but only the call whose index equals selected changes
     * anything.
     */
    void cycle(int direction){

        cycleIndex(direction, assets.outdoorRoofRegions.length, 0);
        cycleIndex(direction, assets.outdoorWallRegions.length, 1);
        cycleIndex(direction, assets.outdoorDoorRegions.length, 2);
        cycleIndex(direction, assets.outdoorWindowRegions.length, 3);
        cycleIndex(direction, assets.outdoorExtraRegions.length, 4);
    }

    void cycleIndex(int direction, int length, int index){
        if(index == selected) {
            // Wraps at both ends: with 4 items, 3 plus 1 becomes 0 and 0 minus 1 becomes 3.
            levels[selected] += direction;
            if(levels[selected] < 0) {
                levels[selected] = length - 1;
            } else if(levels[selected] >= length) {
                levels[selected] = 0;
            }
            chosenValue = levels[selected];
        }
    }

    void drawItem(TextureRegion region, int index, float x, float y, int rotation){
        // If something else is selected, reduce the drawing opacity
        if (selected > -1 && selected != index){
            batch.setColor(1, 1, 1, game.currentPos[5]);
        }

        // Draw the line connecting the item
        float z = game.menuPanel.bounceOut(game.currentPos[4], 1) * 430 - 430;
        // z is 0 when bounceOut returns 1 and -430 when it returns 0. Subtracting it puts lines
        // and items 430 px away until the panel reaches edit position.
        batch.draw(assets.upgradeLineRegion, x - assets.heightOf(assets.upgradeLineRegion)/2, y- z - assets.widthOf(assets.upgradeLineRegion)/2, assets.heightOf(assets.upgradeLineRegion)/2, assets.widthOf(assets.upgradeLineRegion)/2, assets.heightOf(assets.upgradeLineRegion), assets.widthOf(assets.upgradeLineRegion), 1, 1, rotation);
        batch.draw(region, slots[index].x - assets.heightOf(region)/2, slots[index].y - z - assets.widthOf(region)/2, assets.heightOf(region)/2, assets.widthOf(region)/2, assets.heightOf(region), assets.widthOf(region), scale, scale, 0);


        if (index == selected) {
            // Alpha is 2 minus 2 times currentPos[5]: 1 at the editing position 0.5 and 0 once the
            // editor returns to 1, so the arrows fade as it closes.
            batch.setColor(1, 1, 1, 1 - (game.currentPos[5] * 2 - 1));
            batch.draw(assets.upgradeArrowLeftRegion, slots[index].x - 75, slots[index].y - 20, assets.heightOf(assets.upgradeArrowLeftRegion), assets.widthOf(assets.upgradeArrowLeftRegion));
            batch.draw(assets.upgradeArrowRegion, slots[index].x + 45, slots[index].y - 20, assets.heightOf(assets.upgradeArrowRegion), assets.widthOf(assets.upgradeArrowRegion));

            if (chosenValue == currentValue) {
                // Show the confirm button
                batch.draw(assets.upgradeButtonRegion, slots[index].x - assets.heightOf(assets.upgradeButtonRegion) / 2, slots[index].y - z - assets.widthOf(assets.upgradeButtonRegion) / 2,
                        assets.heightOf(assets.upgradeButtonRegion) / 2, assets.widthOf(assets.upgradeButtonRegion) / 2,
                        assets.heightOf(assets.upgradeButtonRegion), assets.widthOf(assets.upgradeButtonRegion),
                        scale, scale, 0);
            } else {
                // Show the levels required
                if (game.level < levelsRequired[chosenValue]) {
                    // Reached whenever game.level is below the requirement, before the unlocked
                    // test, so an unlocked item also shows its level here.
                    batch.draw(assets.upgradeLevelRegion, slots[index].x - assets.heightOf(assets.upgradeButtonRegion) / 2, slots[index].y - z - assets.widthOf(assets.upgradeButtonRegion) / 2,
                            assets.heightOf(assets.upgradeButtonRegion) / 2, assets.widthOf(assets.upgradeButtonRegion) / 2,
                            assets.heightOf(assets.upgradeButtonRegion), assets.widthOf(assets.upgradeButtonRegion),
                            scale, scale, 0);

                    assets.fontRenderer.getData().setScale(0.45f);
                    // Draw the levels required
                    assets.fontRenderer.setColor(1, 1, 1, 1 - (game.currentPos[5] * 2 - 1));
                    // The text uses the same fading alpha as the arrows, centred in a 100 px box
                    // over the icon.
                    assets.fontRenderer.draw(batch, Integer.toString(levelsRequired[chosenValue]), slots[index].x - 50, slots[index].y + 12, 100, Align.center, true);
                } else if (isUnlocked(chosenValue)){
                    batch.draw(assets.upgradeUnlockedRegion, slots[index].x - assets.heightOf(assets.upgradeButtonRegion) / 2, slots[index].y - z - assets.widthOf(assets.upgradeButtonRegion) / 2,
                            assets.heightOf(assets.upgradeButtonRegion) / 2, assets.widthOf(assets.upgradeButtonRegion) / 2,
                            assets.heightOf(assets.upgradeButtonRegion), assets.widthOf(assets.upgradeButtonRegion),
                            scale, scale, 0);

                } else {
                    // Show the white item price
                    batch.draw(assets.upgradePriceRegion, slots[index].x - 47, slots[index].y - 58, assets.heightOf(assets.upgradePriceRegion), assets.widthOf(assets.upgradePriceRegion));
                    // Locked and not affordable by level yet still buyable: the price plate sits
                    // below the icon and the lock over it.
                    batch.draw(assets.upgradeLockedRegion, slots[index].x - assets.heightOf(assets.upgradeButtonRegion) / 2, slots[index].y - z - assets.widthOf(assets.upgradeButtonRegion) / 2,
                            assets.heightOf(assets.upgradeButtonRegion) / 2, assets.widthOf(assets.upgradeButtonRegion) / 2,
                            assets.heightOf(assets.upgradeButtonRegion), assets.widthOf(assets.upgradeButtonRegion),
                            scale, scale, 0);

                    assets.fontRenderer.getData().setScale(0.5f);
                    // Show the price
                    assets.fontRenderer.setColor(1, 1, 1, 1 - (game.currentPos[5] * 2 - 1));
                    // Drawn in a 100 px centred box just below the icon, on the price plate.
                    assets.fontRenderer.draw(batch, Integer.toString(coinCost[chosenValue]), slots[index].x - 53, slots[index].y - 30, 100, Align.center, true);
                }
            }
        }
        // Font and batch colours are reset so later draws start opaque; the font scale is left for
        // draw to set.
        assets.fontRenderer.setColor(1, 1, 1, 1);
        batch.setColor(1, 1, 1, 1);
    }

    void serveVisitor(){
        if(game.soundOn){
            assets.pokeSound.play();
        }

        served = true;
        // The coin effect starts 70 px right of the visitor's left edge.
        effectX = visitorX + 70;
        // Each visitor pays 50 coins once, since served blocks a second tap until the next spawn.
        game.coins += 50;

        fadeTimer = 2;
        effectY = 0;
    }
}
