/*
 * Runs a per-station cooking timer that fills a green arc over 4.1 seconds, or 8.2 in slowMode,
 * then pulses its outline and shows a fading icon. start binds a customer, queues the station's
 * animations and starts a looping sound; update advances the timer each frame; draw renders it at
 * the station's fixed position. Once finished, release frees the chef's slot and returns the
 * customer. type 0 to 3 selects the animation, sound, position and slot rule, and the timer shares
 * game.blenderOffset and game.chef.usedFlags with the rest of the game.
 */
package app.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.Random;

public class Wheel {
    /**
     * Selects the station branch in start, draw, update and release. Case 0 uses potAnim and
     * boilSound, 1 fryingAnim and frySound, 2 the blender, and 3 cuttingAnim and cutFoodSound.
     */
    public int type;

    Customer customer;

    /**
     * Set by update when the timer completes and cleared by release. active gates draw and is set
     * by start.
     */
    public boolean finished;
    public boolean active;
    /**
     * Runs from 0 to 4.1 and is clamped to exactly 4.1, so the equality test in update matches on
     * every later frame.
     */
    private float elapsed;
    private float delta;

    /**
     * Scales the outline and the arc radius. After completion it oscillates between 0.9 and 1.1.
     */
    private float pulseScale;
    private float pulseSpeed = 0.2f;
    private boolean pulseDown;

    /**
     * The blender jitter target in −4..4 and the time left before a new one is picked.
     */
    private float wobbleTarget;
    private float wobbleTimer;

    private boolean slowMode;
    Random random = new Random();
    GameScreen game;
    Assets assets;
    SpriteBatch batch;
    ShapeRenderer shapeRenderer;
    /**
     * Starts at 2 and drops 2 per second. Because alpha is clamped to 1, the icon stays opaque for
     * 0.5 s and then fades over 0.5 s while ringOffset rises 60 per second.
     */
    private float flashTimer;
    private float ringOffset;
    /**
     * The id returned by loop, used by update to stop that sound instance.
     */
    long soundId;

    public Wheel(GameScreen game, int type) {
        this.type = type;
        this.game = game;
        this.assets = game.assets;
        this.batch = game.batch;
        this.shapeRenderer = game.shapeRenderer;

    }

    //Start timer on items
    public void start(Customer customer) {
        // Resets the timing state. finished, pulseDown and the wobble state are not reset here.
        this.customer = customer;
        active = true;
        elapsed = 0;
        pulseScale = 1;
        flashTimer = 0;
        slowMode = false;
        switch (type) {
            case 0:
                // Queues Action then Idle on track 0. slowMode inserts a second Action before
                // Idle.
                game.potAnim.addAnimation(0, "Action", false, 0);
                // slowMode is chosen when this station's duration value is below 0.2.
                if (game.rightStoveDur < 0.2f) {
                    slowMode = true;
                    game.potAnim.addAnimation(0, "Action", false, 0);
                }
                game.potAnim.addAnimation(0, "Idle", false, 0);
                if (game.soundOn) {
                    // The boil loop plays at 0.6 volume; the other loops use the default volume.
                    soundId = assets.boilSound.loop(0.6f);
                }
                break;
            case 1:
                game.fryingAnim.addAnimation(0, "Action", false, 0);
                if (game.leftStoveDur < 0.2f) {
                    slowMode = true;
                    game.fryingAnim.addAnimation(0, "Action", false, 0);
                }
                game.fryingAnim.addAnimation(0, "Idle", false, 0);
                if (game.soundOn) {
                    soundId = assets.frySound.loop();
                }
                break;
            case 2:
                // No animation is queued for the blender; its motion comes from updateWobble
                // moving game.blenderOffset.
                if (game.blenderDur < 0.2f) {
                    slowMode = true;
                }
                if (game.soundOn) {
                    soundId = assets.blenderSound.loop();
                }
                break;
            case 3:
                game.cuttingAnim.addAnimation(0, "Action", false, 0);
                game.cuttingAnim.addAnimation(0, "Idle", false, 0);
                // Type 3 copies orderStep into preparedSteps when the timer starts.
                customer.preparedSteps = customer.orderStep;

                if (game.soundOn) {
                    soundId = assets.cutFoodSound.loop();
                }
                break;
        }
    }

    /**
     * Clears the timer and hides it without stopping a looping sound, touching finished or freeing
     * the chef slot.
     */
    void reset() {
        active = false;
        elapsed = 0;
        pulseScale = 1;
        flashTimer = 0;
    }

    //Draws the timer at this station's position
    public void draw() {
        if (!active) return;

        switch (type) {
            case 0:
                // Each type has a fixed centre for its timer.
                drawItem(636, 382);
                break;
            case 1:
                drawItem(524, 373);
                break;
            case 2:
                drawItem(546, 55);
                break;
            case 3:
                drawItem(751, 196);
                break;
        }
    }

    /**
     * Needs start to have set customer. Types 0 to 2 free the slot at the customer's slotIndex.
     * Type 3 always frees slot 3 and clears hasSecondary instead of usesSlot.
     */
    public Customer release() {
        // Clears active and finished so the wheel stops drawing and updating.
        active = false;
        finished = false;
        if(type != 3){
            game.chef.usedFlags[customer.slotIndex] = false;
            customer.usesSlot = false;
        }else{
            game.chef.usedFlags[3] = false;
            customer.hasSecondary = false;
        }
        return customer;
    }

    //Jitters the blender offset back and forth while type 2 is running
    void updateWobble() {
        // When wobbleTimer runs out, a new interval of 0.01 to 0.06 s and a new target are drawn.
        // The offset moves toward the target at 160 units per second, for example 2.56 per 0.016 s
        // frame, and is clamped so it never overshoots.
        if (type == 2) {
            wobbleTimer -= delta;
            if (wobbleTimer < 0) {
                wobbleTimer = random.nextFloat() * 0.05f + 0.01f;
                wobbleTarget = ((random.nextFloat() - 0.5f) * 2) * 4;
            }
            if (game.blenderOffset < wobbleTarget) {
                game.blenderOffset += delta * 160;
                if (game.blenderOffset > wobbleTarget) {
                    game.blenderOffset = wobbleTarget;
                }
            } else {
                game.blenderOffset -= delta * 160;
                if (game.blenderOffset < wobbleTarget) {
                    game.blenderOffset = wobbleTarget;
                }
            }
        }
    }

    public void update(float delta) {
        // Kept for updateWobble, which takes no parameter.
        this.delta = delta;
        // Advances the completion flash; nothing changes once flashTimer reaches 0.
        if (flashTimer > 0) {
            flashTimer -= delta * 2;
            ringOffset += delta * 60;
        }

        //If wheel is in progress
        if (elapsed < 4.1f) {
            updateWobble();
            //Increase elapsed time
            if (slowMode) {
                // At half rate a slowMode timer needs 8.2 s to reach 4.1.
                elapsed += delta / 2;
            } else {
                elapsed += delta;
            }
            //Food has finished cooking
            if (elapsed >= 4.1f) {
                // Clamps any overshoot to 4.1, so 4.09 + 0.016 becomes 4.1 and the pulse branch
                // matches on every later frame.
                elapsed = 4.1f;

                startFlash();
                finished = true;
                // Stops only this type's looping sound by its stored id.
                switch (type) {
                    case 0:
                        assets.boilSound.stop(soundId);
                        break;
                    case 1:
                        assets.frySound.stop(soundId);
                        break;
                    case 2:
                        assets.blenderSound.stop(soundId);
                        break;
                    case 3:
                        assets.cutFoodSound.stop(soundId);
                        break;
                }
                assets.foodReadySound.play(0.8f);
            }
        } else if (elapsed == 4.1f) {
            //Reset the blender offset to 0
            game.blenderOffset = 0;
            //Item is cooked, pulse the outline
            if (pulseDown) {
                // At 0.2 per second, one swing between 0.9 and 1.1 takes 1 second.
                pulseScale += delta * pulseSpeed;
                if (pulseScale > 1.1f) {
                    pulseScale = 1.1f;
                    pulseDown = false;
                }

            } else {
                pulseScale -= delta * pulseSpeed;
                if (pulseScale < 0.9f) {
                    pulseScale = 0.9f;
                    pulseDown = true;
                }

            }
        }
    }

    void startFlash() {
        // Grants 30 experience once per completion and restarts the flash and the rising offset.
        game.addExperience(30);
        flashTimer = 2;
        ringOffset = 0;
    }

    public void drawItem(float xOffset, float yOffset) {
        //Draw timer outline
        batch.setColor(1, 1, 1, 0.4f);
        // Drawn at 40% alpha, centred on the given point and scaled about its centre by
        // pulseScale. The colour is then restored so later draws are unaffected.
        batch.draw(assets.timerOutlineRegion, xOffset - assets.heightOf(assets.timerOutlineRegion) / 2, yOffset - assets.widthOf(assets.timerOutlineRegion) / 2, assets.heightOf(assets.timerOutlineRegion) / 2, assets.widthOf(assets.timerOutlineRegion) / 2, assets.heightOf(assets.timerOutlineRegion), assets.widthOf(assets.timerOutlineRegion), pulseScale, pulseScale, 0);
        batch.setColor(1, 1, 1, 1);
        // The batch must be ended before ShapeRenderer draws and begun again afterwards, so
        // callers must call this with the batch already begun.
        batch.end();

        //Draw timer wheel
        shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
        // Blending is enabled so the arc's 0.7 alpha takes effect, then disabled again.
        Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
        //Draw wheel
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(95.0f / 255.0f, 211.0f / 255.0f, 95.0f / 255.0f, 0.7f);
        // The arc starts at 90° (the top) and sweeps clockwise in proportion to elapsed/4.1, for
        // example a half circle at 2.05 s, using 20 segments.
        shapeRenderer.arc(xOffset, yOffset, 20 * pulseScale, 90, -360 * (elapsed / 4.1f), 20);
        shapeRenderer.end();
        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

        batch.begin();

        if (flashTimer > 0) {
            float flash = flashTimer;
            //Draw the fading icon rising above the timer
            if (flash > 1) flash = 1;
            if (flash < 0) flash = 0;
            batch.setColor(1, 1, 1, flash);
            // Centred horizontally, starting 20 above the timer's centre and rising with
            // ringOffset.
            batch.draw(assets.ageBackRegion, xOffset - assets.heightOf(assets.ageBackRegion) / 2, yOffset + 20 + ringOffset, assets.heightOf(assets.ageBackRegion), assets.widthOf(assets.ageBackRegion));
            batch.setColor(1, 1, 1, 1);
        }
    }
}
