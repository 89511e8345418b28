/*
 * Walks the app screen by screen through Robolectric's main looper and stops when nothing new
 * starts or after eight shots. For each started Intent, run builds the named activity, lets it
 * settle, shows it, then waits for a timed start. When nothing starts on its own, it plays the
 * user's step: the intro's second page, the next or skip button, and closing a showing dialog.
 * show dumps the decor view's visible texts, found by collect, and draws the same view into a PNG.
 * idleFor advances the looper's clock and runs what falls due, so the waits cost no real time.
 */
package com.garnolin.areacalculator;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnolin.areacalculator.activity.DroidSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the phone would: grants what a user grants, opens the launcher activity, lets the
 * main looper run and follows each activity it starts, printing the screen's name and visible texts and
 * writing a PNG of it under target/screens/. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void run() throws Exception {
        // Granted before launch, as a user would have. StartTest shows that without this grant the
        // launcher starts a permission request instead of a screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent next = new Intent(RuntimeEnvironment.getApplication(), DroidSplashActivity.class);
        // The cap counts the extra intro shot from the pre-increment below as well. So when the
        // intro is screen 2, its pages are saved as 2 and 3 and the following screen becomes 4.
        for (int screen = 1; next != null && screen <= 8; screen++) {
            // The intent must name a component whose class is an Activity, because asSubclass
            // throws a ClassCastException for any other class.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Half a second lets posted layout and startup work run before the snapshot is taken.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            show(screen, activity);
            // Five seconds covers timed starts such as the launcher's four-second delay checked in
            // StartTest.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // Takes the recorded intent off the shadow's queue, so the same intent is never read
            // twice.
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                // the user's step: the intro's second page and its next button, or the skip button
                ViewPager pager = activity.findViewById(R.id.viewpager);
                if (pager != null) {
                    pager.setCurrentItem(1);
                    shadowOf(Looper.getMainLooper()).idle();
                    // The second page is saved under the next number, so the loop's own increment
                    // skips past it.
                    show(++screen, activity);
                }
                View button = activity.findViewById(R.id.imgNext);
                // imgNext is preferred, and txtSkip is used only when imgNext is absent.
                if (button == null) button = activity.findViewById(R.id.txtSkip);
                if (button != null) {
                    button.performClick();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    next = shadowOf(activity).getNextStartedActivity();
                }
                // This is the latest dialog of the whole run, possibly from an earlier screen.
                // That is why it is used only while it is showing and nothing has started yet.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (next == null && dialog != null && dialog.isShowing()) {
                    // an interstitial over the screen: the user closes it
                    System.out.println("Dialog over " + activity.getClass().getSimpleName() + ": " + dialog.getClass().getSimpleName());
                    // Expects the dialog's layout to hold ImgClose, the same close button
                    // StartTest clicks on the interstitial.
                    dialog.findViewById(R.id.ImgClose).performClick();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    next = shadowOf(activity).getNextStartedActivity();
                }
            }
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("Screen " + screen + ": " + activity.getClass().getSimpleName() + " |" + texts);
        // Bitmap.createBitmap rejects a zero width or height, so a view not yet laid out still
        // gives a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels rather than a blank bitmap.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs simply returns false when the
        // folders already exist.
        new File("target/screens").mkdirs();
        // A name such as "3-ViewPagerActivity.png". A later run with the same number and activity
        // overwrites the file.
        try (FileOutputStream out = new FileOutputStream("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png")) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first, parent before children. A view that is not VISIBLE is skipped together with its
     * whole subtree, and button labels count because Button extends TextView. Two labels give "
     * Skip | Next |".
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(' ').append(((TextView) view).getText()).append(" |");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
