/*
 * Drives the libGDX lifecycle. create builds preferences, an 800x480 batch, strings, assets and
 * the game screen. Each render maps touches into that 800x480 space, caps delta, and runs either
 * the loading screen or, once assets report loaded, the game screen with music fade-in and the
 * exit prompt. While consent is pending, frames are only cleared. pause saves progress once
 * loading has finished, and dispose frees the batch and the asset manager.
 */
package app.actor;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class MainGame implements ApplicationListener {

    Assets assets;
    Preferences prefs;
    SpriteBatch batch;
    public GameScreen world;
    ReminderStrings strings;
    /**
     * touchX and touchY hold the pointer in 800x480 layout units and are recomputed every frame;
     * delta is the capped frame time.
     */
    public float delta, cooldown, touchX, touchY, backCooldown;
    private boolean touched, started;
    boolean gdprPending;
    ExitPrompt exitPrompt;
    int state = 0; //0 - loading screen, 1- everything else
    public AdService ads;

    public MainGame(AdService ads) {
        this.ads = ads;
    }

    /**
     * Asks only when shownGDPR has never been saved; gdprPending then holds the game until the
     * callback clears it.
     */
    private void showGdprPrompt() {
        if (!prefs.contains("shownGDPR")) {
            gdprPending = true;
            ads.requestConsent(new GdprConsentCallback(this));
        }
    }

    /**
     * While sound is on, musicSound.getVolume() rises by delta/10 per frame up to 0.4, so it takes 4
     * seconds from 0. cooldown runs down only while the music is still null.
     */
    private void updateAudio() {
        // Audio updates
        if (assets.musicSound != null) {
            if (world.soundOn && assets.musicSound.getVolume() < 0.4f) {
                assets.musicSound.setVolume(assets.musicSound.getVolume() + delta / 10f);
                if (assets.musicSound.getVolume() > 0.4f) assets.musicSound.setVolume(0.4f);
            }
            if (world.musicOn && !assets.musicSound.isPlaying()) assets.musicSound.play();
            if (!world.musicOn && assets.musicSound.isPlaying()) assets.musicSound.pause();
        } else if (cooldown > 0) {
            cooldown -= delta;
            if (cooldown < 0) cooldown = 0;
        }
    }

    /**
     * A single flush at the end writes out whatever both saves put into prefs.
     */
    public void saveProgress() {
        world.saveState();
        world.outdoor.saveUnlocks();
        prefs.flush();
    }

    @Override
    public void resume() {
        // The back key is caught again on every resume; the rest waits until loading has finished,
        // because started is false before that.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        if (!started) return;
        exitPrompt.restaurant.resume();
    }

    // Sets up preferences, the batch, the assets and the screens
    @Override
    public void create() {
        prefs = Gdx.app.getPreferences("restaurant2");
        batch = new SpriteBatch();
        // All game drawing uses an 800x480 layout space, whatever the real screen size.
        batch.getProjectionMatrix().setToOrtho2D(0f, 0f, 800f, 480f);
        strings = new ReminderStrings(ads.getCountryCode());
        assets = new Assets();
        world = new GameScreen(this, batch, assets, ads, prefs, strings);
        exitPrompt = new ExitPrompt(this);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    // Per-frame input, update and drawing
    @Override
    public void render() {
        // Maps the pointer into layout units and flips y so it counts from the bottom: on a
        // 1200x720 screen, a touch at 600,180 gives 400,360.
        touchX = Gdx.input.getX() * 800f / Gdx.graphics.getWidth();
        touchY = (Gdx.graphics.getHeight() - Gdx.input.getY()) * 480f / Gdx.graphics.getHeight();
        touched = Gdx.input.justTouched();
        // Capped at 0.04 s so a long stall cannot advance timers and fades by one large step.
        delta = Math.min(0.04f, Gdx.graphics.getDeltaTime());
        Gdx.graphics.getGL20().glClearColor(0f, 0f, 0f, 0);
        Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT);
        switch (state) {
            case 0: //Loading screen
                assets.update(delta);
                // initAnimations runs once, on the frame loading completes, before state 1 starts
                // updating the world.
                if (assets.loaded) {
                    world.initAnimations();
                    state = 1;
                    started = true;
                    showGdprPrompt();
                }
                break;
            case 1: //Main game
                // While consent is pending, the screen stays cleared and nothing updates or draws.
                if (gdprPending) break;
                if (world.adCountdown >= 0)
                    world.adCountdown -= delta;
                updateAudio();
                if (backCooldown >= 0)
                    backCooldown -= delta;
                // While the exit prompt is up, the world stops updating but is still drawn beneath
                // it.
                if (!exitPrompt.ready) world.update(delta);
                exitPrompt.updateState();
                world.render();
                exitPrompt.draw();
                break;
        }
    }

    @Override
    public void pause() {
        // Before loading ends there is nothing to save.
        if (!started) return;
        // A pending shop selection is saved before the general save.
        if (world.shop.shown && world.shop.selected > -1)
            world.shop.saveSelection();
        saveProgress();
        exitPrompt.restaurant.pause();
    }

    @Override
    public void resize(int width, int height) {
    }

    // Frees the batch and the asset manager
    @Override
    public void dispose() {
        batch.dispose();
        assets.disposeManager();
    }
}
