/*
 * Callback for a touch on an ad view and for its close.
 */
package app.model;

import android.view.View;

public interface ViewCallback {

    void onTouch(View view);

    void onClose();

}
