/*
 * Launches the app's start activity under Robolectric as a launcher would: it asks the package
 * manager for MAIN/LAUNCHER activities of this package, takes the first, loads its class by name
 * and builds it with an intent carrying the same action and category. The system properties
 * launch.clicks and launch.out set how many first buttons get clicked and where
 * Screenshots.capture writes the image. main() runs the same test through JUnitCore outside Maven.
 */
package com.example.expensemanager2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * "Starts" the app under Robolectric: resolves the manifest's MAIN/LAUNCHER activity,
 * launches it, optionally clicks the first N buttons, and saves a screenshot.
 *
 * Not matched by Surefire's default includes, so plain `mvn test` skips it. Run with:
 *   mvn -q test -Dtest=LaunchApp [-Dlaunch.clicks=1] [-Dlaunch.out=target/screenshots/launch.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    /**
     * Prints every failure's trace to stderr and exits with 0 only when every test passed, 1
     * otherwise.
     */
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(LaunchApp.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        }
        String name = found.get(0).activityInfo.name;
        System.out.println("Launching " + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Intent intent = new Intent(main).setClassName(context, name);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();

        // Integer.getInteger yields the default 0 when the property is missing or not a number, so
        // no button is clicked.
        int clicks = Integer.getInteger("launch.clicks", 0);
        for (int i = 0; i < clicks; i++) {
            // The search starts at the decor view again on each pass, so if a click does not
            // change the screen the same button is clicked again.
            Button b = firstButton(activity.getWindow().getDecorView());
            if (b == null) break;
            System.out.println("Clicking \"" + b.getText() + "\"");
            b.performClick();
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        File out = new File(System.getProperty("launch.out", "target/screenshots/launch.png"));
        Screenshots.capture(activity, out);
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * Depth-first, parent before children and children in index order; returns null when the tree
     * holds no Button.
     */
    private static Button firstButton(View v) {
        if (v instanceof Button) return (Button) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                Button b = firstButton(g.getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }
}
