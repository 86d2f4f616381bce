package example;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.kuaigeng.commonview.R;
import com.pelteno.prompt.GoldDialog;
import com.pelteno.prompt.PromptDisplay;
import com.pelteno.prompt.RewardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start: the example host showing each prompt (GoldDialog, RewardDialog, PromptDisplay's toasts and
 * dialogs), answering it as a user would and printing what reached the listener.
 * mvn -q test -Dtest=PromptExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromptExample {

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh host activity. The
     * field is built inside the Robolectric sandbox.
     */
    private final HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
    private final PromptDisplay prompts = new PromptDisplay();

    @Test
    public void prompts() throws Exception {
        GoldDialog gold = new GoldDialog.GoldDialogBuilder(host).setTitle("Watched a video").setMoney("+50").build();
        gold.show();
        shot(gold, "gold-dialog");
        // Moves the clock 2 s forward, so any timed dismiss the dialog posted within that span
        // runs before isShowing is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        System.out.println("gold dialog showing after 2 s: " + gold.isShowing());

        RewardDialog reward = new RewardDialog.RewardDialogBuilder(host).setMessage("You earned 100 coins").build();
        reward.show();
        shot(reward, "reward-dialog");
        reward.findViewById(R.id.sure_btn).performClick();
        System.out.println("reward dialog showing after OK: " + reward.isShowing());

        // The toast window of PromptDisplay (the path taken while the app may not draw overlays)
        prompts.showToast(host, "Saved");
        // Toast windows are not dialogs, so they are screenshotted from the window manager
        // instead.
        shotToastWindow("toast");
        prompts.showGoldToast(host, "Sign-in+20金币");
        shotToastWindow("gold-toast");
        prompts.showToast(host, "Shared+10", 2);
        shotToastWindow("coins-toast");

        // The system toasts (the path taken when it may)
        ShadowSettings.setCanDrawOverlays(true);
        prompts.showGoldToast(host, "Sign-in+20金币");
        // Toasts are read back in the order they were shown, so each read must follow its own
        // show.
        Toast goldToast = ShadowToast.getLatestToast();
        Screens.shot(goldToast.getView(), "system-gold-toast");
        prompts.showToast(host, "Shared+10", 2);
        System.out.println("system toast (coins): " + ShadowToast.getTextOfLatestToast());
        prompts.showToast(host, "Network is slow", 3);
        System.out.println("system toast (top): " + ShadowToast.getTextOfLatestToast());
        prompts.showToast(host, "Saved");
        System.out.println("system toast: " + ShadowToast.getTextOfLatestToast());

        // The cancel listener prints when cancel() is called below, which shows the cancel path
        // reaches the caller.
        Dialog loading = prompts.showLoadingDialog(host, "Loading...", true, print("loading dialog cancelled"));
        shot(loading, "loading-dialog");
        loading.cancel();

        Dialog rewardDialog = prompts.showRewardDialog(host, "Task done: +100 coins", true, print("reward dialog cancelled"));
        shot(rewardDialog, "prompt-reward-dialog");
        rewardDialog.findViewById(R.id.sure_btn).performClick();

        // The tip dialog gets separate listeners for confirm and cancel, and each one prints its
        // own label.
        Dialog tip = prompts.showTipDialog(host, "Clear cache", true, "Remove 12 MB of cached videos?", "Clear", "Keep",
                click("tip dialog: confirm"), click("tip dialog: cancel"), null, null);
        shot(tip, "tip-dialog");
        tip.findViewById(R.id.common_dialog_confirmTx).performClick();

        // The default selection is index 0. Choosing index 1 below shows a changed choice reaching
        // the listener.
        Dialog choice = prompts.showSingleChoiceDialog(host, "Video quality", new String[]{"Auto", "High", "Low"},
                new String[]{"follows the network", "720p", "360p"}, 0, click("single choice (marks): chose"));
        shot(choice, "single-choice-marks-dialog");
        choose(choice, 1);

        choice = prompts.showSingleChoiceDialog(host, "Font size", new String[]{"Small", "Normal", "Large"}, 1,
                click("single choice: chose"));
        shot(choice, "single-choice-dialog");
        choose(choice, 2);

        Dialog confirm = prompts.showConfirmDialog(host, "Update", "A new version is ready.", "Got it", true,
                click("confirm dialog: confirm"), null, null);
        shot(confirm, "confirm-dialog");
        confirm.findViewById(R.id.common_dialog_confirmTx).performClick();

        prompts.showInputDialog(host, "Nickname", "Up to 12 characters", "guest", "Save", "Cancel",
                new PromptDisplay.InputListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, String content) {
                        System.out.println("input dialog: typed \"" + content + "\"");
                    }
                }, click("input dialog: cancel"));
        // showInputDialog's dialog is taken as the latest dialog shown, so no other dialog may
        // open between these two lines.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.common_dialog_contextEt)).setText("Robin");
        shot(input, "input-dialog");
        input.findViewById(R.id.common_dialog_confirmTx).performClick();
    }

    /**
     * Runs the layout and posted work from show() first, so the screenshot shows the finished
     * dialog.
     */
    private void shot(Dialog dialog, String name) throws Exception {
        shadowOf(getMainLooper()).idle();
        Screens.shot(host, dialog, name);
    }

    /**
     * The toast window is added through the application's window manager. The last view added
     * there is taken as the newest toast, and get throws if there are none.
     */
    private void shotToastWindow(String name) throws Exception {
        shadowOf(getMainLooper()).idle();
        ShadowWindowManagerImpl windows = Shadow.extract(host.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        Screens.shot(views.get(views.size() - 1), name);
    }

    /**
     * Builds a fresh row with no recycled view and clicks it. A row that is not attached never
     * triggers the ListView's item listener, so this works only if the adapter sets a click
     * listener on each row.
     */
    private void choose(Dialog dialog, int position) {
        ListView list = (ListView) dialog.findViewById(R.id.common_dialog_single_choiceLV);
        list.getAdapter().getView(position, null, list).performClick();
    }

    /**
     * Prints the label with which: a button constant for buttons, or the chosen position for list
     * choices.
     */
    private static DialogInterface.OnClickListener click(final String what) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.out.println(what + " " + which);
            }
        };
    }

    private static DialogInterface.OnCancelListener print(final String what) {
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                System.out.println(what);
            }
        };
    }
}
