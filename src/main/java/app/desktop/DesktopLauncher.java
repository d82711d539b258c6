/*
 * Desktop entry point: builds the ad service and the game, links each to the other, and opens an
 * 800x480 Lwjgl3 window whose window events go to the ad service.
 */
package app.desktop;

import app.actor.MainGame;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class DesktopLauncher {
    public static void main(String[] args) {
        DesktopAdService ads = new DesktopAdService();
        MainGame game = new MainGame(ads);
        ads.game = game;
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Restaurant");
        config.setWindowedMode(800, 480);
        config.setWindowListener(ads);
        new Lwjgl3Application(game, config);
    }
}
