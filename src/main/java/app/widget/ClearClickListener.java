/*
 * Clears BrowserView's input field whenever its view is clicked.
 */
package app.widget;

import android.view.View;

public class ClearClickListener implements View.OnClickListener {

    public final BrowserView owner;

    public ClearClickListener(BrowserView owner){
        this.owner = owner;
    }

	@Override
	public void onClick(View v) {
		owner.inputField.setText("");
		
	}

}
