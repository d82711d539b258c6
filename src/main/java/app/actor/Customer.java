package app.actor;

import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class Customer {

    Random random = new Random();
    float timeStep;
    GameScreen game;
    Assets atlas;

    com.badlogic.gdx.graphics.g2d.SpriteBatch batch;
    int kind;
    float stateTimer = 0;

    float[] homePosition = {12, 175};
    float[] altPosition = {0, 85};
    Vector2 position = new Vector2();
    Vector2 target = new Vector2();
    Vector2 direction = new Vector2();
    boolean moving;
    boolean useAltPosition;
    int frame, mode;
    float frameTimer;
    boolean flapReverse;
    com.badlogic.gdx.utils.Array<Particle> particles = new com.badlogic.gdx.utils.Array<Particle>();
    float age;
    int frameIndex;
    boolean spinning;
    float spinAngle, spinTime;
    float opacity;
    float alpha;
    float spawnTimer;
    boolean bubbleShown;
    boolean celebrating;
    boolean showSecondary;
    int sizeIndex;
    float blinkTimer;
    boolean dragging;
    int variant;

    float hitFlash;
    float hitBaseY;
    float hitOffsetY;
    float hitBaseX;
    float xOffset;
    boolean usesSlot;
    boolean hasSecondary;
    boolean targetSet;
    int slotIndex;
    float opacityTarget;
    int poseIndex;

    Customer(GameScreen game, int mode) {
        this.game = game;
        this.mode = mode;
        atlas = game.assets;
        batch = game.batch;
        // Mode 1 keeps a zero offset.
        if (mode == 0) {
            xOffset = -10;
        } else if (mode == 2) {
            xOffset = 10;
        }
        position.set(homePosition[0], homePosition[1]);
    }

    private void spawnParticles() {
        // The loop walks backwards so that removeIndex does not skip the element shifted into slot
        // i.
        for (int i = particles.size - 1; i >= 0; i--) {
            Particle p = particles.get(i);
            p.update();
            if (!p.alive) {
                particles.removeIndex(i);
            }
        }
        spawnTimer -= timeStep;
        // Emits two crumbs every 0.3 seconds, each jittered by up to ±10 on both axes around the
        // dish.
        if (spawnTimer < 0) {
            particles.add(
                    new Particle(position.x + xOffset + 160 + (random.nextFloat() * 20f + -10f),
                            position.y + 87 + (random.nextFloat() * 20f + -10f))
            );
            particles.add(
                    new Particle(position.x + xOffset + 160 + (random.nextFloat() * 20f + -10f),
                            position.y + 87 + (random.nextFloat() * 20f + -10f))
            );
            spawnTimer = .3f;
        }
    }

    private class Particle {

        private Vector2 position = new Vector2();
        private Vector2 velocity = new Vector2();
        private float baseY;
        private int frameIndex = random.nextInt(3);
        boolean alive = true;

        Particle(float x, float y) {
            position.set(x, y);
            baseY = y;
            // Horizontal speed is 35 to 115 with a random sign, and upward speed is 120 to 200.
            velocity.x = random.nextFloat() * 80f + 35f;
            if (random.nextInt(2) == 0) {
                velocity.x *= -1;
            }
            velocity.y = random.nextFloat() * 80f + 120f;
        }

        public void draw() {
            // fade out once the particle falls below its starting height
            if (position.y < baseY - 10) {
                // For example, 30 units below start gives 1 - 20/40 = 0.5.
                float alpha = 1 - (baseY - 10 - position.y) / 40f;
                if (alpha < 0) {
                    alpha = 0;
                }
                if (alpha > 1) {
                    alpha = 1;
                }
                batch.setColor(1, 1, 1, alpha);
            }
            batch.draw(atlas.foodCrumbRegions[frameIndex], position.x - atlas.heightOf(atlas.foodCrumbRegions[frameIndex])/2, position.y - atlas.widthOf(atlas.foodCrumbRegions[frameIndex])/2,
                    atlas.heightOf(atlas.foodCrumbRegions[frameIndex])/2,atlas.widthOf(atlas.foodCrumbRegions[frameIndex])/2
                    ,atlas.heightOf(atlas.foodCrumbRegions[frameIndex]),atlas.widthOf(atlas.foodCrumbRegions[frameIndex]),1,1,0);
            batch.setColor(1, 1, 1, 1);
        }

        public void update() {
            // Gravity is 540 units per second squared, and the fall speed is capped at 600.
            velocity.y -= timeStep * 9 * 60;
            if (velocity.y < -600) {
                velocity.y = -600;
            }
            // The crumb is dropped 50 units below where it started. draw fades it from 10 below to
            // fully transparent at 50 below.
            if (position.y < baseY - 50) {
                alive = false;
            }

            position.x += velocity.x * timeStep;
            position.y += velocity.y * timeStep;
        }
    }

    void update(float timeStep) {
        this.timeStep = timeStep;
        updateOpacity();
        if (hitFlash > 0) {
            hitFlash -= timeStep * 2;
            hitOffsetY += timeStep * 60;
        }
        if (moving) {
            age += timeStep;
        }
        blinkTimer -= timeStep;
        if (blinkTimer < 0) {
            blinkTimer = random.nextFloat() * 4f + 2.2f;
        }
        if (bubbleShown && moving) {
            spawnParticles();
        }
        // Dims to half alpha at one unit per second while another customer holds the zone. It
        // recovers to 1 otherwise.
        final Customer occupant = game.chef.heldPlayer;
        if (occupant != null && occupant != this) {
            if (alpha > .5f) {
                alpha -= timeStep;
            }
            if (alpha < .5f) {
                alpha = .5f;
            }
        } else {
            if (alpha < 1) {
                alpha += timeStep;
                if (alpha > 1) {
                    alpha = 1;
                }
            }
        }
        updateSpin();
        updateBubble();
        // Steering runs only when fully visible and not seated. This holds the customer still
        // during fades and while eating.
        if (this.opacity == 1 && !moving) {
            steer();
        }
    }

    void draw() {
        batch.setColor(1, 1, 1, opacity);
        // Cases 0 to 4 match the range of random.nextInt(5) in spawn.
        switch (variant) {
            case 0:
                batch.draw(atlas.customerPinkRegions[frame], position.x, position.y, atlas.heightOf(atlas.customerPinkRegions[frame]),atlas.widthOf(atlas.customerPinkRegions[frame]));
                // The blink overlay is shown for the last 0.25 s before blinkTimer resets to
                // between 2.2 and 6.2 s.
                if (blinkTimer <= .25f) {
                    batch.draw(atlas.pinkBlinkRegion, 20 + position.x, position.y + 41, atlas.heightOf(atlas.pinkBlinkRegion),atlas.widthOf(atlas.pinkBlinkRegion));
                }
                break;
            case 1:
                batch.draw(atlas.customerBeigeRegions[frame], position.x, position.y, atlas.heightOf(atlas.customerBeigeRegions[frame]),atlas.widthOf(atlas.customerBeigeRegions[frame]));
                if (blinkTimer <= .25f) {
                    batch.draw(atlas.beigeBlinkRegion, 24.8f + position.x, 43.6f + position.y,atlas.heightOf(atlas.beigeBlinkRegion),atlas.widthOf(atlas.beigeBlinkRegion));
                }
                break;
            case 2:
                batch.draw(atlas.customerTealRegions[frame], position.x, position.y, atlas.heightOf(atlas.customerTealRegions[frame]),atlas.widthOf(atlas.customerTealRegions[frame]));
                if (blinkTimer <= .25f) {
                    batch.draw(atlas.tealBlinkRegion, 31 + position.x, 43 + position.y,atlas.heightOf(atlas.tealBlinkRegion),atlas.widthOf(atlas.tealBlinkRegion));
                }
                break;
            case 3:
                batch.draw(atlas.customerYellowRegions[frame], position.x, position.y, atlas.heightOf(atlas.customerYellowRegions[frame]),atlas.widthOf(atlas.customerYellowRegions[frame]));
                if (blinkTimer <= .25f) {
                    batch.draw(atlas.yellowBlinkRegion, 20 + position.x, position.y + 41,atlas.heightOf(atlas.yellowBlinkRegion),atlas.widthOf(atlas.yellowBlinkRegion));
                }
                break;
            case 4:
                batch.draw(atlas.customerBlueRegions[frame], position.x, position.y,atlas.heightOf(atlas.customerBlueRegions[frame]),atlas.widthOf(atlas.customerBlueRegions[frame]));
                if (blinkTimer <= .25f) {
                    batch.draw(atlas.blueBlinkRegion, 21.2f + position.x, 43.2f + position.y,atlas.heightOf(atlas.blueBlinkRegion),atlas.widthOf(atlas.blueBlinkRegion));
                }
                break;
        }
        batch.setColor(1, 1, 1, 1);
    }

    void render() {
        if (spinning) {
            batch.draw(atlas.hourglassRegion, 55 + position.x, position.y + 110, atlas.heightOf(atlas.hourglassRegion)/2,atlas.widthOf(atlas.hourglassRegion)/2,atlas.heightOf(atlas.hourglassRegion),atlas.widthOf(atlas.hourglassRegion),1,1,spinAngle);
        }
        else if (!bubbleShown && moving && !celebrating) {
            batch.setColor(1, 1, 1, alpha);
            batch.draw(atlas.customerBubbleRegion, 45 + position.x, 100 + position.y,atlas.heightOf(atlas.customerBubbleRegion),atlas.widthOf(atlas.customerBubbleRegion));
            // Layout values 7 to 17 map to ingredientRegions 0 to 10. Values 3 to 6 go to
            // drawBadge, and anything else falls back to the whole dish.
            if (frameIndex < WheelHud.pieceLayouts[kind].length
                    && WheelHud.pieceLayouts[kind][frameIndex] >= 7
                    && WheelHud.pieceLayouts[kind][frameIndex] <= 17) {
                batch.draw(atlas.ingredientRegions[WheelHud.pieceLayouts[kind][frameIndex] - 7], 98 + position.x - atlas.heightOf(atlas.ingredientRegions[WheelHud.pieceLayouts[kind][frameIndex] - 7]) / 2, position.y + 151 - atlas.widthOf(atlas.ingredientRegions[WheelHud.pieceLayouts[kind][frameIndex] - 7]) / 2,atlas.heightOf(atlas.ingredientRegions[WheelHud.pieceLayouts[kind][frameIndex] - 7]),atlas.widthOf(atlas.ingredientRegions[WheelHud.pieceLayouts[kind][frameIndex] - 7]));
            }
            else if (frameIndex < WheelHud.pieceLayouts[kind].length
                    && WheelHud.pieceLayouts[kind][frameIndex] >= 3
                    && WheelHud.pieceLayouts[kind][frameIndex] <= 6) {
                drawBadge(WheelHud.pieceLayouts[kind][frameIndex]);
            } else if (!bubbleShown) {
                batch.draw(atlas.dishRegions[kind], 98 + position.x - atlas.heightOf(atlas.dishRegions[kind]) / 2, position.y + 151 - atlas.widthOf(atlas.dishRegions[kind]) / 2,atlas.heightOf(atlas.dishRegions[kind]),atlas.widthOf(atlas.dishRegions[kind]));
            }
            batch.setColor(1, 1, 1, 1);
        } else if (bubbleShown && moving) {
            batch.draw(atlas.dishRegions[kind], 159 + position.x + xOffset - atlas.heightOf(atlas.dishRegions[kind]) / 2, 66 + position.y,atlas.heightOf(atlas.dishRegions[kind]),atlas.widthOf(atlas.dishRegions[kind]));
            for (Particle particle : particles) {
                particle.draw();
            }
        }
        else if (celebrating && moving) {
            // kinds 10 to 12 and 13 to 15 leave their own empty-dish art, and every other kind
            // leaves an eaten plate.
            if (kind >= 10 && kind <= 12) {
                batch.draw(atlas.soupEmptyRegion, 127 + position.x + xOffset, 55 + position.y,atlas.heightOf(atlas.soupEmptyRegion),atlas.widthOf(atlas.soupEmptyRegion));
            } else if (kind >= 13 && kind <= 15) {
                batch.draw(atlas.soupEmptyLargeRegion, 127 + position.x + xOffset, 55 + position.y,atlas.heightOf(atlas.soupEmptyLargeRegion),atlas.widthOf(atlas.soupEmptyLargeRegion));
            } else {
                batch.draw(atlas.customerPlateEatenRegion, 127 + position.x + xOffset, 55 + position.y,atlas.heightOf(atlas.customerPlateEatenRegion),atlas.widthOf(atlas.customerPlateEatenRegion));
            }
        }
        if (showSecondary) {
            batch.setColor(1, 1, 1, opacity);
            batch.draw(atlas.smileyRegions[sizeIndex], 54 + position.x, 110 + position.y,atlas.heightOf(atlas.smileyRegions[sizeIndex]),atlas.widthOf(atlas.smileyRegions[sizeIndex]));
            batch.setColor(1, 1, 1, 1);
        }
        // hitFlash starts at 2 and falls by 2 per second, so the coin is opaque for 0.5 s and then
        // fades out over the next 0.5 s.
        if (hitFlash > 0) {
            float opacity = hitFlash;
            if (opacity > 1) {
                opacity = 1;
            }
            if (opacity < 0) {
                opacity = 0;
            }
            batch.setColor(1, 1, 1, opacity);
            batch.draw(atlas.coinRegions[0], 48 + hitBaseX, 115 + hitBaseY + hitOffsetY,atlas.heightOf(atlas.coinRegions[0]),atlas.widthOf(atlas.coinRegions[0]));
            batch.setColor(1, 1, 1, 1);
        }
    }

    void startBubble() {
        bubbleShown = true;
        if (game.soundOn) atlas.eatSound.play();
    }

    /**
     * Frees any held slots before turning back, so a slot is never left marked taken after this
     * customer leaves.
     */
    void resetTarget() {
        if (usesSlot) {
            game.chef.usedFlags[slotIndex] = false;
            usesSlot = false;
        }
        if (hasSecondary) {
            game.chef.usedFlags[3] = false;
            hasSecondary = false;
        }
        dragging = true;
        moving = false;
        spinning = false;
        // Modes 1 and 2 retrace the alt waypoint only if they passed through it on the way in.
        switch (mode) {
            case 0:
                target.set(homePosition[0], homePosition[1]);
                break;
            case 1:
                if (useAltPosition) {
                    target.set(altPosition[0], altPosition[1]);
                } else {
                    target.set(homePosition[0], homePosition[1]);
                }
                break;
            case 2:
                if (useAltPosition) {
                    target.set(altPosition[0], altPosition[1]);
                } else {
                    target.set(homePosition[0], homePosition[1]);
                }
                break;
        }
    }

    void steer() {
        updateFrame();
        float factor;
        // Within 20 units, speed scales down with distance. For example, at 10 units away it moves
        // 150 * 10/20 = 75 per second.
        if (position.dst(target) < 20) {
            factor = position.dst(target) / 20f;
        } else {
            factor = 1;
        }
        // Because the distance here is over 3, the length is never zero and the division is
        // defined.
        if (position.dst(target) > 3) {
            direction.x = target.x - position.x;
            direction.y = target.y - position.y;
            float length = (float) Math.sqrt(direction.x * direction.x + direction.y * direction.y);
            direction.x /= length;
            direction.y /= length;
            position.x += direction.x * timeStep * 150 * factor;
            position.y += direction.y * timeStep * 150 * factor;
        } else {
            // arrived: fade out when leaving, sit down, or head for the next waypoint
            if (dragging && (mode == 0 || (target.x == homePosition[0] && target.y == homePosition[1]))) {
                opacityTarget = 0;
            } else if (!dragging && (mode == 0 || useAltPosition)) {
                moving = true;
                targetSet = true;
                spinning = true;
                frameIndex = 0;
            } else {
                // Otherwise this arrival is a waypoint. Leaving continues to home, and arriving
                // continues to the seat (130,96 for mode 1, 96,10 for mode 2). useAltPosition
                // records that the alt waypoint was passed.
                if (dragging) {
                    target.set(homePosition[0], homePosition[1]);
                } else {
                    if (mode == 1) {
                        target.set(130, 96);
                    } else {
                        target.set(96, 10);
                    }
                }
                useAltPosition = true;
            }
            frame = 0;
        }
    }

    void spawn() {
        switch (mode) {
            case 0:
                target.set(165, 184);
                break;
            case 1:
                target.set(altPosition[0], altPosition[1]);
                break;
            case 2:
                target.set(altPosition[0], altPosition[1]);
                break;
        }
        // Counted back down in updateOpacity once the fade-out reaches zero. Each spawn must be
        // paired with exactly one fade-out, or game.customerCount drifts.
        game.customerCount++;
        useAltPosition = false;
        celebrating = false;
        dragging = false;
        stateTimer = 0;
        showSecondary = false;
        usesSlot = true;
        // The customer starts invisible with target 1. update only steers once opacity is exactly
        // 1, so the walk begins after a one-second fade-in.
        opacity = 0;
        poseIndex = -1;
        age = 0;
        opacityTarget = 1;
        variant = random.nextInt(5);
        // The tutorial uses a fixed order and claims slot 1 here itself.
        if (game.tutorial) {
            kind = 1;
            slotIndex = 1;
            game.chef.usedFlags[1] = true;
        } else {
            // The result holds kind, slot index, and a flag that is 1 when the secondary slot 3 is
            // also held. resetTarget frees both.
            int[] result = game.chef.rollSlots();
            kind = result[0];
            slotIndex = result[1];
            hasSecondary = (result[2] == 1);
        }
    }

    /**
     * Opacity moves toward opacityTarget at one unit per second, so a full fade takes one second.
     * The decrement of game.customerCount balances the increment in spawn. It only fires on a downward
     * fade, and that only happens after steer sets opacityTarget to 0.
     */
    void updateOpacity() {
        if (opacity > opacityTarget) {
            opacity -= timeStep;
            if (opacity <= opacityTarget) {
                opacity = opacityTarget;
                game.customerCount--;
            }
        }
        if (opacity < opacityTarget) {
            opacity += timeStep;
            if (opacity >= opacityTarget) {
                opacity = opacityTarget;
            }
        }
    }

    void updateBubble() {
        if (!bubbleShown) return;
        stateTimer += timeStep;
        // Eating lasts four seconds of update time, then the empty plate is shown.
        if (stateTimer >= 4) {
            bubbleShown = false;
            celebrating = true;
        }
    }

    /**
     * The hourglass turns at 120 degrees per second. After each half turn (1.5 s) it pauses for
     * one second.
     */
    void updateSpin() {
        if (!spinning) return;
        if (spinTime > 0) {
            spinTime -= timeStep;
        }
        else {
            spinAngle -= timeStep * 120;
        }
        if (spinAngle <= -180) {
            spinTime = 1f;
            spinAngle += 180f;
        }
    }

    /**
     * Every 0.25 s the frame steps through the cycle 1, 2, 1, 0. It stays within 0..2, the range
     * draw indexes with.
     */
    void updateFrame() {
        frameTimer -= timeStep;
        if (frameTimer < 0) {
            frameTimer = 0.25f;
            if (flapReverse) {
                frame++;
                if (frame > 2) { frame = 1; flapReverse = false; }
            } else {
                frame--;
                if (frame < 0) { frame = 1; }
                flapReverse = true;
            }
        }
    }

    void drawBadge(int index) {
        switch (index) {
            case 3:
                batch.draw(atlas.potRegion, 69 + position.x, 132 + position.y, atlas.heightOf(atlas.potRegion), atlas.widthOf(atlas.potRegion));
                break;
            case 4:
                batch.draw(atlas.fryingPanRegion, 64 + position.x, 143 + position.y, atlas.heightOf(atlas.fryingPanRegion) * .8f, atlas.widthOf(atlas.fryingPanRegion) * .8f);
                break;
            case 5:
                batch.draw(atlas.blenderRegions[game.interiorLevels[1]], 84 + position.x, 128 + position.y, atlas.heightOf(atlas.blenderRegions[game.interiorLevels[1]]) * .4f, atlas.widthOf(atlas.blenderRegions[game.interiorLevels[1]]) * .4f);
                break;
            case 6:
                batch.draw(atlas.cuttingRegion, 84 + position.x, 128 + position.y, atlas.heightOf(atlas.cuttingRegion) * .4f, atlas.widthOf(atlas.cuttingRegion) * .4f);
                break;
        }
    }

    /**
     * The hit position is copied so the coin rises from where the hit happened even if the
     * customer moves.
     */
    void onHit() {
        hitBaseX = position.x;
        hitBaseY = position.y;
        game.coins += 50;
        hitFlash = 2f;
        hitOffsetY = 0f;
        if (game.soundOn) atlas.cashSound.play();
        // age only accumulates while seated, so a reward within 60 s gives smileyRegions[2],
        // within 120 s gives [1], and anything later gives [0].
        if (age < 60) {
            sizeIndex = 2;
        } else if (age < 120) {
            sizeIndex = 1;
        } else {
            sizeIndex = 0;
        }
        showSecondary = true;
    }
}
