/*
 * Renders the app's launch screen off-device and saves it as an image. The one test builds
 * MainActivity through the full create-to-resume sequence and drains pending main-thread work. It
 * then draws the window's root view into a bitmap and writes it out as a PNG. It asserts nothing,
 * so it fails only if startup, drawing or the file write throws.
 */
package se.belvelio.gsmstart;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: MainActivity under Robolectric, as Android's launcher would, with no seeded
 * state, and writes a PNG of its window to target/main-window.png. Run with
 * mvn test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs work posted during startup, so the drawing shows its
        // results.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView().getRootView();
        // The size comes from the layout pass that setup ran on the configured 360x640 dp screen
        // at xhdpi, twice the baseline density, so the bitmap is 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-window.png");
        try (FileOutputStream stream = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Main window written to " + png.getAbsolutePath());
    }
}
