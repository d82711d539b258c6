/*
 * Runs one screen of a kitchen game on an 800 by 480 coordinate space. Each frame, update reads
 * touch input, eases six panel positions and advances the coin animation. It then either hands the
 * frame to the outdoor panel or runs customers, wheels, the chef HUD and the open sign, followed
 * by the tutorial or the normal loop of spawning, shop, menu, repairs and decay. render draws the
 * scene back to front inside a single batch begin/end pair, using the deltaTime stored by the last
 * update. Progress lives in the libGDX Preferences object: loadState fills it in the constructor
 * and saveState writes it back. The Spine skeletons that render draws are created by
 * initAnimations, so that must run before the first frame.
 */
package app.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.Align;

import java.util.Random;

public class GameScreen {
    MainGame game;
    
    /**
     * touching is true only on the frame a touch starts, while touchHeld stays true for the whole
     * press. isOpen is flipped only through setOpen, and menuOpen decides whether the TV is drawn
     * and can be tapped.
     */
    public boolean isOpen, soundOn, musicOn, touching, touchHeld, tutorial, menuOpen;
    
    ReminderStrings strings;
    com.badlogic.gdx.Preferences preferences;
    AdService ads;
    Assets assets;
    com.badlogic.gdx.graphics.g2d.SpriteBatch batch;
    com.badlogic.gdx.graphics.glutils.ShapeRenderer shapeRenderer;
    
    // Animation
    private boolean cleaning;
    /**
     * cleanTime is a degree counter that drives the duster's sway in drawOverlays. spinTime drives
     * the pulse of the repair icons, and blenderOffset shifts the blender sprite along x.
     */
    float cleanTime, blenderOffset, spinTime;
    /**
     * deltaTime is stored by update so the draw methods can advance their timers and Spine states
     * with the same frame time. bobTime is the antenna sway angle in degrees.
     */
    private float deltaTime, bobTime;
    /**
     * spawnCustomer stops spawning once customerCount equals 3. frameIndex cycles from 0 to 9 and
     * picks the coin sprite.
     */
    int customerCount, frameIndex;
    private float frameTimer;
    /**
     * Starts at 0 when no value is saved and rises by one each time addExperience fills the bar.
     */
    int level;

    /**
     * Fades the repair overlays, kept between 0 and 1. updateRepairs accepts repair taps only at
     * 0.8 or above, and drawOverlays skips everything, the cleaning logic included, at exactly 0.
     */
    private float fadeAlpha;
    /**
     * updateTutorial moves this from 0 to 2 and finishes the tutorial at step 9; drawTutorialHint
     * chooses where to place the hand from it.
     */
    int tutorialStep;
    /**
     * signTimer spaces the sign frames 0.06 s apart. pulseTime advances only in updateTutorial, at
     * 180 degrees per second.
     */
    private float signTimer, pulseTime;
    
    // Touch/Input
    float touchX, touchY;
    /**
     * When experience reaches targetExperience, addExperience resets experience to 0 and
     * multiplies the target by 1.32, so 400 becomes 528.
     */
    float experience, targetExperience = 400;

    // Game data
    private float spawnTimer = 1;
    /**
     * Durabilities run from 1 down to 0. Any value below 0.2 counts as broken for drawing,
     * overlays and repairs.
     */
    float leftStoveDur = 1, rightStoveDur = 1, blenderDur = 1;
    /**
     * Kept on a 0 to 1 scale for the energy meter. Only updateTutorial lowers it here, by 0.006
     * per second.
     */
    float energy = 1;
    /**
     * Seconds until another clean spot turns dirty. Holding the duster pins it at 90.
     */
    float dirtyTimer = 60;
    /**
     * showAdIfReady acts only after this drops below zero and then restarts it at 160; nothing in
     * this class lowers it.
     */
    public float adCountdown = 80;
    /**
     * Per-second rates, one per position slot in animatePositions. Slot 1 runs at 1.5, so it
     * covers a 0 to 1 range in about 0.67 s.
     */
    float[] moveSpeeds = {1, 1.5f, 1, 1, 1, 1};

    /**
     * Dirt level per spot from 0 to 1. It is the dirt sprite's alpha and feeds the cleanliness
     * meter.
     */
    float[] dirtLevels = new float[5];
    /**
     * Eased slot values. Arriving at slot 0 opens the menu panel and slot 1 opens the options. A
     * nonzero slot 2 dims the chef, blocks the open button and fades the repair overlays. Arriving
     * at slot 3 or slot 5 clears a selection. Slots 3 and 5 start at 1.
     */
    float[] currentPos = {0, 0, 0, 1, 0, 1};
    /**
     * animatePositions moves each currentPos entry toward the entry at the same index here.
     */
    float[] targetPos = {0, 0, 0, 1, 0, 1};
    
    /**
     * Supplies spawn delays, dirt delays and the random picks of customers and dirt spots.
     */
    Random random = new Random();
    
    // UI Widgets
    WheelHud chef;
    MenuPanel menuPanel;
    ShopMenu shop;
    OutdoorPanel outdoor;
    /**
     * Draws the three Spine skeletons inside the sprite batch.
     */
    com.esotericsoftware.spine.SkeletonRenderer animRenderer;
    
    // Unlocked items booleans
    boolean[] stovesUnlocked, floorsUnlocked, wallsUnlocked, 
              blendersUnlocked, countersUnlocked, doorsUnlocked;
    
    /**
     * Wheels 0 and 1 are drawn behind the chef, and wheels 2 and 3 are drawn in front of the
     * preparation counter.
     */
    Wheel[] wheels = new Wheel[4];
    /**
     * Fixed at three slots. The tutorial drives and watches customer 1.
     */
    Customer[] customers = new Customer[3];
    /**
     * One flag per dirt spot. updateDecay sets a flag, and cleaning clears it once that spot's
     * level falls below 0.1.
     */
    boolean[] dirty = new boolean[5];

    // Touch buttons
    com.badlogic.gdx.math.Circle openButton = new com.badlogic.gdx.math.Circle(187, 321, 40);
    /**
     * Acts only while menuOpen, where a tap shows a banner ad.
     */
    com.badlogic.gdx.math.Circle tvButton = new com.badlogic.gdx.math.Circle(33, 77, 37);
    /**
     * A fresh tap inside this circle starts cleaning, but only while some spot is dirty.
     */
    com.badlogic.gdx.math.Circle cleanButton = new com.badlogic.gdx.math.Circle(289, 161, 100);
    /**
     * Hit circles paired by index with dirtLevels. They are tested 114 units above the touch
     * point, where the held duster is drawn.
     */
    com.badlogic.gdx.math.Circle[] dirtSpots = new com.badlogic.gdx.math.Circle[5];
    
    /**
     * Slots: 0 floor, 1 blender, 2 left stove, 3 right stove, 4 wall, 5 counter, 6 door. Each
     * value indexes that item's region array, and the value 7 lowers the door and stoves.
     */
    int[] interiorLevels = new int[7];
    /**
     * Replaced by loadState, which uses the same value as its default.
     */
    int coins = 65536;
	/**
	 * 8 is the closed sign and 0 is fully open. Stepping one frame every 0.06 s, a full swing
	 * takes about half a second.
	 */
	private int signFrame = 8;
	
	// Animations
	com.esotericsoftware.spine.AnimationState cuttingAnim, fryingAnim, potAnim;
	/**
	 * Stay null until initAnimations runs.
	 */
	com.esotericsoftware.spine.Skeleton cuttingSkeleton, fryingSkeleton, potSkeleton;

    /**
     * Stores the shared services, builds the widgets and sizes the unlock arrays, then loads saved
     * state. Only after that does it build the wheels and load the floor and wall textures.
     */
    public GameScreen(MainGame game, com.badlogic.gdx.graphics.g2d.SpriteBatch batch, Assets assets, AdService ads,
                          com.badlogic.gdx.Preferences preferences, ReminderStrings strings) {
        this.game = game;
        this.strings = strings;
        this.preferences = preferences;
        this.ads = ads;
        this.assets = assets;
        this.batch = batch;
        // Used only by drawExperienceBar to fill the progress arc.
        shapeRenderer = new com.badlogic.gdx.graphics.glutils.ShapeRenderer();
        chef = new WheelHud(this, assets);
        menuPanel = new MenuPanel(this);
        shop = new ShopMenu(this);
        outdoor = new OutdoorPanel(this);
        animRenderer = new com.esotericsoftware.spine.SkeletonRenderer<>();
        // Stove, blender, counter and door flags match their region counts, while floors and walls
        // are fixed at 8.
        stovesUnlocked = new boolean[assets.stoveRegions.length];
        floorsUnlocked = new boolean[8];
        wallsUnlocked = new boolean[8];
        blendersUnlocked = new boolean[assets.blenderRegions.length];
        countersUnlocked = new boolean[assets.counterRegions.length];
        doorsUnlocked = new boolean[assets.doorRegions.length];
        customers[0] = new Customer(this, 0);
        customers[1] = new Customer(this, 1);
        customers[2] = new Customer(this, 2);
        // Each circle sits over the dirt sprite of the same index drawn in render.
        dirtSpots[0] = new com.badlogic.gdx.math.Circle(147, 189, 20);
        dirtSpots[1] = new com.badlogic.gdx.math.Circle(722, 262, 20);
        dirtSpots[2] = new com.badlogic.gdx.math.Circle(323, 288, 30);
        dirtSpots[3] = new com.badlogic.gdx.math.Circle(775, 454, 50);
        dirtSpots[4] = new com.badlogic.gdx.math.Circle(478, 399, 30);
        // loadFlags sizes its loop by each array's length, so the flag arrays must be allocated
        // above; the wheels and loadFloor/loadWall come after so they see the loaded values.
        loadState();
        for (int i = 0; i < 4; i++) {
            wheels[i] = new Wheel(this, i);
        }
        assets.loadFloor(interiorLevels[0]);
        assets.loadWall(interiorLevels[4]);
    }
    
    /**
     * Only stores the flag, which drawTv and the TV button check each frame.
     */
    public void setMenuOpen(boolean open) {
        this.menuOpen = open;
    }
    
    /**
     * Keys match loadState, except that the tutorial flag is written only by updateTutorial. flush
     * is not called here, so the values stay pending until a flush occurs.
     */
    void saveState() {
        preferences.putBoolean("soundOn", soundOn);
        preferences.putBoolean("musicOn", musicOn);
    
        preferences.putInteger("coins", coins);
        preferences.putInteger("level", level);
        preferences.putFloat("experience", experience);
        preferences.putFloat("targetExperience", targetExperience);
    
        preferences.putFloat("energy", energy);
        preferences.putFloat("stoveLDur", leftStoveDur);
        preferences.putFloat("stoveRDur", rightStoveDur);
        preferences.putFloat("blenderDur", blenderDur);
        
        // Index 0 is written too, but loadFlags ignores it and always sets it to true.
        saveFlags("stovesUnlocked", stovesUnlocked);
        saveFlags("wallsUnlocked", wallsUnlocked);
        saveFlags("floorsUnlocked", floorsUnlocked);
        saveFlags("blendersUnlocked", blendersUnlocked);
        saveFlags("countersUnlocked", countersUnlocked);
        saveFlags("doorsUnlocked", doorsUnlocked);
        
        // Only the flags are stored, not dirtLevels. After a reload a dirty spot starts at level 0
        // and refills at 0.5 per second in updateDecay.
        for (int i = 0; i < 5; i++) {
            preferences.putBoolean("dirty" + i, dirty[i]);
        }
        for (int i = 0; i < 7; i++) {
            preferences.putInteger("interior" + i, interiorLevels[i]);
        }
    }
    
    /**
     * Must be called outside any batch pass, because it calls begin itself. drawExperienceBar ends
     * and restarts the pass midway through.
     */
    public void render() {
        batch.begin();

        // The outdoor view replaces the whole kitchen, and the batch is ended before the early
        // return.
        if(outdoor.active) {
            outdoor.draw();
            batch.end();
            return;
        }

		// Draw background
        batch.draw(assets.floorRegion, 0, -4, assets.widthOf(assets.floorRegion), assets.heightOf(assets.floorRegion));
        batch.draw(assets.wallRegion, 0, 168, assets.widthOf(assets.wallRegion), assets.heightOf(assets.wallRegion));

        // The door for level 7 is drawn 15 units lower.
        float doorY = interiorLevels[6] == 7 ? -15 : 0;
        
        // signFrame indexes closeButtonRegions; updateSign keeps it within 0..8.
        batch.draw(assets.closeButtonRegions[signFrame], 135, 282,
                assets.widthOf(assets.closeButtonRegions[0]), assets.heightOf(assets.closeButtonRegions[signFrame]));
	    // The door is centred on x 67 by subtracting half the sprite width.
	    batch.draw(assets.doorRegions[interiorLevels[6]], 67 - assets.widthOf(assets.doorRegions[interiorLevels[6]]) / 2, doorY + 179,
                assets.widthOf(assets.doorRegions[interiorLevels[6]]), assets.heightOf(assets.doorRegions[interiorLevels[6]]));

        // Back-to-front order: customers' back halves go before the counter, front halves after it.
        drawDirt(0, 130, 170);
        // Customers at opacity 0 are skipped. That also lets spawnCustomer and the tutorial use
        // opacity 0 to mean an empty slot.
        for (Customer customer : customers) {
            if (customer.opacity > 0) {
                customer.drawBack();
            }
        }

        // The counter is centred on x 272 and covers the customers' back halves.
        batch.draw(assets.counterRegions[interiorLevels[5]], 272 - assets.widthOf(assets.counterRegions[interiorLevels[5]]) / 2, 0,
                assets.widthOf(assets.counterRegions[interiorLevels[5]]),
                assets.heightOf(assets.counterRegions[interiorLevels[5]]));

        drawDirt(2, 310, 275);
        for (Customer customer : customers) {
            if (customer.opacity > 0)
                customer.drawFront();
        }
        
	    // Level 7 stoves are drawn 5 units lower.
	    float stoveLeftY = interiorLevels[2] == 7 ? -5 : 0;
	    float stoveRightY = interiorLevels[3] == 7 ? -5 : 0;

        // Below 0.2 durability a stove counts as broken: the broken sprite shows here,
        // drawOverlays shows the repair price and updateRepairs accepts the repair.
        if (leftStoveDur < 0.2f) {
			// The left stove is centred on x 523 and the right one on x 635.
			batch.draw(assets.stoveBrokenRegions[interiorLevels[2]], 523 - assets.widthOf(assets.stoveBrokenRegions[interiorLevels[2]]) / 2, stoveLeftY + 215,
                    assets.widthOf(assets.stoveBrokenRegions[interiorLevels[2]]),
                    assets.heightOf(assets.stoveBrokenRegions[interiorLevels[2]]));
        } else {
			batch.draw(assets.stoveRegions[interiorLevels[2]], 523 - assets.widthOf(assets.stoveRegions[interiorLevels[2]]) / 2, stoveLeftY + 215,
                    assets.widthOf(assets.stoveRegions[interiorLevels[2]]), assets.heightOf(assets.stoveRegions[interiorLevels[2]]));
        }

        if (rightStoveDur < 0.2f) {
			batch.draw(assets.stoveBrokenRegions[interiorLevels[3]], 635 - assets.widthOf(assets.stoveBrokenRegions[interiorLevels[3]]) / 2, stoveRightY + 215,
                    assets.widthOf(assets.stoveBrokenRegions[interiorLevels[3]]),
                    assets.heightOf(assets.stoveBrokenRegions[interiorLevels[3]]));
        } else {
			batch.draw(assets.stoveRegions[interiorLevels[3]], 635 - assets.widthOf(assets.stoveRegions[interiorLevels[3]]) / 2, stoveRightY + 215,
                    assets.widthOf(assets.stoveRegions[interiorLevels[3]]), assets.heightOf(assets.stoveRegions[interiorLevels[3]]));
        }

		// Left Column
		batch.draw(assets.shelfRegion, 375, 297, assets.widthOf(assets.shelfRegion), assets.heightOf(assets.shelfRegion));
		batch.draw(assets.shelfRegion, 375, 358, assets.widthOf(assets.shelfRegion), assets.heightOf(assets.shelfRegion));
		batch.draw(assets.shelfRegion, 375, 420, assets.widthOf(assets.shelfRegion), assets.heightOf(assets.shelfRegion));
		// Center Top
		batch.draw(assets.shelfRegion, 480, 420, assets.widthOf(assets.shelfRegion), assets.heightOf(assets.shelfRegion));
		batch.draw(assets.shelfRegion, 585, 420, assets.widthOf(assets.shelfRegion), assets.heightOf(assets.shelfRegion));
		// Right Column
		batch.draw(assets.shelfRegion, 689, 297, assets.widthOf(assets.shelfRegion), assets.heightOf(assets.shelfRegion));
		batch.draw(assets.shelfRegion, 689, 358, assets.widthOf(assets.shelfRegion), assets.heightOf(assets.shelfRegion));
		batch.draw(assets.shelfRegion, 689, 420, assets.widthOf(assets.shelfRegion), assets.heightOf(assets.shelfRegion));

        // Ingredient 2 uses the overload with a centred origin, scale 1 and no rotation, so it
        // lands where the plain draw would.
        batch.draw(assets.ingredientRegions[0], 396, 434, assets.widthOf(assets.ingredientRegions[0]),
                assets.heightOf(assets.ingredientRegions[0]));
        batch.draw(assets.ingredientRegions[1], 499, 434, assets.widthOf(assets.ingredientRegions[1]),
                assets.heightOf(assets.ingredientRegions[1]));
        batch.draw(assets.ingredientRegions[2], 610, 433, assets.widthOf(assets.ingredientRegions[2]) / 2, assets.heightOf(assets.ingredientRegions[2]) / 2,
                assets.widthOf(assets.ingredientRegions[2]),
                assets.heightOf(assets.ingredientRegions[2]), 1, 1, 0);
		batch.draw(assets.ingredientRegions[3], 714, 434, assets.widthOf(assets.ingredientRegions[3]),
                assets.heightOf(assets.ingredientRegions[3]));

        batch.draw(assets.ingredientRegions[4], 397, 373, assets.widthOf(assets.ingredientRegions[4]),
                assets.heightOf(assets.ingredientRegions[4]));
        batch.draw(assets.ingredientRegions[5], 718, 373, assets.widthOf(assets.ingredientRegions[5]),
                assets.heightOf(assets.ingredientRegions[5]));

        batch.draw(assets.ingredientRegions[6], 396, 313, assets.widthOf(assets.ingredientRegions[6]),
                assets.heightOf(assets.ingredientRegions[6]));
        batch.draw(assets.ingredientRegions[7], 713, 310, assets.widthOf(assets.ingredientRegions[7]),
                assets.heightOf(assets.ingredientRegions[7]));

        // The frying and pot skeletons sit on the stove tops, so they are drawn after the stoves
        // and shelves.
        drawFrying();
        drawPot();

        drawDirt(3, 740, 422);
        drawDirt(4, 452, 371);

        wheels[0].draw();
        wheels[1].draw();
        // The chef fades as slot 2 rises; at 0.25 it is drawn 75% opaque. The tint is reset right
        // after so later sprites are not faded.
        if(currentPos[2] > 0) {
            batch.setColor(1, 1, 1, 1 - currentPos[2]);
        }
        chef.draw();
        batch.setColor(1, 1, 1, 1);
        
        // The preparation counter covers the lower part of the chef.
        batch.draw(assets.preparationCounterRegion, 497, 0, assets.widthOf(assets.preparationCounterRegion),
                assets.heightOf(assets.preparationCounterRegion));
        drawDirt(1, 710, 245);

        drawBlender();
        drawCutting();
    
        batch.draw(assets.ingredientPlateRegion, 610, 27, assets.widthOf(assets.ingredientPlateRegion),
                assets.heightOf(assets.ingredientPlateRegion));
        batch.draw(assets.ingredientPlateRegion, 718, 27, assets.widthOf(assets.ingredientPlateRegion),
                assets.heightOf(assets.ingredientPlateRegion));
        batch.draw(assets.ingredientPlateRegion, 718, 86, assets.widthOf(assets.ingredientPlateRegion),
                assets.heightOf(assets.ingredientPlateRegion));
    
        batch.draw(assets.ingredientRegions[8], 737, 97, assets.widthOf(assets.ingredientRegions[8]),
                assets.heightOf(assets.ingredientRegions[8]));
        batch.draw(assets.ingredientRegions[9], 619, 38, assets.widthOf(assets.ingredientRegions[9]),
                assets.heightOf(assets.ingredientRegions[9]));
        batch.draw(assets.ingredientRegions[10], 740, 38, assets.widthOf(assets.ingredientRegions[10]),
                assets.heightOf(assets.ingredientRegions[10]));
    
		// Overlays and HUD are drawn last so they sit above the whole scene.
		wheels[2].draw();
		wheels[3].draw();
        drawOverlays();
        drawHud();

        batch.end();
    }
    
    /**
     * Draws the blender sprite, broken variant below 0.2 durability, centred on x 547 and shifted
     * by blenderOffset.
     */
    private void drawBlender() {
        if(blenderDur < 0.2f) {
            batch.draw(assets.blenderBrokenRegions[interiorLevels[1]], 547 - (assets.widthOf(assets.blenderBrokenRegions[interiorLevels[1]]) / 2) + blenderOffset, 25,
                    assets.widthOf(assets.blenderBrokenRegions[interiorLevels[1]]),
                    assets.heightOf(assets.blenderBrokenRegions[interiorLevels[1]]));
        } else {
            batch.draw(assets.blenderRegions[interiorLevels[1]], 547 - (assets.widthOf(assets.blenderRegions[interiorLevels[1]]) / 2) + blenderOffset, 25,
                    assets.widthOf(assets.blenderRegions[interiorLevels[1]]),
                    assets.heightOf(assets.blenderRegions[interiorLevels[1]]));
        }
    }

    /**
     * Advances the animation by the frame delta and poses the skeleton, then updates world
     * transforms before drawing. Drawing before updateWorldTransform would show the previous pose.
     */
    private void drawFrying() {
        fryingAnim.update(deltaTime);
        fryingAnim.apply(fryingSkeleton);
        fryingSkeleton.updateWorldTransform();
        animRenderer.draw(batch, fryingSkeleton);
    }

    private void drawPot() {
        potAnim.update(deltaTime);
        potAnim.apply(potSkeleton);
        potSkeleton.updateWorldTransform();
        animRenderer.draw(batch, potSkeleton);
    }

    /**
     * Runs the same steps as drawFrying. It is drawn after the blender, so the cutting board
     * overlaps it.
     */
    void drawCutting() {
        cuttingAnim.update(deltaTime);
        cuttingAnim.apply(cuttingSkeleton);
        cuttingSkeleton.updateWorldTransform();
        animRenderer.draw(batch, cuttingSkeleton);
    }
    
    /**
     * Each skeleton gets its own instance and state built from the shared data in assets. Each is
     * placed and loops its "Idle" animation on track 0.
     */
    void initAnimations() {
	    cuttingSkeleton = new com.esotericsoftware.spine.Skeleton(assets.cuttingSkeleton);
	    cuttingSkeleton.setX(750f);
	    cuttingSkeleton.setY(200f);
	    cuttingAnim = new com.esotericsoftware.spine.AnimationState(new com.esotericsoftware.spine.AnimationStateData(assets.cuttingSkeleton));
	    cuttingAnim.setAnimation(0, "Idle", true);
	
	    fryingSkeleton = new com.esotericsoftware.spine.Skeleton(assets.fryingSkeleton);
	    fryingSkeleton.setX(543f);
	    fryingSkeleton.setY(320f);
	    fryingAnim = new com.esotericsoftware.spine.AnimationState(new com.esotericsoftware.spine.AnimationStateData(assets.fryingSkeleton));
	    fryingAnim.setAnimation(0, "Idle", true);
	
	    potSkeleton = new com.esotericsoftware.spine.Skeleton(assets.potSkeleton);
	    potSkeleton.setX(636f);
	    potSkeleton.setY(327f);
	    potAnim = new com.esotericsoftware.spine.AnimationState(new com.esotericsoftware.spine.AnimationStateData(assets.potSkeleton));
	    potAnim.setAnimation(0, "Idle", true);
    }
    
    /**
     * Returns early when nothing changes, so chef.reset or chef.activate fire only on a real
     * toggle. Closing sends customers away and resets every wheel and the chef.
     */
    void setOpen(boolean open) {
        if (isOpen == open) return;
        isOpen = open;
        
        if (!open) {
            for(int i = 0; i < 3; i++) {
                if(customers[i] != null)
                    customers[i].resetTarget();
            }
            for (int i = 0; i < 4; i++) {
                wheels[i].reset();
            }
            chef.reset();
        } else {
            chef.activate();
        }
    }
    
    /**
     * Index 0 is always true, so the first item of each category is always unlocked. Other indices
     * read false when no key is stored.
     */
    void loadFlags(String key, boolean[] bools) {
        for (int i = 0; i < bools.length; i++) {
            if (i == 0) {
                bools[i] = true;
            } else {
                bools[i] = preferences.getBoolean(key + i);
            }
        }
    }
    
    /**
     * Writes one key per index, the key plus the index, such as "doorsUnlocked3".
     */
    void saveFlags(String key, boolean[] bools) {
        for (int i = 0; i < bools.length; i++) {
            preferences.putBoolean(key + i, bools[i]);
        }
    }
    
    /**
     * Missing keys fall back to the defaults given here: tutorial, sound and music on, 65536
     * coins, full energy, full durability and an experience target of 400.
     */
    void loadState() {
        tutorial = preferences.getBoolean("tutorial", true);

        soundOn = preferences.getBoolean("soundOn", true);
	    musicOn = preferences.getBoolean("musicOn", true);
        
        coins = preferences.getInteger("coins", 65536);
        
        energy = preferences.getFloat("energy", 1);
        // level, experience, dirty flags and interior levels have no explicit default, so they
        // read 0 or false when absent.
        level = preferences.getInteger("level");
    
        leftStoveDur = preferences.getFloat("stoveLDur", 1);
        rightStoveDur = preferences.getFloat("stoveRDur", 1);
        blenderDur = preferences.getFloat("blenderDur", 1);
    
        experience = preferences.getFloat("experience");
        targetExperience = preferences.getFloat("targetExperience", 400);

        loadFlags("stovesUnlocked", stovesUnlocked);
        loadFlags("wallsUnlocked", wallsUnlocked);
        loadFlags("floorsUnlocked", floorsUnlocked);
        loadFlags("blendersUnlocked", blendersUnlocked);
        loadFlags("countersUnlocked", countersUnlocked);
        loadFlags("doorsUnlocked", doorsUnlocked);
    
        // Load dirty and interior levels array
        for (int i = 0; i < 5; i++) {
            dirty[i] = preferences.getBoolean("dirty" + i);
        }
        for (int i = 0; i < 7; i++) {
            interiorLevels[i] = preferences.getInteger("interior" + i);
        }
    }

    /**
     * Adds a fixed 100 coins per call.
     */
    public void addCoins() {
        coins += 100;
    }


    /**
     * Must run before render each frame, because render reads deltaTime, the touch point and the
     * timers set here.
     */
    public void update(float delta) {
        this.deltaTime = delta;
        // Maps screen pixels to 800 by 480 and flips y, because input has its origin at the top
        // left. On a 1600 by 960 screen, a touch at (800, 240) becomes (400, 360).
        this.touchX = Gdx.input.getX() * 800f / Gdx.graphics.getWidth();
        this.touchY = (Gdx.graphics.getHeight() - Gdx.input.getY()) * 480f / Gdx.graphics.getHeight();

        touching = Gdx.input.justTouched();
        touchHeld = Gdx.input.isTouched();

        // Positions and the coin frame keep animating even while the outdoor panel is active.
        animatePositions();
        updateFrame();
        
        if(touching && Gdx.app.getType() == com.badlogic.gdx.Application.ApplicationType.Desktop)
            System.out.println("x: " + touchX + " y: " + touchY);

        // While the overlay is active nothing below runs: no back key, customers, wheels, sign,
        // decay or purchases.
        if(outdoor.active) {
            outdoor.update(delta);
            return;
        }
    
        // Exits only while game.backCooldown is negative, then sets it to 0.5 s.
        if(Gdx.input.isKeyPressed(Input.Keys.BACK) && game.backCooldown < 0) {
            Gdx.app.exit();
            game.backCooldown = 0.5f;
        }
    
        // Customers update whether or not the kitchen is open, so they can finish leaving after
        // closing.
        for (Customer customer : customers) {
            customer.update(delta);
        }

        for (Wheel wheel : wheels) {
            if (wheel.active) {
                wheel.update(delta);
            }
        }
        chef.update(delta, touchX, touchY, touching);
	    
	    // The sign updates before the tutorial, so tutorial step 1 sees signFrame reach 0 on the
	    // same frame.
	    updateSign();
    
        // During the tutorial there is no spawning, shop, menu handling, repairs or decay; only
        // energy drains, inside updateTutorial.
        if (tutorial) {
            updateTutorial();
            return;
        }
    
	    spawnCustomer();
        shop.update(delta);
        menuPanel.handleTouch(touchX, touchY);
    
        updateRepairs();
        updateDecay();
        
        // The open button toggles the kitchen only when slots 0 and 2 are both at exactly 0.
        if (touching) {
            if (currentPos[0] == 0 && openButton.contains(touchX, touchY)) {
	            if(currentPos[2] == 0) {
		            setOpen(!isOpen);
	            }
            }

            if (menuOpen && tvButton.contains(touchX, touchY)) {
                ads.showBanner();
            }
        }
    }
    
    /**
     * bobTime advances 200 degrees per second, so sway swings between -10 and 10 with a period of
     * 1.8 s. The antennas lean by 20 degrees in mirrored directions, and the TV's width scale
     * varies between about 0.73 and 0.87.
     */
    void drawTv(float x, float y) {
        bobTime += deltaTime * 250 * 0.8f;
        float sway = com.badlogic.gdx.math.MathUtils.sinDeg(bobTime) * 10;    
        if(menuOpen) {
            batch.draw(assets.antennaRegion, x + 38, y + 53, assets.widthOf(assets.antennaRegion) / 2, 0,
					assets.widthOf(assets.antennaRegion),
                    assets.heightOf(assets.antennaRegion), 0.8f, 0.8f, sway + 20);
            batch.draw(assets.antennaRegion, x + 47, y + 52, assets.widthOf(assets.antennaRegion) / 2, 0,
					assets.widthOf(assets.antennaRegion),
                    assets.heightOf(assets.antennaRegion), 0.8f, 0.8f, -sway - 20);
            batch.draw(assets.tvReadyRegion, x, y, assets.widthOf(assets.tvReadyRegion) / 2, assets.heightOf(assets.tvReadyRegion) / 2,
					assets.widthOf(assets.tvReadyRegion),
                    assets.heightOf(assets.tvReadyRegion), 0.8f + sway * 0.007f, 0.8f, 0);
        }
    }
    
    /**
     * Requires an open batch pass. It ends the batch to fill the arc with the ShapeRenderer, then
     * begins it again before drawing the outline and the level number.
     */
    public void drawExperienceBar(float x, float y) {
        batch.draw(assets.ageBarBackRegion, x + 16, y + 650, assets.widthOf(assets.ageBarBackRegion),
                assets.heightOf(assets.ageBarBackRegion));
        batch.end();

        // Uses the batch's projection so the arc lines up with the sprites.
        shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
        shapeRenderer.begin(com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType.Filled);

        shapeRenderer.setColor(com.badlogic.gdx.graphics.Color.YELLOW);
        // The arc starts at 90 degrees and sweeps clockwise by the fraction filled. At 200 of 400
        // it sweeps -180 degrees, a half circle.
        shapeRenderer.arc(x + 42, y + 674, 25, 90, experience / targetExperience * -360, 20);
        shapeRenderer.end();
        
        batch.begin();
        
        batch.draw(assets.ageBarOutlineRegion, x + 16, y + 647, assets.widthOf(assets.ageBarOutlineRegion),
                assets.heightOf(assets.ageBarOutlineRegion));
        batch.draw(assets.ageBackRegion, x + 22.5f, y + 656, assets.widthOf(assets.ageBackRegion) * 0.95f,
                assets.heightOf(assets.ageBackRegion) * 0.95f);
        assets.fontRenderer.setColor(1, 1, 1, 1);
        assets.fontRenderer.getData().setScale(0.5f);
        assets.fontRenderer.draw(batch, Integer.toString(level), x - 58, y + 685, 200, Align.center, true);
    }
    
    /**
     * Besides drawing, this method starts cleaning and removes dirt. It returns at fadeAlpha 0, so
     * cleaning cannot progress while the kitchen is open or slot 2 is raised.
     */
    void drawOverlays() {
        if(fadeAlpha == 0) return;
    
        batch.setColor(1, 1, 1, fadeAlpha);

        assets.fontRenderer.getData().setScale(0.5f);
        assets.fontRenderer.setColor(1, 1, 1, fadeAlpha);

        // At 120 degrees per second the icon scale s cycles between 0.85 and 1.05 every 3 s.
        spinTime += deltaTime * 120;
        float s = 0.95f + com.badlogic.gdx.math.MathUtils.sinDeg(spinTime) * 0.1f;
    
        if (leftStoveDur < 0.2f) {
            batch.draw(assets.repairIconRegion, 498, 290, assets.widthOf(assets.repairIconRegion) / 2,
					assets.heightOf(assets.repairIconRegion) / 2,
					assets.widthOf(assets.repairIconRegion),
                    assets.heightOf(assets.repairIconRegion), s, s, 0);
            batch.draw(assets.upgradePriceRegion, 475, 257, assets.widthOf(assets.upgradePriceRegion),
                    assets.heightOf(assets.upgradePriceRegion));
            // The "100" label matches the 100-coin charge in updateRepairs.
            assets.fontRenderer.draw(batch, "100", 469, 285, 100, Align.center, true);
        }
        if (rightStoveDur < 0.2f) {
            batch.draw(assets.repairIconRegion, 610, 290, assets.widthOf(assets.repairIconRegion) / 2,
					assets.heightOf(assets.repairIconRegion) / 2,
					assets.widthOf(assets.repairIconRegion),
                    assets.heightOf(assets.repairIconRegion), s, s, 0);
					batch.draw(assets.upgradePriceRegion, 587, 257, assets.widthOf(assets.upgradePriceRegion),
                    assets.heightOf(assets.upgradePriceRegion));
            assets.fontRenderer.draw(batch, "100", 581, 285, 100, Align.center, true);
        }
        if (blenderDur < 0.2f) {
            batch.draw(assets.repairIconRegion, 519, 40, assets.widthOf(assets.repairIconRegion) / 2,
					assets.heightOf(assets.repairIconRegion) / 2,
					assets.widthOf(assets.repairIconRegion),
                    assets.heightOf(assets.repairIconRegion), s, s, 0);
					batch.draw(assets.upgradePriceRegion, 496, 7, assets.widthOf(assets.upgradePriceRegion),
                    assets.heightOf(assets.upgradePriceRegion));
            assets.fontRenderer.draw(batch, "100", 490, 35, 100, Align.center, true);
        }

        boolean anyDirty = false;
        for (int i = 0; i < 5; i++) {
            if (dirty[i]) {
	            anyDirty = true;
            }
        }
        if (anyDirty) {
            // The idle duster scales with cleanTime times 0.3, which is 240 degrees per second, a
            // 1.5 s cycle. The held duster rocks 15 degrees with cosDeg(cleanTime), a 0.45 s
            // cycle.
            cleanTime += deltaTime * 800;
            if (!cleaning) {
                s = 0.97f + com.badlogic.gdx.math.MathUtils.sinDeg(cleanTime * 0.3f) * 0.05f;
				batch.draw(assets.dusterRegion, 272, 122, assets.widthOf(assets.dusterRegion) / 2,
						assets.heightOf(assets.dusterRegion) / 2,
						assets.widthOf(assets.dusterRegion),
                        assets.heightOf(assets.dusterRegion), s, s, -13);
            } else {
				// While held, the duster is drawn centred on the finger and 50 units above it,
				// rotating about its bottom centre.
				batch.draw(assets.dusterRegion, touchX - assets.widthOf(assets.dusterRegion) / 2, touchY + 50,
						assets.widthOf(assets.dusterRegion) / 2, 0,
						assets.widthOf(assets.dusterRegion),
						assets.heightOf(assets.dusterRegion), 1, 1, 15 * com.badlogic.gdx.math.MathUtils.cosDeg(cleanTime));
            }
    
            // Cleaning starts only on the frame of a fresh tap on the duster, and only while slot
            // 1 is at 0. updateDecay ends it when the press is released.
            if (!cleaning && touching && cleanButton.contains(touchX, touchY) && currentPos[1] == 0) {
                cleaning = true;
            }
            if (cleaning && touchHeld) {
                // Pinning the timer here means the next spot turns dirty 90 s after cleaning
                // stops, because updateDecay skips its countdown while cleaning.
                dirtyTimer = 90;
    
                for (int i = 0; i < 5; i++) {
                    if (dirtLevels[i] > 0 && dirtSpots[i].contains(touchX, touchY + 50 + 64)) {
                        // At 0.8 per second, a full spot drops below 0.1 after about 1.1 s of
                        // rubbing. It is then snapped to 0 and marked clean.
                        dirtLevels[i] -= deltaTime * 0.8f;
                        if (dirtLevels[i] < 0.1f) {
                            dirtLevels[i] = 0;
                            dirty[i] = false;
                        }
                    }
                }
            }
        }
        // Restores the tint that the fade set for the overlays.
        batch.setColor(1, 1, 1, 1);
    }
    
    /**
     * The shop and menu are drawn under the meters, the experience arc and the coin counter. The
     * tutorial hand replaces the TV until the tutorial ends.
     */
    private void drawHud() {
	    if(shop.shown) {
		    shop.draw();
	    }
	
		menuPanel.draw();
        drawMeters();

	    // With this offset the arc is centred at (317, 445).
	    drawExperienceBar(275, -229);
	    assets.fontRenderer.getData().setScale(0.8f);
		batch.draw(assets.coinRegions[frameIndex], 4, 5, assets.widthOf(assets.coinRegions[frameIndex]),
                assets.heightOf(assets.coinRegions[frameIndex]));
		assets.fontRenderer.draw(batch, Integer.toString(coins), 50, 44, 200, Align.left, true);

        if (tutorial)
            drawTutorialHint();
        else {
	        drawTv(0, 46);
        }
    }
    
    /**
     * Each meter runs from green through yellow to red. Above 0.5 red is 2(1 - v), so 0.75 gives
     * (0.5, 1, 0). Below 0.5 green is 2v, so 0.25 gives (1, 0.5, 0). Bar height is 8 + 35v, from 8
     * to 43.
     */
    void drawMeters() {
        // Each durability weighs one third, so a fully repaired kitchen averages 1.
        float durabilityAvg = leftStoveDur / 3 + rightStoveDur / 3 + blenderDur / 3;
        if (durabilityAvg > 0.5)
            batch.setColor(2 * (1 - durabilityAvg), 1, 0, 1);
        else if (durabilityAvg == 0.5)
            batch.setColor(1, 1, 0, 1);
        else
            batch.setColor(1, durabilityAvg * 2, 0, 1);
        // The durability, cleanliness and energy bars are placed 71 units apart, right to left,
        // under the icons drawn below.
        batch.draw(assets.statBarRegion, 227, 422, 40, 8 + durabilityAvg * 35);
        
        // One minus the mean dirt level, so five fully dirty spots read 0.
        float cleanAvg = 1 - (dirtLevels[0] + dirtLevels[1] + dirtLevels[2] + dirtLevels[3] + dirtLevels[4]) / 5;
        if (cleanAvg > 0.5)
            batch.setColor(2 * (1 - cleanAvg), 1, 0, 1);
        else if (cleanAvg == 0.5)
            batch.setColor(1, 1, 0, 1);
        else
            batch.setColor(1, cleanAvg * 2, 0, 1);
        batch.draw(assets.statBarRegion, 156, 422, 40, 8 + cleanAvg * 35);
        
        if (energy > 0.5)
            batch.setColor(2 * (1 - energy), 1, 0, 1);
        else if (energy == 0.5)
            batch.setColor(1, 1, 0, 1);
        else
            batch.setColor(1, energy * 2, 0, 1);
        batch.draw(assets.statBarRegion, 85, 422, 40, 8 + energy * 35);
        batch.setColor(1, 1, 1, 1);

		for (int i = 0; i < 3; i++) {
			batch.draw(assets.statRegions[i], 81 + i * 71, 420, assets.widthOf(assets.statRegions[i]), assets.heightOf(assets.statRegions[i]));
		}
    }

    /**
     * The dirt sprite's alpha is the spot's dirt level, so a clean spot at 0 is invisible; the
     * tint is restored afterwards.
     */
    void drawDirt(int index, float x, float y) {
        batch.setColor(1, 1, 1, dirtLevels[index]);
        batch.draw(assets.dirtyRegions[index], x, y, assets.widthOf(assets.dirtyRegions[index]),
                assets.heightOf(assets.dirtyRegions[index]));
        batch.setColor(1, 1, 1, 1);
    }

    /**
     * The hand's scale pulses between 0.55 and 0.65. Some steps wait for a customer or wheel state
     * before showing the hand.
     */
    void drawTutorialHint() {
        float scale = 0.6f + com.badlogic.gdx.math.MathUtils.sinDeg(pulseTime) * 0.05f;
		switch(tutorialStep) {
			case 0: batch.draw(assets.handRegion, 160, 230, assets.widthOf(assets.handRegion) / 2,
					assets.heightOf(assets.handRegion) / 2,
					assets.widthOf(assets.handRegion),
                    assets.heightOf(assets.handRegion), scale, scale, 0);
				break;
			// No hint is drawn while the sign swings open.
			case 1:
				break;
			case 2:
				if(customers[1].seated) {
					batch.draw(assets.handRegion, 150, 90, assets.widthOf(assets.handRegion) / 2,
                            assets.heightOf(assets.handRegion) / 2,
                            assets.widthOf(assets.handRegion),
							assets.heightOf(assets.handRegion), scale, scale, -10);
				}
				break;
			case 3:
				batch.draw(assets.handRegion, 390, 354, assets.widthOf(assets.handRegion) / 2,
						assets.heightOf(assets.handRegion) / 2,
						assets.widthOf(assets.handRegion),
                        assets.heightOf(assets.handRegion), scale, scale, -10);
				break;
			case 4:
				batch.draw(assets.handRegion, 390, 314, assets.widthOf(assets.handRegion) / 2,
						assets.heightOf(assets.handRegion) / 2,
						assets.widthOf(assets.handRegion),
                        assets.heightOf(assets.handRegion), scale, scale, 85);
				break;
			case 5:
				batch.draw(assets.handRegion, 485, 232, assets.widthOf(assets.handRegion) / 2,
						assets.heightOf(assets.handRegion) / 2,
						assets.widthOf(assets.handRegion),
                        assets.heightOf(assets.handRegion), scale, scale, -15);
				break;
			case 6:
				if(wheels[1].finished) {
					batch.draw(assets.handRegion, 485, 232, assets.widthOf(assets.handRegion) / 2,
							assets.heightOf(assets.handRegion) / 2,
							assets.widthOf(assets.handRegion),
							assets.heightOf(assets.handRegion), scale, scale, -15);
				}
				break;
			case 7:
				batch.draw(assets.handRegion, 150, 90, assets.widthOf(assets.handRegion) / 2,
						assets.heightOf(assets.handRegion) / 2,
						assets.widthOf(assets.handRegion),
                        assets.heightOf(assets.handRegion), scale, scale, -10);
				break;
			case 8:
				if(customers[1].celebrating) {
					batch.draw(assets.handRegion, 150, 90, assets.widthOf(assets.handRegion) / 2,
							assets.heightOf(assets.handRegion) / 2,
							assets.widthOf(assets.handRegion),
							assets.heightOf(assets.handRegion), scale, scale, -10);
				}
				break;
			case 9:
				if(customers[1].opacity == 0)
					batch.draw(assets.handRegion, 160, 230, assets.widthOf(assets.handRegion) / 2,
							assets.heightOf(assets.handRegion) / 2,
							assets.widthOf(assets.handRegion),
							assets.heightOf(assets.handRegion), scale, scale, 0);
				break;
		}
    }
    
    /**
     * Moves each slot toward its target at its own rate, then clamps on arrival. After the clamp
     * the slot equals its target, so each arrival hook fires once per move. Slot 0 moving from 1
     * to 0 at 60 frames per second takes about 60 frames.
     */
    public void animatePositions() {
        for (int i = 0; i < currentPos.length; i++) {
            if (targetPos[i] < currentPos[i]) {
                currentPos[i] -= deltaTime * moveSpeeds[i];
                if (currentPos[i] <= targetPos[i]) {
                    currentPos[i] = targetPos[i];
                    // Exiting
                    if (i == 0 && shop.shown && targetPos[2] == 0) {
                        targetPos[2] = 1;
                    }
                    // Slot 2 reaching a lower target hides the shop.
                    if(i == 2) {
	                    shop.shown = false;
                    }
                }
            } else if (targetPos[i] > currentPos[i]) {
                currentPos[i] += deltaTime * moveSpeeds[i];
                if (currentPos[i] >= targetPos[i]) {
                    currentPos[i] = targetPos[i];
                    // Entering
	                if(i == 0) {
		                menuPanel.panelOpen = true;
	                }
                    if(i == 1) {
	                    menuPanel.optionsOpen = true;
                    }
                    if(i == 3) {
	                    shop.selected = -1;
                    }
                    if (i == 5) {
	                    outdoor.selected = -1;
                    }
                }
            }
        }
    }
    
    /**
     * Acts only once adCountdown is below zero; game.exitPrompt is used when ready, otherwise the
     * interstitial, and either way the countdown restarts at 160.
     */
    void showAdIfReady() {
        if (adCountdown < 0) {
        	if(game.exitPrompt.isDelayElapsed()) {
        		game.exitPrompt.requestExit();
	        } else {
		        ads.showInterstitial();
	        }
            
            adCountdown = 160;
        }
    }
    
    /**
     * Open steps the frame down to 0 and closed steps it up to 8. signTimer keeps falling while
     * idle, so the first step after a toggle comes on the next frame.
     */
    void updateSign() {
        signTimer -= deltaTime;
        if (isOpen && signFrame > 0 && signTimer < 0) {
            signTimer = 0.06f;
            signFrame -= 1;
        } else if (!isOpen && signFrame < 8 && signTimer < 0) {
            signTimer = 0.06f;
            signFrame += 1;
        }
    }

    /**
     * Only steps 0, 1 and 9 are handled here. Steps 2 to 8 do not advance in this method.
     */
    void updateTutorial() {
		pulseTime += (deltaTime) * 180;
		energy -= deltaTime * 0.006f;

	    switch(tutorialStep) {
			case 0:
			    // Calls setOpen(true) directly instead of toggling, so the step cannot close the
			    // kitchen.
			    if(touching && openButton.contains(touchX, touchY)) {
					setOpen(true);
				    tutorialStep++;
			    }
				break;
			case 1:
			    // Waits until the sign is fully open before spawning customer 1.
			    if(signFrame == 0) {
				    customers[1].spawn();
				    tutorialStep++;
			    }
				break;
			case 9:
				// Ends the tutorial only after customer 1 has faded out and the open button is
				// tapped. It flushes at once so the tutorial is not shown again.
				if(customers[1].opacity == 0 && touching) {
					if(openButton.contains(touchX, touchY)) {
						setOpen(false);
						tutorial = false;
						preferences.putBoolean("tutorial", false);
						preferences.flush();
					}
				}
				break;
		}
    }
    
    /**
     * Advances one coin frame every 0.08 s, a 0.8 s cycle over frames 0 to 9. Resetting the timer
     * to 0 drops any leftover time.
     */
    public void updateFrame() {
        frameTimer += deltaTime;
	    if(frameTimer >= 0.08f) {
		    frameTimer = 0;
		    frameIndex++;
		    if (frameIndex > 9)
			    frameIndex = 0;
	    }
    }
    
    /**
     * No spawns while customerCount is 3 or the kitchen is closed; the next spawn comes 3 to 8
     * seconds later.
     */
    void spawnCustomer() {
        if (customerCount == 3) return;
        if (!isOpen) return;

        spawnTimer -= deltaTime;
        if (spawnTimer < 0) {
            spawnTimer = 3 + random.nextFloat() * 5;
            int i = random.nextInt(3);
            // Redraws until it lands on a customer whose opacity is 0.
            while (customers[i].opacity > 0) {
                i = random.nextInt(3);
            }
            customers[i].spawn();
        }
    }
    
    /**
     * fadeAlpha changes by one unit per second. After closing, it takes about 0.8 s before repair
     * taps are accepted.
     */
    void updateRepairs() {
        // Fade the repair icons out while the shop is open or a panel is shown
        if (isOpen || currentPos[2] > 0) {
            if (fadeAlpha > 0)
                fadeAlpha -= deltaTime;
            if (fadeAlpha < 0)
                fadeAlpha = 0;
        } else {
            if (fadeAlpha < 1)
                fadeAlpha += deltaTime;
            if (fadeAlpha > 1)
                fadeAlpha = 1;
        }
        
        if (fadeAlpha < 0.8f) return;
        
        // repairs
        if (coins >= 100 && touching) {
            if (leftStoveDur < 0.2f) {
                // Each repair is hit-tested against the chef HUD's circles, restores full
                // durability and costs 100 coins.
                if (chef.upperRightCircle.contains(touchX, touchY) || chef.rightMidCircle.contains(touchX, touchY)) {
	                leftStoveDur = 1;
                    coins -= 100;
                }
            }
            if (rightStoveDur < 0.2f) {
                if (chef.lowerRightCircle.contains(touchX, touchY) || chef.rightCircle.contains(touchX, touchY)) {
	                rightStoveDur = 1;
                    coins -= 100;
                }
            }
            if (blenderDur < 0.2f && chef.topCenterCircle.contains(touchX, touchY)) {
                blenderDur = 1;
                coins -= 100;
            }
        }
    }
    
    /**
     * Decay runs per second. The left stove falls from 1 to the 0.2 limit in about 1455 s, the
     * right in 1600 s and the blender in about 1778 s.
     */
    void updateDecay() {
        leftStoveDur -= deltaTime * 0.00055f;
        if (leftStoveDur < 0) leftStoveDur = 0;
        rightStoveDur -= deltaTime * 0.0005f;
        if (rightStoveDur < 0) rightStoveDur = 0;
        blenderDur -= deltaTime * 0.00045f;
        if (blenderDur < 0) blenderDur = 0;
        
        // Releasing the press ends cleaning. While cleaning, dirt does not grow and the countdown
        // to a new spot is paused.
        if (cleaning && !touchHeld)
            cleaning = false;
        if (cleaning)
            return;
        
        for (int i = 0; i < 5; i++) {
            // Dirty spots fill at 0.5 per second and reach full in 2 s.
            if (dirty[i] && dirtLevels[i] < 1) {
                dirtLevels[i] += deltaTime * 0.5f;
                if (dirtLevels[i] > 1)
                    dirtLevels[i] = 1;
            }
        }
        
        // With all five spots dirty there is none left to pick, so the countdown stops.
        boolean anyDirty = true;
        for (int i = 0; i < 5; i++) {
            if (!dirty[i]) anyDirty = false;
        }
        if (anyDirty) return;
        
        dirtyTimer -= deltaTime;
        // A new spot is picked every 60 to 75 s. The redraw loop ends because the check above
        // guarantees at least one clean spot.
        if (dirtyTimer < 0) {
            dirtyTimer = 60 + random.nextFloat() * 15;
            int index = random.nextInt(5);
            while (dirty[index]) {
                index = random.nextInt(5);
            }
            dirty[index] = true;
        }
    }

    /**
     * Gains at most one level per call and drops any surplus. At 390 of 400, adding 50 gives level
     * + 1, experience 0 and a target of 528.
     */
    void addExperience(int amount) {
        experience += amount;
        if (experience >= targetExperience) {
            if (soundOn) {
                assets.levelUpSound.play();
            }
            level++;
            experience = 0;
            targetExperience *= 1.32f;
        }
    }
}
