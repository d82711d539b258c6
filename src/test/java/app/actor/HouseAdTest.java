/*
 * Checks the house ad against a local HTTP server that serves files from stubs/promo, logs each
 * requested path and can be switched to an error status. The tests cover fetching promo.txt,
 * downloading the image and saving its marker, opening the store from the ad, asking again after a
 * pause and resume, reusing the saved image after a restart, the close area, and server errors
 * that leave the ad unset.
 */
package app.actor;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.jupiter.api.Assertions.*;

/** The cross-promotion, served from stubs/promo/ by a server on localhost. */
class HouseAdTest extends GameHarness {
    static final String PACKAGE = "com.example.promoted";
    static final File IMAGE = new File("bin/redirect/" + PACKAGE + "_image.png");

    HttpServer server;
    final List<String> requests = new CopyOnWriteArrayList<>();
    volatile int status = 200;

    @BeforeEach
    void serve() throws Exception {
        // Port 0 lets the system pick a free port, and the URL set below is built from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            Path file = Path.of("stubs/promo", exchange.getRequestURI().getPath());
            byte[] body = status == 200 && Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            // A found file is sent with 200. With status 200 and no file the reply is 404.
            // Otherwise the set status, such as 500, is sent with length -1, which means no body.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : status == 200 ? 404 : status, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        server.start();
        // JUnit runs the harness's clearRedirect before this method, so the property cleared there
        // is set again here for each test.
        System.setProperty("promo.url", "http://localhost:" + server.getAddress().getPort() + "/");
    }

    @AfterEach
    void stopServer() {
        server.stop(0);
    }

    long asked(String path) {
        return requests.stream().filter(path::equals).count();
    }

    /** Lets the countdown run out, then opens the outdoor view, which shows the house ad. */
    void showHouseAd() throws Exception {
        tap(33, 445);
        run(81);
        tap(35, 283);
        run(0.2f);
        assertTrue(game.exitPrompt.ready);
        int frame = world.frameIndex;
        run(0.5f);
        assertEquals(frame, world.frameIndex);
    }

    @Test
    void houseAdIsFetchedSavedShownAndOpensTheStoreOnce() throws Exception {
        startKitchen();
        until(() -> game.exitPrompt.isDelayElapsed(), 10);
        assertTrue(IMAGE.exists());
        assertEquals(PACKAGE + "_image_downloaded", game.prefs.getString("redirectImageSaved"));

        showHouseAd();
        tap(400, 240);
        assertAsked("market://details?id=" + PACKAGE);
        run(0.2f);
        assertFalse(game.exitPrompt.ready);

        // Pausing and resuming asks for promo.txt a second time; the package has now been opened,
        // so the prompt is stopped and its image is not requested again.
        onGame(() -> { game.pause(); game.resume(); return null; });
        until(() -> asked("/promo.txt") == 2, 10);
        run(1);
        assertFalse(game.exitPrompt.isDelayElapsed());
        assertEquals(1, asked("/" + PACKAGE + ".png"));
    }

    @Test
    void savedImageIsReusedTheCloseAreaDismissesAndErrorsShowNothing() throws Exception {
        startKitchen();
        until(() -> game.exitPrompt.isDelayElapsed(), 10);
        // bin/redirect is cleared only before each test, so the next start finds the saved image
        // and its marker and fetches only promo.txt.
        stop();

        start();
        load();
        until(() -> game.exitPrompt.isDelayElapsed(), 10);
        assertEquals(1, asked("/" + PACKAGE + ".png"));
        showHouseAd();
        tap(762, 436);
        run(0.2f);
        assertFalse(game.exitPrompt.ready);
        assertFalse(ads.asked.contains("market://details?id=" + PACKAGE));
        stop();

        // From here every request gets 500 with no body, so no package name is taken and the
        // prompt never starts; promo.txt is asked once per start, three times in all.
        status = 500;
        start();
        load();
        until(() -> asked("/promo.txt") == 3, 10);
        run(2);
        assertFalse(game.exitPrompt.isDelayElapsed());
        assertNull(game.exitPrompt.restaurant.packageName);
    }
}
