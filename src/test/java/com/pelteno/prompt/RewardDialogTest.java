package com.pelteno.prompt;

import android.app.Activity;
import android.widget.TextView;

import com.kuaigeng.commonview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RewardDialogTest {

    @Test
    public void showsTheMessageAndClosesOnOk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog is built with only a message, so no other listener runs when OK is tapped.
        RewardDialog dialog = new RewardDialog.RewardDialogBuilder(activity).setMessage("+100 coins").build();
        dialog.show();

        assertTrue(dialog.isShowing());
        assertEquals("+100 coins", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        // OK alone is enough to dismiss the dialog.
        dialog.findViewById(R.id.sure_btn).performClick();
        assertFalse(dialog.isShowing());
    }
}
