/*
 * Builds the home screen under Robolectric at a fixed 360 by 640 dp xhdpi size with native
 * graphics, waits on a condition tied to the news list, and then paints the whole window into a
 * bitmap saved as a PNG.
 */
package com.news;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.juhetoutiao.R;
import com.news.juhetoutiao.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start, not a test: opens HomeActivity against the stand-in server, lets the first channel
 * load and writes the screen to target/start.png. Run: mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
		// The condition asks for more than three rows and for the fourth row's first image to hold
		// a drawable, so the picture shows loaded images rather than an empty list.
		waitFor(() -> list.getChildCount() > 3
				&& ((ImageView) list.getChildAt(3).findViewById(R.id.iv_news_img1)).getDrawable() != null);
		// Runs queued main-looper work for one more simulated second so that posted layout and
		// image updates land before drawing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View screen = activity.getWindow().getDecorView();
		// At xhdpi, the 360 by 640 dp screen measures 720 by 1280 pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
