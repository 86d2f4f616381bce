/*
 * Touch handler that, while BrowserView's input field has focus, clears that focus and consumes
 * the touch. Otherwise it returns false so the touch is handled normally.
 */
package app.widget;

import android.view.MotionEvent;
import android.view.View;

public class FocusTouchListener implements View.OnTouchListener {

    public final BrowserView owner;

    public FocusTouchListener(BrowserView owner){
        this.owner = owner;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;
		if (owner.inputField.hasFocus()) {
			owner.clearInputFocus();
			consumed = true;
		}
		
		return consumed;
	}

}
