package example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The example host app's one screen: an empty container the examples put the SDKs' views in.
 */
public class HostActivity extends Activity {
    /**
     * Public so examples add views straight into it. It is set in onCreate and stays null until
     * the activity is created.
     */
    public FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
    }
}
