/*
 * Not a test: runs the app once from MainActivity under Robolectric against the stub server
 * (started by TestBaseApp), lets it reach its first screen after the splash and saves that screen
 * as a PNG (target/try-app.png, or the file named by -Dtry.png). It asserts nothing.
 *   mvn -B -q test -Dtest=TryApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.welsalia.quicktransfer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TryApp {

    @Test
    public void run() throws Exception {
        AppHarness app = AppHarness.launch();
        app.waitFor(() -> app.top().getView() != null && app.top().getView().getWidth() > 0);
        View screen = app.top().getView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("try.png", "target/try-app.png"));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen: " + app.top().getClass().getSimpleName() + ", saved as " + file.getAbsolutePath());
    }
}
