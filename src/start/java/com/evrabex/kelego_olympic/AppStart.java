/*
 * A Robolectric test that walks the app's startup path. It starts an ApiServer, points the app's
 * debug setting at it, grants the storage and phone-state permissions, and launches
 * SplashActivity. It then waits for each activity the current screen starts, builds that one and
 * prints the hop, until no new start appears. With start.agree set, it clicks bt_agree once when
 * the flow stalls on a screen that has it. Last, it prints the final screen's title, visible texts
 * and any showing dialog, then stops the server.
 */
package com.evrabex.kelego_olympic;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrabex.kelego_olympic.activity.SplashActivity;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apistub.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the manifest's launcher activity under Robolectric as Android does on a first
 * start, with the API server stand-in on 127.0.0.1 set in the debug setting, follows every activity
 * the app starts, and prints the screen where it stops. -Dstart.agree=true presses the agreement
 * screen's agree button as a user would and goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // start.port defaults to 0. baseUrl is read from the server afterwards, so the port in use
        // need not be known here.
        ApiServer server = new ApiServer(Integer.getInteger("start.port", 0));
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers at start; Robolectric leaves that to the host
        Robolectric.setupContentProvider(PicassoProvider.class);
        // commit writes synchronously, so the setting is in place before SplashActivity is built.
        app.getSharedPreferences("debugsp", 0).edit().putString("debugprotocol", server.baseUrl()).commit();
        // the permission request is answered "allow", as a user would
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        // setup drives the activity through create, start and resume, so its startup code has run
        // before the loop looks for the next started activity.
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        boolean agree = Boolean.getBoolean("start.agree");
        while (true) {
            Intent next = waitForNextActivity(app);
            // agree is cleared first, so the button is pressed at most once, even if a later
            // screen also has bt_agree.
            if (next == null && agree && current.findViewById(R.id.bt_agree) != null) {
                agree = false;
                current.findViewById(R.id.bt_agree).performClick();
                next = waitForNextActivity(app);
            }
            if (next == null) {
                break;
            }
            System.out.println("-> " + next.getComponent().getShortClassName());
            // The intent is passed to buildActivity so the new activity sees the extras its
            // starter put in.
            current = Robolectric.buildActivity(activityClass(next), next).setup().get();
        }
        printScreen(current);
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // The class name comes from the intent's component; a name that cannot be loaded raises
        // ClassNotFoundException.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static Intent waitForNextActivity(Application app) throws InterruptedException {
        // Up to 150 rounds of 20 ms, about 3 seconds, let background work such as server replies
        // post the next start to the main thread.
        for (int i = 0; i < 150; i++) {
            // Idling runs the tasks queued on the main looper, so posted callbacks that start
            // activities get to run.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity also removes the intent it returns, so each start is seen
            // only once.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void printScreen(Activity activity) {
        System.out.println("==== screen: " + activity.getClass().getSimpleName() + " ====");
        TextView title = activity.findViewById(R.id.action_bar_title);
        // Falls back to the activity title when the custom action bar title is missing or empty.
        System.out.println("title: " + (title != null && title.getText().length() > 0 ? title.getText() : activity.getTitle()));
        printTexts(activity.getWindow().getDecorView());
        // Only the latest dialog is checked, and isShowing skips one that has already been
        // dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("---- dialog ----");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
