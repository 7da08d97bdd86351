package com.bravitra.agplove53.y2014.miryangbus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way its host does, asserting nothing: the stand-in server on 127.0.0.1, the launcher
 * activity built to resumed with the main looper idle, then each activity it starts, until a screen waits
 * for the user. Prints each screen: the activity's class, its visible texts and any open dialog.
 * Run: mvn -q test -Dtest=AppStartDriver -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartDriver {
    private final List<Dialog> printed = new ArrayList<>();

    @Test
    public void start() throws Exception {
        StandIn standIn = new StandIn(LocalDateTime.now(ZoneId.of("Asia/Seoul")));
        // Process start: Firebase's init provider sets up its default app before any activity
        // (Robolectric runs no content providers).
        FirebaseApp.initializeApp(standIn.context);
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(standIn.context, InitActivity.class.getName());
        try {
            while (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
                Activity activity = controller.get();
                run();
                print(activity);
                next = shadowOf(activity).getNextStartedActivity();
                // The next screen comes to the front: this one is paused, or torn down when it finished itself.
                if (next != null) {
                    controller.pause();
                    if (activity.isFinishing()) controller.stop().destroy();
                }
            }
        } finally {
            standIn.stop();
        }
    }

    /** Lets the main looper, its delayed posts (up to a second) and the app's background jobs run out. */
    private static void run() throws InterruptedException {
        StandIn.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIn.settle();
    }

    private void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        texts(activity.getWindow().getDecorView(), "   ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !printed.contains(dialog)) {
                printed.add(dialog);
                System.out.println("   -- dialog");
                texts(dialog.getWindow().getDecorView(), "      ");
            }
        }
    }

    /** Visible TextViews and Buttons of a view tree, in layout order. */
    private static void texts(View view, String indent) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() == 0 && tv instanceof EditText ? tv.getHint() : tv.getText();
            if (text != null && text.length() > 0) {
                String kind = view instanceof Button ? "button" : view instanceof EditText ? "edit" : "text";
                System.out.println(indent + kind + ": " + text.toString().replace("\n", "\\n"));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), indent);
        }
    }
}
