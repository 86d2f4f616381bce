package example;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.callarex.ad.AdPlayActivity;
import com.callarex.ad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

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
        AdPlayActivity activity = Robolectric.buildActivity(AdPlayActivity.class).setup().get();
        Screens.shot(activity, "ad_play");

        activity.findViewById(R.id.go_ad2).performClick();
        shadowOf(getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IRewardVideoAdListener")) {
            System.out.println("log: " + item.msg);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("reward dialog showing: " + dialog.isShowing());
        shotWithDialog(activity, dialog, "ad_play_reward");

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        System.out.println("after its button, reward dialog showing: " + dialog.isShowing());
    }

    /** The screen, dimmed, with the dialog's window drawn centred on it. */
    private static void shotWithDialog(AdPlayActivity activity, AlertDialog dialog, String name) throws Exception {
        File screen = Screens.shot(activity, name);
        byte[] png = Files.readAllBytes(screen.toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0x99000000);
        View window = dialog.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        canvas.translate((480 - window.getMeasuredWidth()) / 2f, (800 - window.getMeasuredHeight()) / 2f);
        window.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(screen)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
