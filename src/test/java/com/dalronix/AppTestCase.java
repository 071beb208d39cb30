/*
 * Base for tests that run the app against a local HTTP server. The static field starts the server
 * when the class loads, on a port the system picks. It also sets dalronix.server before any test
 * can load Constant, which reads the property only once. Tests change the server's answers with
 * route, read text views with text, and wait for asynchronous replies with waitFor.
 */
package com.dalronix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.dalronix.server.AppServer;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Starts the server stand-in once, on a free port, and points the app at it before Constant is
 * read. waitFor runs the main looper until the app has had its answer; route makes the server
 * answer an address another way, and gives back the answer it had; text reads a screen's text view.
 */
public abstract class AppTestCase {
	protected static final AppServer server = startServer();

	private static AppServer startServer() {
		// Port 0 lets the system choose a free port, which getPort reads back.
		AppServer started = AppServer.start(0);
		System.setProperty("dalronix.server", "http://localhost:" + started.getPort() + "/");
		return started;
	}

	@SuppressWarnings("unchecked")
	protected static Function<JsonObject, JsonObject> route(String path, Function<JsonObject, JsonObject> answer)
			throws Exception {
		// Reaches the server's private routes map by reflection and swaps one entry. It returns
		// the previous answer function, or null, so a test can put that entry back.
		Field routes = AppServer.class.getDeclaredField("routes");
		routes.setAccessible(true);
		// Locks the server object while writing the map; this excludes only server code that locks
		// the same object.
		synchronized (server) {
			return ((Map<String, Function<JsonObject, JsonObject>>) routes.get(server)).put(path, answer);
		}
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void waitFor(BooleanSupplier done) {
		// Ten-second limit; past it the test fails instead of hanging.
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			// Runs whatever is queued on the main looper, so posted result callbacks get to run.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// A short pause lets the network thread progress between polls.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
