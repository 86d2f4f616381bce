package example;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Writes what a window shows as a PNG under target/screens/ (the examples run with native graphics),
 * on a 480 x 800 screen, where tap puts a finger.
 */
public final class Screens {
    private Screens() {
    }

    public static File shot(Activity activity, String name) throws IOException {
        return shot(activity.getWindow().getDecorView(), name);
    }

    /** The host's screen, dimmed, with the dialog's window drawn centred over it. */
    public static File shot(Activity host, Dialog dialog, String name) throws IOException {
        final View screen = host.getWindow().getDecorView();
        final View window = dialog.getWindow().getDecorView();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Measures the dialog's window against the 480 x 800 screen. MATCH_PARENT fills it, a
        // positive size is used exactly, and any other size may take up to the screen.
        window.measure(spec(lp.width, 480), spec(lp.height, 800));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        // The host is laid out at full screen before it is drawn underneath.
        fit(screen);
        return shot(new View(host) {
            @Override
            protected void onDraw(Canvas canvas) {
                screen.draw(canvas);
                // 0x99 alpha is 153 of 255, so black at about 60% dims the host.
                canvas.drawColor(0x99000000);
                // This centres the window: a 400 x 300 window is drawn at 40, 250.
                canvas.translate((480 - window.getWidth()) / 2f, (800 - window.getHeight()) / 2f);
                window.draw(canvas);
            }
        }, name);
    }

    public static File shot(View root, String name) throws IOException {
        fit(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White goes first, so areas the views leave transparent come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File file = new File("target/screens", name + ".png");
        // Creates target/screens on the first shot.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
        return file;
    }

    /** Lays the view out as the whole 480 x 800 screen. */
    public static void fit(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** A finger down and up at x, y. */
    public static void tap(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, well under the long-press delay, so it reads as
        // a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click work the view posted to the main looper, so its effects are visible when
        // tap returns.
        shadowOf(getMainLooper()).idle();
    }

    private static int spec(int size, int screen) {
        if (size == WindowManager.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.EXACTLY);
        }
        // WRAP_CONTENT and 0 both fall here.
        return size > 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.AT_MOST);
    }
}
