/*
 * Models one restaurant customer that walks to a seat, shows its order, eats, pays and walks away
 * before fading out. spawn sets the first target, the recipe and the chef slot flags, and starts a
 * fade-in. update takes each time step, advances timers and particles, and calls steer only while
 * the customer is fully opaque and not seated. steer walks seats 1 and 2 through a waypoint and
 * marks arrival at the seat; startEating, onHit and resetTarget are then called from outside to
 * move it through eating, payment and leaving. drawBack paints the body and drawFront paints the
 * hourglass, bubble, dish, smiley and coin on top.
 */
package app.actor;

import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class Customer {

    Random random = new Random();
    /**
     * Copy of the latest step given to update; every helper and the Particle class read it, so
     * they only advance correctly after update has stored it.
     */
    float timeStep;
    GameScreen game;
    Assets assets;

    com.badlogic.gdx.graphics.g2d.SpriteBatch batch;
    /**
     * Indexes both WheelHud.recipes and assets.dishRegions; drawFront also uses the ranges 10 to
     * 12 and 13 to 15 to pick the empty soup bowl sprites.
     */
    int kind;
    float stateTimer = 0;

    /**
     * homePosition is both the spawn point and the final point where a leaving customer fades;
     * altPosition is the waypoint that seats 1 and 2 pass on the way in and out.
     */
    float[] homePosition = {12, 175};
    float[] altPosition = {0, 85};
    Vector2 position = new Vector2();
    Vector2 target = new Vector2();
    Vector2 direction = new Vector2();
    boolean seated;
    boolean useAltPosition;
    /**
     * frame stays within 0 to 2 and indexes the walk regions; seat is 0, 1 or 2 and picks the
     * route and xOffset.
     */
    int frame, seat;
    float frameTimer;
    boolean flapReverse;
    com.badlogic.gdx.utils.Array<Particle> particles = new com.badlogic.gdx.utils.Array<Particle>();
    float age;
    /**
     * Position within the current recipe; once it reaches the recipe length the bubble shows the
     * whole dish.
     */
    int orderStep;
    boolean spinning;
    float spinAngle, spinTime;
    /**
     * opacity fades the whole customer in and out, while alpha only dims the order bubble.
     */
    float opacity;
    float alpha;
    float spawnTimer;
    boolean eating;
    boolean celebrating;
    boolean showSmiley;
    int smileyIndex;
    float blinkTimer;
    boolean leaving;
    int variant;

    /**
     * Starts at 2 and falls by 2 per second, so the coin shows for one second; the drawn alpha is
     * clamped to 1, so it stays fully opaque for the first half second.
     */
    float hitFlash;
    float hitBaseY;
    float hitOffsetY;
    float hitBaseX;
    float xOffset;
    /**
     * usesSlot and hasSecondary record which game.chef.usedFlags entries this customer holds, so
     * resetTarget clears each one once.
     */
    boolean usesSlot;
    boolean hasSecondary;
    boolean targetSet;
    int slotIndex;
    float opacityTarget;
    int preparedSteps;

    Customer(GameScreen game, int seat) {
        this.game = game;
        this.seat = seat;
        assets = game.assets;
        batch = game.batch;
        // Seat 1 keeps a zero offset.
        if (seat == 0) {
            // Seat 0 shifts left by 10 and seat 2 right by 10; xOffset moves only the dish, crumbs
            // and empty plate, not the body.
            xOffset = -10;
        } else if (seat == 2) {
            xOffset = 10;
        }
        position.set(homePosition[0], homePosition[1]);
    }

    private void spawnParticles() {
        // Walks backward so removeIndex does not skip the particle that slides into the freed
        // index.
        for (int i = particles.size - 1; i >= 0; i--) {
            Particle p = particles.get(i);
            p.update();
            if (!p.alive) {
                particles.removeIndex(i);
            }
        }
        // Every 0.3 seconds two crumbs appear near (160 + xOffset, 87) from the customer's corner,
        // each jittered by up to 10 on both axes; a seat 1 customer at (130, 96) drops them around
        // (290, 183).
        spawnTimer -= timeStep;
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
        /**
         * Chooses one of three crumb sprites at random.
         */
        private int frameIndex = random.nextInt(3);
        boolean alive = true;

        Particle(float x, float y) {
            position.set(x, y);
            baseY = y;
            // Horizontal speed is 35 to 115 per second with a random sign; vertical launch speed
            // is 120 to 200 per second upward.
            velocity.x = random.nextFloat() * 80f + 35f;
            if (random.nextInt(2) == 0) {
                velocity.x *= -1;
            }
            velocity.y = random.nextFloat() * 80f + 120f;
        }

        public void draw() {
            // fade out once the particle falls below its starting height
            if (position.y < baseY - 10) {
                // Alpha falls linearly from 1 at 10 below the start to 0 at 50 below; at 30 below
                // it is 1 - 20 / 40 = 0.5.
                float alpha = 1 - (baseY - 10 - position.y) / 40f;
                if (alpha < 0) {
                    alpha = 0;
                }
                if (alpha > 1) {
                    alpha = 1;
                }
                batch.setColor(1, 1, 1, alpha);
            }
            batch.draw(assets.foodCrumbRegions[frameIndex], position.x - assets.heightOf(assets.foodCrumbRegions[frameIndex])/2, position.y - assets.widthOf(assets.foodCrumbRegions[frameIndex])/2,
                    assets.heightOf(assets.foodCrumbRegions[frameIndex])/2,assets.widthOf(assets.foodCrumbRegions[frameIndex])/2
                    ,assets.heightOf(assets.foodCrumbRegions[frameIndex]),assets.widthOf(assets.foodCrumbRegions[frameIndex]),1,1,0);
            batch.setColor(1, 1, 1, 1);
        }

        public void update() {
            // Gravity of 540 per second squared with fall speed capped at 600; a launch of 162 per
            // second peaks after about 0.3 seconds.
            velocity.y -= timeStep * 9 * 60;
            if (velocity.y < -600) {
                velocity.y = -600;
            }
            // The check runs before the move, so a particle that drops past 50 below its start
            // moves once more and is removed on the next spawnParticles pass.
            if (position.y < baseY - 50) {
                alive = false;
            }

            position.x += velocity.x * timeStep;
            position.y += velocity.y * timeStep;
        }
    }

    /**
     * Order matters: opacity settles first, so steer, at the end, sees whether the fade-in has
     * reached exactly 1, which updateOpacity clamps to.
     */
    void update(float timeStep) {
        this.timeStep = timeStep;
        updateOpacity();
        if (hitFlash > 0) {
            hitFlash -= timeStep * 2;
            hitOffsetY += timeStep * 60;
        }
        if (seated) {
            // Age counts only seated time and decides the smiley in onHit.
            age += timeStep;
        }
        blinkTimer -= timeStep;
        if (blinkTimer < 0) {
            // Each new blink interval is 2.2 to 6.2 seconds; drawBack shows closed eyes while the
            // timer is at or below 0.25, the last quarter second of each interval.
            blinkTimer = random.nextFloat() * 4f + 2.2f;
        }
        if (eating && seated) {
            spawnParticles();
        }
        // While the chef holds some other customer, this bubble fades to half alpha at one unit
        // per second; otherwise it returns to 1 at the same rate.
        final Customer occupant = game.chef.heldCustomer;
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
        updateEating();
        if (this.opacity == 1 && !seated) {
            steer();
        }
    }

    void drawBack() {
        batch.setColor(1, 1, 1, opacity);
        // variant, rolled in spawn from 0 to 4, picks the colour set; each set places its blink
        // sprite at its own offset.
        switch (variant) {
            case 0:
                batch.draw(assets.customerPinkRegions[frame], position.x, position.y, assets.heightOf(assets.customerPinkRegions[frame]),assets.widthOf(assets.customerPinkRegions[frame]));
                if (blinkTimer <= .25f) {
                    batch.draw(assets.pinkBlinkRegion, 20 + position.x, position.y + 41, assets.heightOf(assets.pinkBlinkRegion),assets.widthOf(assets.pinkBlinkRegion));
                }
                break;
            case 1:
                batch.draw(assets.customerBeigeRegions[frame], position.x, position.y, assets.heightOf(assets.customerBeigeRegions[frame]),assets.widthOf(assets.customerBeigeRegions[frame]));
                if (blinkTimer <= .25f) {
                    batch.draw(assets.beigeBlinkRegion, 24.8f + position.x, 43.6f + position.y,assets.heightOf(assets.beigeBlinkRegion),assets.widthOf(assets.beigeBlinkRegion));
                }
                break;
            case 2:
                batch.draw(assets.customerTealRegions[frame], position.x, position.y, assets.heightOf(assets.customerTealRegions[frame]),assets.widthOf(assets.customerTealRegions[frame]));
                if (blinkTimer <= .25f) {
                    batch.draw(assets.tealBlinkRegion, 31 + position.x, 43 + position.y,assets.heightOf(assets.tealBlinkRegion),assets.widthOf(assets.tealBlinkRegion));
                }
                break;
            case 3:
                batch.draw(assets.customerYellowRegions[frame], position.x, position.y, assets.heightOf(assets.customerYellowRegions[frame]),assets.widthOf(assets.customerYellowRegions[frame]));
                if (blinkTimer <= .25f) {
                    batch.draw(assets.yellowBlinkRegion, 20 + position.x, position.y + 41,assets.heightOf(assets.yellowBlinkRegion),assets.widthOf(assets.yellowBlinkRegion));
                }
                break;
            case 4:
                batch.draw(assets.customerBlueRegions[frame], position.x, position.y,assets.heightOf(assets.customerBlueRegions[frame]),assets.widthOf(assets.customerBlueRegions[frame]));
                if (blinkTimer <= .25f) {
                    batch.draw(assets.blueBlinkRegion, 21.2f + position.x, 43.2f + position.y,assets.heightOf(assets.blueBlinkRegion),assets.widthOf(assets.blueBlinkRegion));
                }
                break;
        }
        batch.setColor(1, 1, 1, 1);
    }

    void drawFront() {
        // Exactly one of hourglass, order bubble, dish with crumbs, or empty plate is drawn, in
        // that priority; the smiley and coin are drawn on top of whichever it is.
        if (spinning) {
            batch.draw(assets.hourglassRegion, 55 + position.x, position.y + 110, assets.heightOf(assets.hourglassRegion)/2,assets.widthOf(assets.hourglassRegion)/2,assets.heightOf(assets.hourglassRegion),assets.widthOf(assets.hourglassRegion),1,1,spinAngle);
        }
        else if (!eating && seated && !celebrating) {
            batch.setColor(1, 1, 1, alpha);
            batch.draw(assets.customerBubbleRegion, 45 + position.x, 100 + position.y,assets.heightOf(assets.customerBubbleRegion),assets.widthOf(assets.customerBubbleRegion));
            // Layout values 7 to 17 map to ingredientRegions 0 to 10. Values 3 to 6 go to
            // drawStation, and anything else falls back to the whole dish.
            if (orderStep < WheelHud.recipes[kind].length
                    && WheelHud.recipes[kind][orderStep] >= 7
                    && WheelHud.recipes[kind][orderStep] <= 17) {
                // The ingredient icon is centred on (98, 151) relative to the customer, inside the
                // bubble.
                batch.draw(assets.ingredientRegions[WheelHud.recipes[kind][orderStep] - 7], 98 + position.x - assets.heightOf(assets.ingredientRegions[WheelHud.recipes[kind][orderStep] - 7]) / 2, position.y + 151 - assets.widthOf(assets.ingredientRegions[WheelHud.recipes[kind][orderStep] - 7]) / 2,assets.heightOf(assets.ingredientRegions[WheelHud.recipes[kind][orderStep] - 7]),assets.widthOf(assets.ingredientRegions[WheelHud.recipes[kind][orderStep] - 7]));
            }
            else if (orderStep < WheelHud.recipes[kind].length
                    && WheelHud.recipes[kind][orderStep] >= 3
                    && WheelHud.recipes[kind][orderStep] <= 6) {
                drawStation(WheelHud.recipes[kind][orderStep]);
            } else if (!eating) {
                batch.draw(assets.dishRegions[kind], 98 + position.x - assets.heightOf(assets.dishRegions[kind]) / 2, position.y + 151 - assets.widthOf(assets.dishRegions[kind]) / 2,assets.heightOf(assets.dishRegions[kind]),assets.widthOf(assets.dishRegions[kind]));
            }
            batch.setColor(1, 1, 1, 1);
        } else if (eating && seated) {
            // While eating, the dish sits on the table, centred at 159 + xOffset.
            batch.draw(assets.dishRegions[kind], 159 + position.x + xOffset - assets.heightOf(assets.dishRegions[kind]) / 2, 66 + position.y,assets.heightOf(assets.dishRegions[kind]),assets.widthOf(assets.dishRegions[kind]));
            for (Particle particle : particles) {
                particle.draw();
            }
        }
        else if (celebrating && seated) {
            // Kinds 10 to 12 and 13 to 15 leave two different empty bowl sprites; every other kind
            // leaves an empty plate.
            if (kind >= 10 && kind <= 12) {
                batch.draw(assets.soupEmptyRegion, 127 + position.x + xOffset, 55 + position.y,assets.heightOf(assets.soupEmptyRegion),assets.widthOf(assets.soupEmptyRegion));
            } else if (kind >= 13 && kind <= 15) {
                batch.draw(assets.soupEmptyLargeRegion, 127 + position.x + xOffset, 55 + position.y,assets.heightOf(assets.soupEmptyLargeRegion),assets.widthOf(assets.soupEmptyLargeRegion));
            } else {
                batch.draw(assets.customerPlateEatenRegion, 127 + position.x + xOffset, 55 + position.y,assets.heightOf(assets.customerPlateEatenRegion),assets.widthOf(assets.customerPlateEatenRegion));
            }
        }
        if (showSmiley) {
            batch.setColor(1, 1, 1, opacity);
            batch.draw(assets.smileyRegions[smileyIndex], 54 + position.x, 110 + position.y,assets.heightOf(assets.smileyRegions[smileyIndex]),assets.widthOf(assets.smileyRegions[smileyIndex]));
            batch.setColor(1, 1, 1, 1);
        }
        if (hitFlash > 0) {
            // This local shadows the opacity field and is only the clamped coin alpha.
            float opacity = hitFlash;
            if (opacity > 1) {
                opacity = 1;
            }
            if (opacity < 0) {
                opacity = 0;
            }
            batch.setColor(1, 1, 1, opacity);
            // The coin stays at the spot captured in onHit and rises 60 per second, so it does not
            // follow the customer.
            batch.draw(assets.coinRegions[0], 48 + hitBaseX, 115 + hitBaseY + hitOffsetY,assets.heightOf(assets.coinRegions[0]),assets.widthOf(assets.coinRegions[0]));
            batch.setColor(1, 1, 1, 1);
        }
    }

    /**
     * Eating ends after four seconds in updateEating; stateTimer is only reset in spawn, so the
     * four seconds are counted once per spawn.
     */
    void startEating() {
        eating = true;
        if (game.soundOn) assets.eatSound.play();
    }

    /**
     * Releases the chef flags this customer holds and turns it around; clearing seated and
     * spinning hands it back to steer on the next update.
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
        leaving = true;
        seated = false;
        spinning = false;
        // Seats 1 and 2 retrace the alt waypoint only if they passed through it on the way in.
        switch (seat) {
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

    /**
     * Route trace: seat 0 walks from home to (165, 184) and later straight back; seats 1 and 2
     * walk home, then (0, 85), then their seat, and on leaving (0, 85), then home, where the
     * fade-out starts.
     */
    void steer() {
        updateFrame();
        float factor;
        // Speed is 150 per second, scaled down linearly inside 20 units; 10 units away it moves at
        // 75 per second. Arrival is declared within 3 units, which the slowdown would otherwise
        // only approach.
        if (position.dst(target) < 20) {
            factor = position.dst(target) / 20f;
        } else {
            factor = 1;
        }
        if (position.dst(target) > 3) {
            direction.x = target.x - position.x;
            direction.y = target.y - position.y;
            // The 3-unit check above keeps this length above zero for the division.
            float length = (float) Math.sqrt(direction.x * direction.x + direction.y * direction.y);
            direction.x /= length;
            direction.y /= length;
            position.x += direction.x * timeStep * 150 * factor;
            position.y += direction.y * timeStep * 150 * factor;
        } else {
            // arrived: fade out when leaving, sit down, or head for the next waypoint
            if (leaving && (seat == 0 || (target.x == homePosition[0] && target.y == homePosition[1]))) {
                opacityTarget = 0;
            } else if (!leaving && (seat == 0 || useAltPosition)) {
                seated = true;
                targetSet = true;
                spinning = true;
                // Sitting starts the hourglass and points the bubble at the first recipe step.
                orderStep = 0;
            } else {
                // Otherwise this arrival is a waypoint. Leaving continues to home, and arriving
                // continues to the seat (130,96 for seat 1, 96,10 for seat 2). useAltPosition
                // records that the alt waypoint was passed.
                if (leaving) {
                    target.set(homePosition[0], homePosition[1]);
                } else {
                    if (seat == 1) {
                        target.set(130, 96);
                    } else {
                        target.set(96, 10);
                    }
                }
                useAltPosition = true;
            }
            // Resets to the standing pose; steer is not called again once seated, or once the
            // fade-out lowers opacity below 1.
            frame = 0;
        }
    }

    void spawn() {
        // Seat 0 walks straight to its seat, while seats 1 and 2 first walk to the waypoint.
        switch (seat) {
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
        leaving = false;
        stateTimer = 0;
        showSmiley = false;
        usesSlot = true;
        // Fades in over one second from 0 to 1; steer does not run until it reaches 1, so the
        // customer stands still while appearing.
        opacity = 0;
        preparedSteps = -1;
        age = 0;
        opacityTarget = 1;
        variant = random.nextInt(5);
        if (game.tutorial) {
            // In the tutorial the recipe and slot are fixed, and flag 1 is set here directly so
            // resetTarget can clear it.
            kind = 1;
            slotIndex = 1;
            game.chef.usedFlags[1] = true;
        } else {
            // result[0] becomes kind, result[1] the slot index, and result[2] equal to 1 marks
            // that flag 3 is held, which resetTarget later clears.
            int[] result = game.chef.rollSlots();
            kind = result[0];
            slotIndex = result[1];
            hasSecondary = (result[2] == 1);
        }
    }

    /**
     * Opacity moves toward opacityTarget at one unit per second, so a full fade takes one second.
     * The decrement of game.customerCount balances the increment in spawn. It only fires on a
     * downward fade, and that only happens after steer sets opacityTarget to 0.
     */
    void updateOpacity() {
        if (opacity > opacityTarget) {
            opacity -= timeStep;
            if (opacity <= opacityTarget) {
                opacity = opacityTarget;
                // Runs on the single frame the downward fade lands on its target, so one fade-out
                // gives one decrement.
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

    void updateEating() {
        if (!eating) return;
        stateTimer += timeStep;
        // After four seconds of eating the customer switches to celebrating, and drawFront then
        // shows the empty plate or bowl.
        if (stateTimer >= 4) {
            eating = false;
            celebrating = true;
        }
    }

    void updateSpin() {
        // The hourglass turns at 120 degrees per second; after each half turn, 1.5 seconds, it
        // pauses for 1 second. The +180 keeps the angle within -180 to 0.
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

    void updateFrame() {
        // Every 0.25 seconds the frame steps; starting from 0 it runs 1, 2, 1, 0, 1, 2, 1, 0, a
        // ping-pong walk cycle.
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

    /**
     * Values 3 to 6 choose a station icon in the bubble; the blender sprite is picked by
     * game.interiorLevels[1], and the smaller icons are drawn scaled down.
     */
    void drawStation(int index) {
        switch (index) {
            case 3:
                batch.draw(assets.potRegion, 69 + position.x, 132 + position.y, assets.heightOf(assets.potRegion), assets.widthOf(assets.potRegion));
                break;
            case 4:
                batch.draw(assets.fryingPanRegion, 64 + position.x, 143 + position.y, assets.heightOf(assets.fryingPanRegion) * .8f, assets.widthOf(assets.fryingPanRegion) * .8f);
                break;
            case 5:
                batch.draw(assets.blenderRegions[game.interiorLevels[1]], 84 + position.x, 128 + position.y, assets.heightOf(assets.blenderRegions[game.interiorLevels[1]]) * .4f, assets.widthOf(assets.blenderRegions[game.interiorLevels[1]]) * .4f);
                break;
            case 6:
                batch.draw(assets.cuttingRegion, 84 + position.x, 128 + position.y, assets.heightOf(assets.cuttingRegion) * .4f, assets.widthOf(assets.cuttingRegion) * .4f);
                break;
        }
    }

    /**
     * Each call adds 50 coins, restarts the coin pop at the current spot and picks a smiley from
     * seated age: under 60 seconds gives index 2, under 120 gives 1, otherwise 0; age 90 gives
     * index 1.
     */
    void onHit() {
        hitBaseX = position.x;
        hitBaseY = position.y;
        game.coins += 50;
        hitFlash = 2f;
        hitOffsetY = 0f;
        if (game.soundOn) assets.cashSound.play();
        if (age < 60) {
            smileyIndex = 2;
        } else if (age < 120) {
            smileyIndex = 1;
        } else {
            smileyIndex = 0;
        }
        showSmiley = true;
    }
}
