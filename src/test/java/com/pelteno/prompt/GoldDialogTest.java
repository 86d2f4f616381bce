package com.pelteno.prompt;

import android.app.Activity;
import android.widget.TextView;

import com.kuaigeng.commonview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoldDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void showsTitleAndMoneyAndClosesWhenTheTitleIsTapped() {
        GoldDialog dialog = new GoldDialog.GoldDialogBuilder(activity).setTitle("Sign-in").setMoney("+20").build();
        // The title and money texts are set by the builder and read back from the dialog's views.
        dialog.show();

        TextView title = (TextView) dialog.findViewById(R.id.item_duration2);
        assertTrue(dialog.isShowing());
        assertEquals("Sign-in", title.getText().toString());
        assertEquals("+20", ((TextView) dialog.findViewById(R.id.money)).getText().toString());
        // Tapping the title closes the dialog.
        title.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closesItselfAfterTwoSeconds() {
        GoldDialog dialog = new GoldDialog.GoldDialogBuilder(activity).setTitle("Sign-in").setMoney("+20").build();
        dialog.show();

        // show() itself moves the clock on by a few milliseconds here
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(dialog.isShowing());
        // 1900 + 200 ms passes the two seconds from show(), so the auto-close has run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showingAgainAfterATapRestartsTheTwoSeconds() {
        GoldDialog dialog = new GoldDialog.GoldDialogBuilder(activity).setTitle("Sign-in").setMoney("+20").build();
        dialog.show();
        dialog.findViewById(R.id.item_duration2).performClick();
        // One second after the tap, the timer from the first show() must not close the second
        // showing.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Showing again starts a fresh two seconds: still open at 1500 ms, closed by 2100 ms.
        dialog.show();

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(dialog.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(dialog.isShowing());
    }
}
