/*
 * Shows the restaurant's background full-screen as a prompt, and turns a touch on it into either a
 * dismissal or a store-page visit. requestExit starts a five-step countdown that updateState
 * advances once per call; when the count reaches zero, ready takes the value of exitRequested.
 * Drawing and touch handling also need started, which is set through setStarted.
 */
package app.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;

public class ExitPrompt extends GameComponent {
    public boolean ready;
    public Restaurant restaurant;

    private boolean started;
    private boolean exitRequested;
    private int countdown;
    private float delay;
    private Circle closeArea = new Circle();

    public ExitPrompt(MainGame game) {
        super(game);
        // The Restaurant gets this prompt as its owner and supplies the background and package
        // name used below.
        this.restaurant = new Restaurant(game, this);
        this.closeArea.set(762.0F, 436.0F, 45.0F);
    }

    private void resetPrompt() {
        this.exitRequested = false;
        this.countdown = 5;
    }

    public void draw() {
        if (this.ready && this.started) {
            this.batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
            this.batch.getProjectionMatrix().setToOrtho2D(0.0F, 0.0F, 800.0F, 480.0F);
            this.batch.begin();
            this.batch.draw(this.restaurant.background, 0.0F, 0.0F, 800.0F, 480.0F);
            this.batch.end();
        }

    }

    public boolean isDelayElapsed() {
        // isZero accepts a value within a small tolerance of zero, not only an exact zero.
        return this.started && MathUtils.isZero(this.delay);
    }

    public void requestExit() {
        this.exitRequested = true;
        this.countdown = 5;
    }

    public void updateState() {
        if (this.countdown > 0) {
            --this.countdown;
            // After requestExit the count runs from 5 down to 0, so ready turns true on the fifth
            // call; after resetPrompt the same countdown sets it back to false.
            if (this.countdown <= 0) {
                this.ready = this.exitRequested;
            }
        }

        if (this.started && this.ready && Gdx.input.justTouched()) {
            // A touch inside the close area only dismisses the prompt
            if (this.closeArea.contains(this.game.touchX, this.game.touchY)) {
                this.resetPrompt();
            } else {
                this.prefs.putBoolean(this.restaurant.packageName, true);
                this.ads.openUrl("market://details?id=" + this.restaurant.packageName);
                this.resetPrompt();
            }
        }
    }

    void setStarted(boolean started) {
        this.started = started;
    }

    void setDelay(float delay) {
        this.delay = delay;
    }
}
