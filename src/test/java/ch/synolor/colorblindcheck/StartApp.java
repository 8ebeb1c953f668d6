package ch.synolor.colorblindcheck;

import android.view.View;
import android.widget.TextView;

import ch.synolor.colorblindcheck.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on its host as a user would: Robolectric creates ColorBlindCheckApp, then the
 * start menu, and this prints what the start menu shows. Run it alone (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void startMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Backend:      " + new ch.synolor.colorblindcheck.service.BackendClient().getBaseUrl());
        System.out.println("Last score:   " + text(main, R.id.main_lr_score) + " " + text(main, R.id.main_lr_date));
        System.out.println("Best score:   " + text(main, R.id.main_high_score) + " " + text(main, R.id.main_high_date));
        System.out.println("Statistics:   " + text(main, R.id.main_stats));
        View last = main.findViewById(R.id.partLastScore);
        System.out.println("Scores open:  " + (last.isClickable() ? "yes" : "no, nothing stored yet"));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
