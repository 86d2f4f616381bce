/*
 * Hosts an activity class loaded from the plugin. On creation it reads the class name from an
 * Intent extra, asks the PluginLoader singleton for its class loader, instantiates that class and
 * keeps it as an ActivityInterface. Later lifecycle callbacks run the framework's own handling
 * first and then forward to that object, while touch and key dispatch let the plugin decide the
 * result through an int command. When the loader is not ready or the class cannot be created, the
 * activity finishes right after super.onCreate.
 */
package com.talmetec.sdk.client.plugin.interfaces.component;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.talmetec.sdk.client.plugin.PluginLoader;
import com.talmetec.sdk.common.log.ClientLogger;

public class AdPluginActivity extends Activity {

    static final String TAG = "APACTIVITY";
    /**
     * Plugin-side activity object; it is set only in onCreate and stays null whenever loading
     * failed, which is why every forwarder checks it.
     */
    private ActivityInterface pluginActivityImpl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // The same intent is passed unchanged to both plugin creation hooks, so the plugin can
        // read its own extras from it.
        Intent intent = getIntent();
        // 获取插件组件类名。类名从组装组件的Intent中获取
        String pluginActivityClassName = intent.getStringExtra("com.sdk.extra.PLUGIN_ACTIVITY_CLASS_NAME");
        PluginLoader pluginLoader = PluginLoader.getInstance(this);
        boolean isReady = pluginLoader.isReady();
        ClientLogger.i(TAG, "plugin className = " + pluginActivityClassName + " , isReady = " + isReady);
        // When the loader is not ready, no plugin class is looked up at all, and the else branch
        // closes the activity.
        if (isReady) {

            try {
                // 获取插件内Activity类名对应的类文件
                Class<?> activityClass = pluginLoader.getClassLoader().loadClass(pluginActivityClassName);
                // 通过newInstance创建一个实例，即插件类Activity的实例
                Object activityObject = activityClass.newInstance();
                // Any failure to load, instantiate or cast leaves pluginActivityImpl null; the
                // activity then finishes right after super.onCreate.
                pluginActivityImpl = (ActivityInterface) activityObject;
            } catch (Exception e) {
                e.printStackTrace();
                ClientLogger.i(TAG, "onCreate exception = " + e.getMessage());
            }
            if (pluginActivityImpl != null) {
                // onPreCreate runs before super.onCreate and onCreate after it, which gives the
                // plugin one hook on each side of the framework's own creation step.
                pluginActivityImpl.onPreCreate(this, intent, savedInstanceState);
            }
            // 调用父类的onCreate方法
            super.onCreate(savedInstanceState);

            if (pluginActivityImpl != null) {
                pluginActivityImpl.onCreate(this, intent, savedInstanceState);
            } else {
                // finish is called only after super.onCreate, because an activity's onCreate must
                // reach the super call before returning.
                finish();
            }
            ClientLogger.i(TAG, " onCreate execute success");
        }else{
            // 调用父类的onCreate方法
            super.onCreate(savedInstanceState);
            finish();
        }
    }

    @Override
    protected void onStart() {
        // Every lifecycle forwarder follows this order: framework callback first, plugin second,
        // and nothing is forwarded while pluginActivityImpl is null.
        super.onStart();
        if (pluginActivityImpl != null) {
            pluginActivityImpl.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (pluginActivityImpl != null) {
            pluginActivityImpl.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pluginActivityImpl != null) {
            // onResume, onPause and onDestroy also hand over this activity, while the other
            // forwarded callbacks pass only their framework arguments.
            pluginActivityImpl.onResume(this);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (pluginActivityImpl != null) {
            pluginActivityImpl.onPostCreate(savedInstanceState);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (pluginActivityImpl != null) {
            pluginActivityImpl.onPostResume();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and by default finishes the activity, so the plugin hears
        // of the press only afterwards.
        super.onBackPressed();
        if (pluginActivityImpl != null) {
            pluginActivityImpl.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled;
        if (pluginActivityImpl != null) {
            // Example: a command of 2 gives normal dispatch, 4 consumes the touch, and 0 or any
            // other value reports it as unhandled without the host ever dispatching it.
            int command = pluginActivityImpl.dispatchActivityTouchEvent(ev);
            // 2: 交给父类分发；4: 返回true；其余返回false
            if (command == 2) {
                handled = super.dispatchTouchEvent(ev);
            } else {
                handled = command == 4;
            }
        } else {
            // With no plugin object, touches are dispatched normally.
            handled = super.dispatchTouchEvent(ev);
        }
        return handled;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled;
        if (pluginActivityImpl != null) {
            // Any command other than 2 skips super.dispatchKeyEvent, so the host's own key
            // handling, onBackPressed included, never runs for that event.
            int command = pluginActivityImpl.dispatchActivityKeyEvent(event);
            // 2: 交给父类分发；4: 返回true；其余返回false
            if (command == 2) {
                handled = super.dispatchKeyEvent(event);
            } else {
                handled = command == 4;
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (pluginActivityImpl != null) {
            pluginActivityImpl.onUserInteraction();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (pluginActivityImpl != null) {
            pluginActivityImpl.onUserLeaveHint();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (pluginActivityImpl != null) {
            pluginActivityImpl.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pluginActivityImpl != null) {
            pluginActivityImpl.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (pluginActivityImpl != null) {
            pluginActivityImpl.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pluginActivityImpl != null) {
            pluginActivityImpl.onDestroy(this);
        }
    }

    @Override
    public Resources getResources() {
        // Returns the host's own resources unchanged, so code calling through this activity gets
        // the host application's resources.
        return super.getResources();
    }
}
