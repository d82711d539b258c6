package app.actor;

import app.desktop.DesktopAdService;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.math.Circle;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * Runs a real MainGame, joined as DesktopLauncher joins it, in a hidden Lwjgl3 window. Each test
 * step runs on the window's thread between two turns of the real loop, so posted runnables run
 * between frames as in the game. Frames use a fixed delta and a scripted Gdx.input.
 */
abstract class GameHarness {
    static final float DT = 0.04f;
    private static Field deltaTime;

    @TempDir
    Path prefsDir;

    MainGame game;
    GameScreen world;
    RecordingAds ads;
    Throwable failure;
    private Thread thread;
    private final SynchronousQueue<FutureTask<?>> steps = new SynchronousQueue<>();

    // Scripted input, in the game's 800x480 layout with y up.
    float touchX, touchY;
    boolean justTouched, touched, backPressed;

    /** The stand-in from stubs/, recording what it is asked. */
    static class RecordingAds extends DesktopAdService {
        final List<String> asked = new ArrayList<>();
        PromptData consent;
        boolean holdConsent;

        @Override
        public void requestConsent(PromptData callback) {
            asked.add("consent");
            consent = callback;
            if (!holdConsent) super.requestConsent(callback);
        }

        @Override
        public void showInterstitial() {
            asked.add("interstitial");
            super.showInterstitial();
        }

        @Override
        public void openUrl(String url) {
            asked.add(url);
            super.openUrl(url);
        }

        @Override
        public void showBanner() {
            asked.add("video");
            super.showBanner();
        }
    }

    @BeforeEach
    void clearRedirect() {
        deleteAll(new File("bin/redirect"));
        System.clearProperty("promo.url");
    }

    @AfterEach
    void stopGame() throws Exception {
        if (thread != null) stop();
    }

    static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteAll(c);
        f.delete();
    }

    /** Writes saved preferences, as a former run would have left them. */
    void savePrefs(Map<String, Object> values) throws Exception {
        Properties p = savedPrefs();
        File file = prefsDir.resolve("restaurant2").toFile();
        values.forEach((k, v) -> p.setProperty(k, String.valueOf(v)));
        try (FileOutputStream out = new FileOutputStream(file)) { p.storeToXML(out, null); }
    }

    Properties savedPrefs() throws Exception {
        Properties p = new Properties();
        File file = prefsDir.resolve("restaurant2").toFile();
        if (file.exists()) try (FileInputStream in = new FileInputStream(file)) { p.loadFromXML(in); }
        return p;
    }

    /** A loaded kitchen after the tutorial, with the saved values given as key, value pairs. */
    void startKitchen(Object... keyValues) throws Exception {
        Map<String, Object> values = new HashMap<>(Map.of("tutorial", false));
        for (int i = 0; i < keyValues.length; i += 2) values.put((String) keyValues[i], keyValues[i + 1]);
        savePrefs(values);
        start();
        load();
    }

    void start() throws Exception {
        start(new RecordingAds());
    }

    void start(RecordingAds recording) throws Exception {
        ads = recording;
        game = new MainGame(ads);
        ads.game = game;
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(800, 480);
        config.setInitialVisible(false);
        config.useVsync(false);
        config.setPreferencesConfig(prefsDir.toString(), Files.FileType.Absolute);
        config.setWindowListener(ads);
        ApplicationListener host = new ApplicationListener() {
            public void create() { game.create(); }
            public void resize(int w, int h) { game.resize(w, h); }
            public void render() {
                try {
                    steps.take().run();
                } catch (InterruptedException e) {
                    Gdx.app.exit();
                }
            }
            public void pause() { game.pause(); }
            public void resume() { game.resume(); }
            public void dispose() { game.dispose(); }
        };
        thread = new Thread(() -> {
            try {
                new Lwjgl3Application(host, config);
            } catch (Throwable t) {
                failure = t;
            }
        });
        thread.start();
        onGame(() -> null);
        world = game.world;
    }

    /** Runs a step on the game's thread between two turns of its loop. */
    <T> T onGame(Callable<T> step) throws Exception {
        FutureTask<T> task = new FutureTask<>(step);
        while (!steps.offer(task, 100, java.util.concurrent.TimeUnit.MILLISECONDS)) {
            if (!thread.isAlive()) {
                thread = null;
                throw new IllegalStateException("game stopped", failure);
            }
        }
        try {
            return task.get();
        } catch (java.util.concurrent.ExecutionException e) {
            throw (Exception) (e.getCause() instanceof Exception ? e.getCause() : new RuntimeException(e.getCause()));
        }
    }

    /** Exits as the platform does (pause, then dispose) and waits for the loop to end. */
    void stop() throws Exception {
        Thread running = thread;
        onGame(() -> { Gdx.app.exit(); return null; });
        running.join(20000);
        thread = null;
        if (failure != null) throw new AssertionError(failure);
    }

    /** One frame of MainGame.render with the fixed delta and the scripted input. */
    void frame() throws Exception {
        onGame(() -> { step(); return null; });
        justTouched = false;
    }

    /** The frame itself, on the game's thread. */
    void step() throws Exception {
        if (deltaTime == null) {
            deltaTime = Lwjgl3Graphics.class.getDeclaredField("deltaTime");
            deltaTime.setAccessible(true);
        }
        deltaTime.setFloat(Gdx.graphics, DT);
        Gdx.input = input;
        game.render();
    }

    void run(float seconds) throws Exception {
        for (float t = 0; t < seconds; t += DT) frame();
    }

    /** Runs frames until the condition holds, failing after the given game time. */
    void until(BooleanSupplier condition, float seconds) throws Exception {
        for (float t = 0; !condition.getAsBoolean(); t += DT) {
            if (t > seconds) fail("condition not met in " + seconds + " s");
            frame();
        }
    }

    /** Runs frames until the loading screen has given way to the kitchen (state 1). */
    void load() throws Exception {
        until(() -> game.state == 1, 10);
    }

    void tap(float x, float y) throws Exception {
        press(x, y);
        release();
    }

    void tap(Circle c) throws Exception {
        tap(c.x, c.y);
    }

    void press(float x, float y) throws Exception {
        touchX = x;
        touchY = y;
        justTouched = touched = true;
        frame();
    }

    void release() throws Exception {
        touched = false;
        frame();
    }

    private final Input input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[]{Input.class},
            (p, m, a) -> {
                switch (m.getName()) {
                    case "getX": return Math.round(touchX * Gdx.graphics.getWidth() / 800f);
                    case "getY": return Math.round(Gdx.graphics.getHeight() * (1 - touchY / 480f));
                    case "justTouched": return justTouched;
                    case "isTouched": return touched;
                    case "isKeyPressed": return backPressed && (int) a[0] == Input.Keys.BACK;
                }
                Class<?> r = m.getReturnType();
                return r == boolean.class ? false : r == int.class ? 0 : r == float.class ? 0f : r == long.class ? 0L : null;
            });

    void assertAsked(String what) {
        assertTrue(ads.asked.contains(what), "asked " + ads.asked);
    }
}
