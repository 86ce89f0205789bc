package com.zenmetix.kingsandforts;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host, Robolectric: launches the launcher entry that the manifest labels
 * -Dentry (Forts or Kings) against the running web-service stand-in, waits until the screen has
 * loaded and writes it to target/ENTRY.png. Not a test; the README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        String entry = System.getProperty("entry", "Forts");
        View screen = launch(entry).getWindow().getDecorView();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/" + entry + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Starts the launcher entry with this label, as a launcher would, and waits until it has loaded. */
    static Activity launch(String label) throws ClassNotFoundException {
        PackageManager manager = RuntimeEnvironment.getApplication().getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : manager.queryIntentActivities(main, 0)) {
            if (label.contentEquals(info.loadLabel(manager))) {
                main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                return load(Robolectric.buildActivity(
                        Class.forName(info.activityInfo.name).asSubclass(Activity.class), main));
            }
        }
        throw new IllegalArgumentException("No launcher entry " + label);
    }

    /** Creates and shows the activity, then waits until its "Please Wait" dialog is gone. */
    static <T extends Activity> T load(ActivityController<T> controller) {
        T activity = controller.setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitUntil(20000, () -> !dialog.isShowing());
        return activity;
    }

    /**
     * Runs the main looper, and its clock, while the fetches run on their own threads, until done
     * holds or the time is up.
     */
    static void waitUntil(long millis, BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
