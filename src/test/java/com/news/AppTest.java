/*
 * Before each test, starts JuheServer on a fresh temp copy of the records and routes the JVM's
 * plain HTTP traffic through it as a proxy; after each test, stops the server and clears the
 * routing. Tests may edit or delete files under records without touching stubs. The helpers wait
 * on background work, read a row's text and fake a pull gesture.
 */
package com.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import com.news.stub.JuheServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** Runs the app against the Juhe stand-in server, fed a copy of stubs/records. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Path records;
	protected HttpServer server;

	@Before
	public void startServer() throws Exception {
		Path source = Paths.get("stubs/records");
		records = Files.createTempDirectory("records");
		try (Stream<Path> files = Files.walk(source)) {
			// Files.walk lists each directory before its contents, so createDirectories runs
			// before any copy into it; stubs/records/a/b.json lands at records/a/b.json.
			for (Path file : (Iterable<Path>) files::iterator) {
				Path copy = records.resolve(source.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(copy);
				} else {
					Files.copy(file, copy);
				}
			}
		}
		// Port 0 leaves the choice to the system; the bound port is read back from the server's
		// address.
		server = JuheServer.start(0, records);
		// http URL connections read these properties, so requests such as GetDataTask's reach this
		// server whatever host they name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Lets background work and the main looper run until done holds. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 1000 rounds: each sleeps 10 ms of real time for background threads and runs 10
		// ms of main-looper time, so the assertion fails after about 10 seconds.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue(done.getAsBoolean());
	}

	/** The text of view id in row position of an adapter. */
	protected static String text(Adapter adapter, int position, int id) {
		// A null convertView makes the adapter build a fresh row.
		return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
	}

	/** Drags a finger down the view from its top. */
	protected static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		// Down at y 5, sixteen moves from 50 to 800, up at 800, all with one timestamp.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		for (int y = 50; y <= 800; y += 50) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 800, 0));
	}
}
