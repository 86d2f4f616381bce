package example;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.callarex.ad.AdPlayActivity;
import com.callarex.ad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;


import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start: the reward-video screen (AdPlayActivity on the stand-in reward-video SDK). Opens it, taps
 * the first button, shows the reward dialog and prints the callbacks' log lines.
 * mvn -q test -Dtest=AdPlayExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdPlayExample {

    @Test
    public void play() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the button is looked up.
        AdPlayActivity activity = Robolectric.buildActivity(AdPlayActivity.class).setup().get();
        Screens.shot(activity, "ad_play");

        activity.findViewById(R.id.go_ad2).performClick();
        // The click's work is posted to the main looper. Idling runs it before the listener's log
        // lines and the dialog are read.
        shadowOf(getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IRewardVideoAdListener")) {
            System.out.println("log: " + item.msg);
        }
        // This is null if no alert dialog was shown, and the next line then throws.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("reward dialog showing: " + dialog.isShowing());
        Screens.shot(activity, dialog, "ad_play_reward");

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's dismiss is posted to the main looper, so it has to run before isShowing is
        // read.
        shadowOf(getMainLooper()).idle();
        System.out.println("after its button, reward dialog showing: " + dialog.isShowing());
    }
}
