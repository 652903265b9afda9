package com.zalmeto.zfxp;

import android.app.Activity;
import android.content.Intent;

import com.zalmeto.zfxp.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command's host part (README): launches the launcher, MainActivity, against the backend
 * replacement, follows it to the screen it opens and prints each screen's class and visible texts.
 */
public class StartApp extends AppTest {

    @SuppressWarnings("unchecked")
    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 3 && screen != null; i++) {
            System.out.println("== " + screen.getClass().getName() + "\n" + screenText(screen));
            Intent next = nextStartedOrNull(screen);
            screen = next == null ? null
                    : Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next)
                    .setup().get();
        }
    }

    private Intent nextStartedOrNull(Activity activity) {
        try {
            return nextStarted(activity);
        } catch (AssertionError e) {
            return null;
        }
    }
}
