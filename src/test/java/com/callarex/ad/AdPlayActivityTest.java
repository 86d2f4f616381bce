package com.callarex.ad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdPlayActivityTest {

    private static List<String> tap(int buttonId) {
        AdPlayActivity activity = Robolectric.buildActivity(AdPlayActivity.class).setup().get();
        activity.findViewById(buttonId).performClick();
        // Idling lets the callbacks posted to the main looper run before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = new ArrayList<>();
        // Lines are compared exactly as logged under this tag, in callback order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IRewardVideoAdListener")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void tapLogsTheCallbacksAndShowsTheRewardDialogThatOnlyItsButtonCloses() {
        List<String> lines = tap(R.id.go_ad2);
        assertEquals(Arrays.asList("视频onAdPreSuccess.", "视频onVideoPlayStart.", "视频onVideoPlayComplete.",
                "视频奖励：{positionId=YOUR_AD_POSITION_ID_1, userId=sample_user}", "视频onVideoPlayClose."), lines);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Back leaves the dialog open; only the positive button closes it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's dismiss goes through the main looper, so it is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void secondButtonAsksForTheSecondPosition() {
        // go_ad3 asks for the second position id.
        assertTrue(tap(R.id.go_ad3).contains("视频奖励：{positionId=YOUR_AD_POSITION_ID_2, userId=sample_user}"));
    }
}
