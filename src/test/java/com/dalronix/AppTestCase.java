package com.dalronix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalronix.server.AppServer;

import java.util.function.BooleanSupplier;

/**
 * Starts the server stand-in once, on a free port, and points the app at it before Constant is
 * read. waitFor runs the main looper until the app has had its answer.
 */
public abstract class AppTestCase {
	protected static final AppServer server = startServer();

	private static AppServer startServer() {
		AppServer started = AppServer.start(0);
		System.setProperty("dalronix.server", "http://localhost:" + started.getPort() + "/");
		return started;
	}

	protected static void waitFor(BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
