/*
 * Loads and holds the game's graphics and sounds. The constructor queues fonts, atlases, music and
 * sounds on a libGDX AssetManager. MainGame then calls update each frame, which steps the manager
 * and draws a loading image with a progress bar. Once loading is done it waits, fades out, copies
 * every queued resource into fields through loadAssets, sets loaded, and frees the loading image
 * and its batch. Floor, wall and outdoor textures bypass the manager and are swapped on demand,
 * and numbered regions in items.pack fill arrays by name prefix plus index.
 */
package app.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Assets {
    /**
     * Ratio of the screen width to the 800-unit layout width, read once when the class loads. A
     * 1200-pixel-wide screen gives 1.5, and a later resize leaves it unchanged. Gdx.graphics must
     * exist before this class is first used.
     */
    protected static final float scaleX = Gdx.graphics.getWidth() / 800f;
    /**
     * Same ratio for height against 480 units, so a 720-pixel-high screen gives 1.5.
     */
    protected static final float scaleY = Gdx.graphics.getHeight() / 480f;
    TextureRegion customerBubbleRegion;
    TextureRegion upgradePriceRegion;
    TextureRegion upgradeArrowRegion;
    TextureRegion upgradeArrowLeftRegion;
    TextureRegion upgradeLineRegion;
    TextureRegion upgradeLockedRegion;
    TextureRegion upgradeButtonRegion;
    TextureRegion upgradeLevelRegion;
    TextureRegion ageBarBackRegion;
    TextureRegion ageBackRegion;
    TextureRegion ageBarOutlineRegion;
    TextureRegion upgradeUnlockedRegion;
    TextureRegion shopDoneRegion;
    TextureRegion leaveOutdoorRegion;
    TextureRegion outdoorGroundRegion;
    TextureRegion outdoorImageRegion;
    TextureRegion moySleepingRegion;
    TextureRegion soupEmptyRegion;
    TextureRegion soupEmptyLargeRegion;
    TextureRegion repairIconRegion;
    TextureRegion dusterRegion;
    TextureRegion dirtySpiderRegion;
    TextureRegion sleepyZRegion;
    TextureRegion moyBlinkRegion;
    TextureRegion moyBlinkSideRegion;
    TextureRegion tealBlinkRegion;
    TextureRegion pinkBlinkRegion;
    TextureRegion yellowBlinkRegion;
    TextureRegion blueBlinkRegion;
    TextureRegion beigeBlinkRegion;
    TextureRegion handRegion;
    TextureRegion tvReadyRegion;
    TextureRegion antennaRegion;

    /**
     * Public, unlike the other regions, so code outside this package can read it; loadAssets sets
     * it from black.png.
     */
    public TextureRegion blackPixelRegion;

    TextureAtlas itemsAtlas;
    BitmapFont fontRenderer;
    Music musicSound;
    SkeletonData cuttingSkeleton;
    SkeletonData potSkeleton;
    SkeletonData fryingSkeleton;
    Sound blenderSound;
    Sound boilSound;
    Sound buyItemSound;
    Sound cutFoodSound;
    Sound doorCloseSound;
    Sound doorOpenSound;
    Sound foodReadySound;
    Sound frySound;
    Sound levelUpSound;
    Sound pokeSound;
    Sound eatSound;
    Sound scribbleSound;
    Sound buttonSound;
    Sound cashSound;
    Texture wallTexture;
    Texture floorTexture;
    Texture fontTexture;
    Texture outdoorTexture;
    Texture blackTexture;
    /**
     * Loaded directly at construction rather than queued, so render can draw it from the first
     * frame; dispose frees it once loading ends.
     */
    Texture loadingTexture = new Texture(Gdx.files.internal("loadingscreen.png"));
    /**
     * The loading image fills the top 800x480 of the texture, and the 380x30 bar strip sits below
     * it starting at y 482.
     */
    TextureRegion loadingRegion = new TextureRegion(loadingTexture, 0, 0, 800, 480);
    TextureRegion loadingBarRegion = new TextureRegion(loadingTexture, 0, 482, 380, 30);
    TextureRegion preparationCounterRegion;
    TextureRegion shelfRegion;
    TextureRegion floorRegion;
    TextureRegion wallRegion;
    TextureRegion ingredientPlateRegion;
    TextureRegion fryingPanRegion;
    TextureRegion statBarRegion;
    TextureRegion cuttingRegion;
    TextureRegion timerOutlineRegion;
    TextureRegion potRegion;
    TextureRegion potLidRegion;
    TextureRegion buttonMenuRegion;
    TextureRegion moyPlateRegion;
    TextureRegion customerPlateEatenRegion;
    TextureRegion customerPlateRegion;
    TextureRegion hourglassRegion;
    /**
     * Each array's length sets how many numbered regions loadRegions looks up: 11 here fetches
     * ingredient0 through ingredient10. A longer array needs matching regions in items.pack,
     * otherwise the extra entries are set to null.
     */
    TextureRegion[] ingredientRegions = new TextureRegion[11];
    TextureRegion[] doorRegions = new TextureRegion[8];
    TextureRegion[] spareSet5Regions = new TextureRegion[5]; // Set of 5 regions, not filled by loadAssets
    TextureRegion[] spareSet3Regions = new TextureRegion[3]; // Set of 3 regions, not filled by loadAssets
    TextureRegion[] stoveRegions = new TextureRegion[8];
    TextureRegion[] blenderRegions = new TextureRegion[8];
    TextureRegion[] settingsIconOffRegions = new TextureRegion[3];
    TextureRegion[] settingsIconRegions = new TextureRegion[4];
    TextureRegion[] menuIconRegions = new TextureRegion[3];
    TextureRegion[] statRegions = new TextureRegion[3];
    TextureRegion[] moyFrontRegions = new TextureRegion[3];
    TextureRegion[] moyBackRegions = new TextureRegion[3];
    TextureRegion[] moySideRegions = new TextureRegion[3];
    TextureRegion[] moySideTiredRegions = new TextureRegion[3];
    TextureRegion[] moyFrontTiredRegions = new TextureRegion[3];
    /**
     * Sized from WheelHud.recipes, so every dish needs a matching dishN region in items.pack.
     */
    TextureRegion[] dishRegions = new TextureRegion[WheelHud.recipes.length];
    TextureRegion[] coinRegions = new TextureRegion[10];
    TextureRegion[] upgradeIconRegions = new TextureRegion[6];
    TextureRegion[] counterRegions = new TextureRegion[8];
    TextureRegion[] outdoorWallRegions = new TextureRegion[5];
    TextureRegion[] outdoorDoorRegions = new TextureRegion[5];
    TextureRegion[] outdoorWindowRegions = new TextureRegion[5];
    TextureRegion[] outdoorRoofRegions = new TextureRegion[5];
    TextureRegion[] outdoorUpgradeRegions = new TextureRegion[5];
    TextureRegion[] customerPinkRegions = new TextureRegion[3];
    TextureRegion[] customerBeigeRegions = new TextureRegion[3];
    TextureRegion[] customerYellowRegions = new TextureRegion[3];
    TextureRegion[] customerTealRegions = new TextureRegion[3];
    TextureRegion[] customerBlueRegions = new TextureRegion[3];
    TextureRegion[] ingredientPreparedRegions = new TextureRegion[11];
    TextureRegion[] stoveBrokenRegions = new TextureRegion[8];
    TextureRegion[] blenderBrokenRegions = new TextureRegion[8];
    TextureRegion[] closeButtonRegions = new TextureRegion[9];
    TextureRegion[] dirtyRegions = new TextureRegion[5];
    TextureRegion[] outdoorExtraRegions = new TextureRegion[5];
    TextureRegion[] foodCrumbRegions = new TextureRegion[3];
    TextureRegion[] smileyRegions = new TextureRegion[3];

    /**
     * At 1 the loading image is drawn opaque with blending off; update lowers it to 0 during the
     * fade.
     */
    float fadeAlpha = 1f;
    /**
     * Seconds the finished loading screen stays fully shown before the fade begins.
     */
    float delayTimer = 0.5f;
    /**
     * Used only for the loading screen and freed by dispose; its default projection covers the
     * screen in pixels.
     */
    SpriteBatch batch = new SpriteBatch();
    public AssetManager assets;
    /**
     * Becomes true only after loadAssets has filled the fields; MainGame polls it to leave the
     * loading state.
     */
    public boolean loaded;

    public Assets() {
        // Linear filtering is requested only for font.png; the other queued textures keep the
        // loader defaults.
        TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
        param.magFilter = param.minFilter = Texture.TextureFilter.Linear;
        assets = new AssetManager();
        // load only queues a file; nothing is read until update steps the manager.
        assets.load("font.png", Texture.class, param);
        assets.load("black.png", Texture.class);
        assets.load("items.pack", TextureAtlas.class);
        // Only the skeleton atlases are queued; their json files are parsed later in loadAssets.
        assets.load("cutting/skeleton.atlas", TextureAtlas.class);
        assets.load("pot/skeleton.atlas", TextureAtlas.class);
        assets.load("frying/skeleton.atlas", TextureAtlas.class);
        assets.load("sounds/music.mp3", Music.class);
        assets.load("sounds/blender.mp3", Sound.class);
        assets.load("sounds/boil.mp3", Sound.class);
        assets.load("sounds/buy_item.mp3", Sound.class);
        assets.load("sounds/cut_food.mp3", Sound.class);
        assets.load("sounds/door_close.mp3", Sound.class);
        assets.load("sounds/door_open.mp3", Sound.class);
        assets.load("sounds/food_ready.mp3", Sound.class);
        assets.load("sounds/fry.mp3", Sound.class);
        assets.load("sounds/lvl_up.mp3", Sound.class);
        assets.load("sounds/poke_sound.mp3", Sound.class);
        assets.load("sounds/eat_sound.mp3", Sound.class);
        assets.load("sounds/scribble.mp3", Sound.class);
        assets.load("sounds/button.mp3", Sound.class);
        assets.load("sounds/cash.mp3", Sound.class);
    }

    /**
     * Builds floors/floor<index>.png, so 3 gives floors/floor3.png, and cuts an 804x240 region. If
     * a floor is already present, -1 stops after dispose() on it, and floorTexture and floorRegion still
     * refer to it.
     */
    public void loadFloor(int index) {
        // The old GPU texture is freed before the field is replaced, so repeated swaps do not pile
        // up textures.
        if (floorTexture != null) {
            floorTexture.dispose();
            if (index == -1) return;
        }
        floorTexture = new Texture(Gdx.files.internal(("floors/floor") + index + (".png")));
        // Linear filtering smooths the texture when it is scaled to the screen.
        floorTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The region is cut from the top-left corner at a fixed size, whatever the image's real
        // size.
        floorRegion = new TextureRegion(floorTexture, 0, 0, 804, 240);
    }

    /**
     * Same pattern as loadFloor, for walls/wall<index>.png with an 802x312 region. If a wall is
     * present, -1 stops after dispose() on it.
     */
    public void loadWall(int index) {
        if (wallTexture != null) {
            wallTexture.dispose();
            if (index == -1) return;
        }
        wallTexture = new Texture(Gdx.files.internal(("walls/wall") + index + (".png")));
        wallTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The same fixed-size, top-left cut applies as for the floor.
        wallRegion = new TextureRegion(wallTexture, 0, 0, 802, 312);
    }

    /**
     * Frees only the loading image and the loading batch; manager-loaded assets stay alive until
     * disposeManager.
     */
    public void dispose() {
        loadingTexture.dispose();
        batch.dispose();
    }

    /**
     * Size in texture pixels, returned as a float for layout arithmetic.
     */
    public float heightOf(TextureRegion region) {
        return region.getRegionHeight();
    }

    /**
     * Draws with its own batch, not MainGame's 800x480 one, so layout positions are multiplied by
     * scaleX and scaleY. On a 1200x720 screen the bar starts at 315,177. The bar is assets.getProgress()
     * times 380 layout units wide, so 0.5 gives 190.
     */
    public void render() {
        batch.begin();
        // At full opacity the cover image replaces everything, so blending is switched off; during
        // the fade the batch colour carries fadeAlpha.
        if (fadeAlpha == 1f)
            batch.disableBlending();
        else batch.setColor(1f, 1f, 1f, fadeAlpha);
        // Drawn in physical pixels to fill the whole screen, unlike the bar, which is scaled from
        // layout units.
        batch.draw(loadingRegion, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Blending is turned back on before the bar so its transparent parts and fadeAlpha take
        // effect.
        batch.enableBlending();
        batch.draw(loadingBarRegion, 210f * scaleX, 118f * scaleY, assets.getProgress() * 380f * scaleX, 30f * scaleY);
        // The colour stays on the batch after end(), so the next frame's draws start with this
        // alpha.
        batch.setColor(1f, 1f, 1f, fadeAlpha);
        batch.end();
    }

    /**
     * true loads outdoor.png and cuts an 800x480 region. false calls dispose() on outdoorTexture, so it
     * must follow a true call, and outdoorImageRegion still refers to that texture afterwards.
     */
    public void loadOutdoor(boolean load) {
        if (load) {
            outdoorTexture = new Texture(Gdx.files.internal(("outdoor.png")));
            outdoorTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            outdoorImageRegion = new TextureRegion(outdoorTexture, 0, 0, 800, 480);
        } else outdoorTexture.dispose();
    }

    public float widthOf(TextureRegion region) {
        return region.getRegionWidth();
    }

    /**
     * AssetManager.dispose frees every asset it loaded, so fields fetched in loadAssets must not
     * be used afterwards. The floor, wall and outdoor textures are not covered by this.
     */
    public void disposeManager() {
        assets.dispose();
    }

    /**
     * Once assets.update() reports true, this waits out delayTimer and then fades at 1.2 per second,
     * about 0.83 s from opaque. Callers must stop calling it once loaded is true, because another
     * call would pass the zero check again and repeat loadAssets and dispose.
     */
    public void update(float delta) {
        // Stepping the manager twice a frame speeds up loading; the second call also reports
        // whether every queued asset is done.
        assets.update();
        // Drawing comes before the done check, so the loading image stays up through both the wait
        // and the fade.
        render();
        if (assets.update()) {
            // With delayTimer at 0.5, the finished screen is held for half a second before fading.
            delayTimer -= delta;
            if (delayTimer <= 0) {
                // MainGame caps delta at 0.04, so alpha drops by at most 0.048 per frame and the
                // fade from 1 takes at least 21 frames.
                fadeAlpha -= 1.2f * delta;
                if (fadeAlpha < 0f) {
                    fadeAlpha = 0f;
                    // loadAssets runs before loaded is set, so MainGame never sees loaded while
                    // fields are unfilled. dispose comes last, and render must not run after it
                    // because its batch is gone.
                    loadAssets();
                    loaded = true;
                    dispose();
                }
            }
        }
    }

    /**
     * Runs only from update, after assets.update() has returned true. font.fnt and the skeleton json
     * files are read straight from files, not through the manager. Each json pairs with the atlas
     * in the same folder.
     */
    public void loadAssets() {
        // AssetManager.get throws for an asset that is not yet loaded, which is why this runs only
        // after the queue reports done.
        musicSound = assets.get("sounds/music.mp3", Music.class);
        // The music starts silent; MainGame fades it in to 0.4.
        musicSound.setVolume(0f);
        blenderSound = assets.get("sounds/blender.mp3", Sound.class);
        boilSound = assets.get("sounds/boil.mp3", Sound.class);
        buyItemSound = assets.get("sounds/buy_item.mp3", Sound.class);
        cutFoodSound = assets.get("sounds/cut_food.mp3", Sound.class);
        doorCloseSound = assets.get("sounds/door_close.mp3", Sound.class);
        doorOpenSound = assets.get("sounds/door_open.mp3", Sound.class);
        foodReadySound = assets.get("sounds/food_ready.mp3", Sound.class);
        frySound = assets.get("sounds/fry.mp3", Sound.class);
        levelUpSound = assets.get("sounds/lvl_up.mp3", Sound.class);
        pokeSound = assets.get("sounds/poke_sound.mp3", Sound.class);
        scribbleSound = assets.get("sounds/scribble.mp3", Sound.class);
        eatSound = assets.get("sounds/eat_sound.mp3", Sound.class);
        buttonSound = assets.get("sounds/button.mp3", Sound.class);
        cashSound = assets.get("sounds/cash.mp3", Sound.class);
        fontTexture = assets.get("font.png", Texture.class);
        // The font page is the top-left 512x256 of font.png, which was loaded with linear
        // filtering. BitmapFont takes its glyph images from this region, and false keeps them
        // unflipped.
        TextureRegion fontRegion = new TextureRegion(fontTexture, 0, 0, 512, 256);
        fontRenderer = new BitmapFont(Gdx.files.internal("font.fnt"), fontRegion, false);
        TextureAtlas cuttingAtlas = assets.get("cutting/skeleton.atlas", TextureAtlas.class);
        // readSkeletonData parses the json immediately, during this frame, and takes attachment
        // images from the given atlas.
        cuttingSkeleton = new SkeletonJson(cuttingAtlas).readSkeletonData(Gdx.files.internal("cutting/skeleton.json"));
        TextureAtlas potAtlas = assets.get("pot/skeleton.atlas", TextureAtlas.class);
        potSkeleton = new SkeletonJson(potAtlas).readSkeletonData(Gdx.files.internal("pot/skeleton.json"));
        TextureAtlas fryingAtlas = assets.get("frying/skeleton.atlas", TextureAtlas.class);
        fryingSkeleton = new SkeletonJson(fryingAtlas).readSkeletonData(Gdx.files.internal("frying/skeleton.json"));
        // findRegion returns null for a name missing from items.pack, so a misspelled name only
        // shows up when that field is drawn.
        itemsAtlas = assets.get("items.pack", TextureAtlas.class);
        preparationCounterRegion = itemsAtlas.findRegion("preparationCounter");
        shelfRegion = itemsAtlas.findRegion("shelf");
        ingredientPlateRegion = itemsAtlas.findRegion("ingredientPlate");
        potLidRegion = itemsAtlas.findRegion("potLid");
        potRegion = itemsAtlas.findRegion("pot");
        fryingPanRegion = itemsAtlas.findRegion("fryingPan");
        buttonMenuRegion = itemsAtlas.findRegion("button_menu");
        moyPlateRegion = itemsAtlas.findRegion("moyPlate");
        customerPlateEatenRegion = itemsAtlas.findRegion("customerPlateEaten");
        customerPlateRegion = itemsAtlas.findRegion("customerPlate");
        hourglassRegion = itemsAtlas.findRegion("hourglass");
        customerBubbleRegion = itemsAtlas.findRegion("customerBubble");
        handRegion = itemsAtlas.findRegion("hand");
        soupEmptyRegion = itemsAtlas.findRegion("soupEmpty");
        soupEmptyLargeRegion = itemsAtlas.findRegion("soupEmptyLarge");
        repairIconRegion = itemsAtlas.findRegion("repairIcon");
        upgradePriceRegion = itemsAtlas.findRegion("upgradePrice");
        upgradeArrowRegion = itemsAtlas.findRegion("upgradeArrow");
        upgradeArrowLeftRegion = itemsAtlas.findRegion("upgradeArrowLeft");
        upgradeLineRegion = itemsAtlas.findRegion("upgradeLine");
        upgradeUnlockedRegion = itemsAtlas.findRegion("upgradeUnlocked");
        upgradeLockedRegion = itemsAtlas.findRegion("upgradeLocked");
        upgradeLevelRegion = itemsAtlas.findRegion("upgradeLevel");
        upgradeButtonRegion = itemsAtlas.findRegion("upgradeButton");
        statBarRegion = itemsAtlas.findRegion("statBar");
        cuttingRegion = itemsAtlas.findRegion("cutting");
        timerOutlineRegion = itemsAtlas.findRegion("timerOutline");
        moySleepingRegion = itemsAtlas.findRegion("moySleeping");
        moyBlinkRegion = itemsAtlas.findRegion("moyBlink");
        moyBlinkSideRegion = itemsAtlas.findRegion("moyBlinkSide");
        tealBlinkRegion = itemsAtlas.findRegion("tealBlink");
        pinkBlinkRegion = itemsAtlas.findRegion("pinkBlink");
        yellowBlinkRegion = itemsAtlas.findRegion("yellowBlink");
        blueBlinkRegion = itemsAtlas.findRegion("blueBlink");
        beigeBlinkRegion = itemsAtlas.findRegion("beigeBlink");
        shopDoneRegion = itemsAtlas.findRegion("shopDone");
        leaveOutdoorRegion = itemsAtlas.findRegion("leaveOutdoor");
        outdoorGroundRegion = itemsAtlas.findRegion("outdoorGround");
        sleepyZRegion = itemsAtlas.findRegion("sleepyZ");
        tvReadyRegion = itemsAtlas.findRegion("tvReady");
        antennaRegion = itemsAtlas.findRegion("antenna");
        ageBarBackRegion = itemsAtlas.findRegion("age_bar_bk");
        ageBackRegion = itemsAtlas.findRegion("age_bk");
        ageBarOutlineRegion = itemsAtlas.findRegion("age_bar_outline");
        dusterRegion = itemsAtlas.findRegion("duster");
        dirtySpiderRegion = itemsAtlas.findRegion("dirtySpider");
        blackTexture = assets.get("black.png", Texture.class);
        // Only the top-left 2x2 pixels of black.png are used.
        blackPixelRegion = new TextureRegion(blackTexture, 0, 0, 2, 2);
        // These calls depend on itemsAtlas being set above. Lookups match exact names, so
        // ingredient1 and ingredientPrepared1, or settings_icon0 and settings_icon_off0, never
        // collide.
        loadRegions(closeButtonRegions, "close");
        loadRegions(counterRegions, "counter");
        loadRegions(upgradeIconRegions, "upgradeIcon");
        loadRegions(coinRegions, "coin");
        loadRegions(dishRegions, "dish");
        loadRegions(settingsIconOffRegions, "settings_icon_off");
        loadRegions(settingsIconRegions, "settings_icon");
        loadRegions(menuIconRegions, "menuIcon");
        loadRegions(ingredientRegions, "ingredient");
        loadRegions(ingredientPreparedRegions, "ingredientPrepared");
        loadRegions(doorRegions, "door");
        loadRegions(stoveRegions, "stove");
        loadRegions(stoveBrokenRegions, "stoveBroken");
        loadRegions(statRegions, "stat");
        loadRegions(blenderRegions, "blender");
        loadRegions(blenderBrokenRegions, "blenderBroken");
        loadRegions(moyFrontRegions, "moyFront");
        loadRegions(smileyRegions, "smiley");
        loadRegions(moyBackRegions, "moyBack");
        loadRegions(moySideRegions, "moySide");
        loadRegions(moySideTiredRegions, "moySideTired");
        loadRegions(moyFrontTiredRegions, "moyFrontTired");
        loadRegions(outdoorWallRegions, "outdoorWall");
        loadRegions(outdoorExtraRegions, "outdoorExtra");
        loadRegions(outdoorDoorRegions, "outdoorDoor");
        loadRegions(outdoorWindowRegions, "outdoorWindow");
        loadRegions(outdoorUpgradeRegions, "outdoorUpgrade");
        loadRegions(outdoorRoofRegions, "outdoorRoof");
        loadRegions(dirtyRegions, "dirty");
        loadRegions(foodCrumbRegions, "foodCrumb");
        loadRegions(customerBlueRegions, "customerBlue");
        loadRegions(customerTealRegions, "customerTeal");
        loadRegions(customerYellowRegions, "customerYellow");
        loadRegions(customerBeigeRegions, "customerBeige");
        loadRegions(customerPinkRegions, "customerPink");
    }

    /**
     * Fills regions[i] with the region named prefix plus i: close with 9 slots fetches close0 to
     * close8. A missing name stores null rather than failing.
     */
    private void loadRegions(TextureRegion[] regions, String prefix) {
        for (int i = 0; i < regions.length; i++)
            regions[i] = itemsAtlas.findRegion(prefix + i);
    }
}
