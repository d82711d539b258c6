/*
 * Base for game parts that copy MainGame's batch, assets, ad service and preferences once when
 * built; if built before create() sets them, the copies stay null.
 */
package app.actor;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class GameComponent {
    protected MainGame game;
    protected SpriteBatch batch;
    protected Assets assets;
    protected AdService ads;
    protected Preferences prefs;

    protected GameComponent(MainGame game) {
        this.game = game;
        this.batch = game.batch;
        this.assets = game.assets;
        this.ads = game.ads;
        this.prefs = game.prefs;
    }
}
