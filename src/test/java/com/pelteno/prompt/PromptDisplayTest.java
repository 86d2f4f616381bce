package com.pelteno.prompt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kuaigeng.commonview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromptDisplayTest {

    /**
     * JUnit builds a new instance for every test, so heard and the toast window list start empty
     * each time.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PromptDisplay prompts = new PromptDisplay();
    private final List<String> heard = new ArrayList<>();

    // Toasts, while the app may not draw overlays: PromptDisplay's own toast window

    @Test
    public void toastShowsInTheToastWindowAndHidesAfterTwoSeconds() {
        // Without overlay permission, PromptDisplay adds its own window to the application's
        // WindowManager. The looper must idle before that window exists.
        prompts.showToast(activity, "Saved");
        shadowOf(getMainLooper()).idle();

        TextView message = (TextView) toastWindow().findViewById(R.id.item_duration);
        // a window type an application context may add without an activity's token
        assertEquals(WindowManager.LayoutParams.TYPE_TOAST, ((WindowManager.LayoutParams) toastWindow().getLayoutParams()).type);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Saved", message.getText().toString());
        // The toast hides itself after 2000 ms of main-looper time. This idles exactly that long.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.GONE, message.getVisibility());
    }

    @Test
    public void goldToastSplitsTheMessageAtThePlus() {
        // Text before the plus goes to item_duration2 and the plus and amount go to money. The
        // suffix after the digits does not appear in either view.
        prompts.showGoldToast(activity, "Sign-in+20金币");
        shadowOf(getMainLooper()).idle();

        View window = toastWindow();
        assertEquals(View.VISIBLE, window.findViewById(R.id.item_reward_containers).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.item_duration).getVisibility());
        assertEquals("Sign-in", ((TextView) window.findViewById(R.id.item_duration2)).getText().toString());
        assertEquals("+20", ((TextView) window.findViewById(R.id.money)).getText().toString());
    }

    @Test
    public void coinsToastHighlightsTheAmountAndShowsTheCoin() {
        // Tag 2 is the coins style: the amount is coloured and a coin drawable goes on the right.
        prompts.showToast(activity, "Shared+10", 2);
        shadowOf(getMainLooper()).idle();

        TextView message = (TextView) toastWindow().findViewById(R.id.item_duration);
        Spanned text = (Spanned) message.getText();
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals("Shared+10", text.toString());
        // "Shared" is 6 characters, so the span starts at the plus and covers "+10".
        assertEquals(6, text.getSpanStart(span));
        assertEquals(0xFFFFD600, span.getForegroundColor());
        assertNotNull(message.getCompoundDrawables()[2]);
    }

    // Toasts, when it may: system toasts

    @Test
    public void systemToastsByTag() {
        // Once overlays are allowed, every prompt below goes through android.widget.Toast instead
        // of PromptDisplay's own window.
        ShadowSettings.setCanDrawOverlays(true);

        // Tag 3 is shown at the top for LENGTH_LONG. Untagged toasts go to the bottom for
        // LENGTH_SHORT.
        prompts.showToast(activity, "Network is slow", 3);
        assertEquals("Network is slow", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        prompts.showToast(activity, "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.BOTTOM, ShadowToast.getLatestToast().getGravity());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

        // A tag-3 toast is shown just before the coins toast to check that TOP and LONG do not
        // carry over to the next call.
        prompts.showToast(activity, "Network is slow", 3);
        prompts.showToast(activity, "Shared+10", 2);
        // As a system toast, the coins style is plain text: the suffix and a trailing space are
        // appended and nothing is coloured.
        assertEquals("Shared+10金币 ", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.BOTTOM, ShadowToast.getLatestToast().getGravity());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void systemGoldToastShowsItsOwnView() {
        ShadowSettings.setCanDrawOverlays(true);

        prompts.showGoldToast(activity, "Sign-in+20金币");
        View view = ShadowToast.getLatestToast().getView();
        // The toast view is checked to hold no Activity as its context.
        assertFalse("the kept toast holds no activity", view.getContext() instanceof Activity);
        assertEquals("Sign-in", ((TextView) view.findViewById(R.id.item_duration2)).getText().toString());
        assertEquals("+20", ((TextView) view.findViewById(R.id.money)).getText().toString());
    }

    // Dialogs

    @Test
    public void loadingDialogShowsTheMessageAndReportsBack() {
        Dialog dialog = prompts.showLoadingDialog(activity, "Loading...", true, cancelled("loading"));

        assertEquals("Loading...", text(dialog, R.id.phone_custom_toast_text));
        // Back cancels the dialog. Dialog delivers the cancel through a posted message, so the
        // listener only runs after the looper idles.
        dialog.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals("[loading cancelled]", heard.toString());
    }

    @Test
    public void rewardDialogClosesOnOkAndReportsBack() {
        Dialog dialog = prompts.showRewardDialog(activity, "+100 coins", true, cancelled("reward"));
        assertEquals("+100 coins", text(dialog, R.id.text));
        dialog.findViewById(R.id.sure_btn).performClick();
        // Closing with OK does not count as a cancel: heard stays empty until the back press
        // below.
        assertFalse(dialog.isShowing());

        prompts.showRewardDialog(activity, "+100 coins", true, cancelled("reward")).onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals("[reward cancelled]", heard.toString());
    }

    @Test
    public void tipDialogCallsTheTappedButtonsListener() {
        Dialog dialog = prompts.showTipDialog(activity, "Clear cache", true, "Remove 12 MB?", "Clear", "Keep",
                clicked("confirm"), clicked("cancel"), null, null);
        assertEquals("Clear cache", text(dialog, R.id.common_dialog_titleTx));
        assertEquals("Remove 12 MB?", text(dialog, R.id.common_dialog_messageTx));
        dialog.findViewById(R.id.common_dialog_confirmTx).performClick();
        assertFalse(dialog.isShowing());

        prompts.showTipDialog(activity, "Clear cache", true, "Remove 12 MB?", "Clear", "Keep",
                clicked("confirm"), clicked("cancel"), null, null)
                .findViewById(R.id.common_dialog_cancelTx).performClick();
        // Both buttons pass which = 0 to their listener, not the DialogInterface BUTTON_
        // constants.
        assertEquals("[confirm 0, cancel 0]", heard.toString());
    }

    @Test
    public void tipDialogWithoutCancelTextHidesTheCancelButtonAndLine() {
        Dialog dialog = prompts.showTipDialog(activity, "Done", true, "Saved.", "OK", null,
                null, null, null, null);

        assertEquals(View.GONE, dialog.findViewById(R.id.common_dialog_cancelTx).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.common_dialog_btn_line).getVisibility());
    }

    @Test
    public void singleChoiceDialogReportsTheChosenItem() {
        Dialog dialog = prompts.showSingleChoiceDialog(activity, "Font size", new String[]{"Small", "Normal", "Large"},
                1, clicked("chose"));

        // The preselected index 1 fires nothing. Only a tap reports, with which set to the tapped
        // position.
        row(dialog, 2).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[chose 2]", heard.toString());
    }

    @Test
    public void singleChoiceRowsShowTheMarkUnderTheItemAndTheChosenOneInRed() {
        Dialog dialog = prompts.showSingleChoiceDialog(activity, "Quality", new String[]{"Auto", "Low"},
                new String[]{"by network", "360p"}, 1, clicked("chose"));

        TextView auto = row(dialog, 0);
        Spanned text = (Spanned) auto.getText();
        ForegroundColorSpan mark = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals("Auto\nby network", text.toString());
        // "Auto" plus the newline takes indices 0 to 4, so the mark under the item is coloured
        // from 5 to the end.
        assertEquals(5, text.getSpanStart(mark));
        assertEquals(text.length(), text.getSpanEnd(mark));
        // Unchosen rows use one text colour and the chosen row (index 1) another.
        assertEquals(0xFF3B424C, auto.getCurrentTextColor());
        assertEquals(0xFFFD415F, row(dialog, 1).getCurrentTextColor());

        row(dialog, 0).performClick();
        assertEquals("[chose 0]", heard.toString());
    }

    @Test
    public void confirmDialogCallsItsListener() {
        Dialog dialog = prompts.showConfirmDialog(activity, "Update", "A new version is ready.", "Got it", true,
                clicked("confirm"), null, null);
        assertEquals("Got it", text(dialog, R.id.common_dialog_confirmTx));

        dialog.findViewById(R.id.common_dialog_confirmTx).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[confirm 0]", heard.toString());
    }

    @Test
    public void inputDialogHandsOnWhatWasTyped() {
        // showInputDialog's return value is not used here, so the dialog is taken from
        // ShadowDialog.
        prompts.showInputDialog(activity, "Nickname", null, "guest", "Save", "Cancel", typed(), clicked("cancel"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = (EditText) dialog.findViewById(R.id.common_dialog_contextEt);
        assertEquals("guest", field.getText().toString());
        // The cursor is placed after the prefilled text: "guest" has 5 characters.
        assertEquals(5, field.getSelectionStart());
        // A null message hides the message view.
        assertEquals(View.GONE, dialog.findViewById(R.id.common_dialog_messageTx).getVisibility());

        field.setText("Robin");
        dialog.findViewById(R.id.common_dialog_confirmTx).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[typed Robin]", heard.toString());
    }

    @Test
    public void inputDialogCancelledByButtonOrBack() {
        prompts.showInputDialog(activity, "Nickname", null, "guest", "Save", "Cancel", typed(), clicked("cancel"));
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_cancelTx).performClick();
        prompts.showInputDialog(activity, "Nickname", null, "guest", "Save", "Cancel", typed(), clicked("cancel"));
        ShadowDialog.getLatestDialog().onBackPressed();
        // The Cancel button reports at once, but back goes through Dialog's posted cancel message
        // and needs the idle. Both report which = 0.
        shadowOf(getMainLooper()).idle();

        assertEquals("[cancel 0, cancel 0]", heard.toString());
    }

    private View toastWindow() {
        // Toasts are added through the application's WindowManager, not the activity's. The last
        // view added there is the newest toast.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        return views.get(views.size() - 1);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static TextView row(Dialog dialog, int position) {
        ListView list = (ListView) dialog.findViewById(R.id.common_dialog_single_choiceLV);
        // Gets a fresh row straight from the adapter, so the test does not depend on the ListView
        // having laid out its children.
        return (TextView) list.getAdapter().getView(position, null, list);
    }

    private DialogInterface.OnClickListener clicked(final String what) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                heard.add(what + " " + which);
            }
        };
    }

    private DialogInterface.OnCancelListener cancelled(final String what) {
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                heard.add(what + " cancelled");
            }
        };
    }

    private PromptDisplay.InputListener typed() {
        return new PromptDisplay.InputListener() {
            @Override
            public void onConfirm(DialogInterface dialog, String content) {
                heard.add("typed " + content);
            }
        };
    }
}
