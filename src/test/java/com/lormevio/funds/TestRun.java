package com.lormevio.funds;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lormevio.utils.Config;
import com.lormevio.utils.Utility;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in and screens for a test and lets the app run until something happens. */
public final class TestRun {

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Opens a screen as the app does; close() ends it. */
    public static <A extends Activity> A open(Class<A> screen, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** Ends the opened screens, so that none of them hears a later test's broadcasts and events. */
    public static void close() {
        for (ActivityController<?> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /**
     * Serves a copy of stubs/backend/data with the given replies put over it (path, JSON, path,
     * JSON ...), and points the app's server setting at it.
     */
    public static BackendServer backend(String... replies) throws IOException {
        Path dir = Files.createTempDirectory("backend");
        Path data = new File("stubs/backend/data").toPath();
        try (Stream<Path> files = Files.walk(data)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = dir.resolve(data.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(file, to);
                }
            }
        }
        for (int i = 0; i < replies.length; i += 2) {
            reply(dir.toFile(), replies[i], replies[i + 1]);
        }
        BackendServer server = new BackendServer(dir.toFile());
        Utility.setSpData(RuntimeEnvironment.getApplication(), Config.SERVER_URL, server.url());
        return server;
    }

    /** Puts the JSON reply of a path into the backend's folder, over the one there. */
    public static void reply(File folder, String path, String json) throws IOException {
        Path file = folder.toPath().resolve(path + ".json");
        Files.createDirectories(file.getParent());
        Files.write(file, json.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper, in real and in virtual time, until the condition holds (15 s at most). */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("the app did not get there in time");
    }

    /** Runs the main looper for the given real time, e.g. to see that nothing happens. */
    public static void during(long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
