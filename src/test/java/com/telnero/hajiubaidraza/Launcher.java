/*
 * Runs the app from its splash screen to the next screen as a manual check. It grants the storage
 * permission the splash asks for, builds whichever activity the splash starts, and for each screen
 * prints its class, its texts and the path of a PNG drawn from its window. Native graphics and a
 * fixed 360 by 640 dp size give real pixels at a size that stays the same from run to run.
 */
package com.telnero.hajiubaidraza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.telnero.hajiubaidraza.activities.ActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does, from its launcher activity, with the stand-in server up:
 * `mvn -q test -Dtest=Launcher`. The storage permission is granted as a user would; the screen
 * reached is printed and drawn to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {

    @Test
    public void start() throws Exception {
        TestSupport.resetApp();
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        show(splash, "splash");

        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Cleared so the wait below sees only a screen started after the grant.
        shadowOf(splash).clearNextStartedActivities();
        shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
        // The callback is called directly because the request itself is only recorded.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // Only the start is awaited here, not the splash finishing.
        TestSupport.await("the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class is loaded from the intent's component name and the activity is started with
        // that intent, so it receives the same extras.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        show(screen, "home");
    }

    private static void show(Activity activity, String name) throws Exception {
        TestSupport.idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("Texts: " + TestSupport.texts(root));
        // createBitmap rejects a zero width or height, so a view that was never laid out still
        // gives a 1 by 1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getPath());
    }
}
