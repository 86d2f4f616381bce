/*
 * Stand-in for QSkinLoader's SkinManager (outside code that no registry serves): a small working
 * replacement with only the members the prompts call. A view is given skin attributes, each an
 * attribute name and the resource it takes its value from; applying the skin sets them on the view
 * (and, when asked, on its children); cleaning forgets them. Only "textColor" is applied.
 */
package org.qcode.qskinloader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class SkinManager {

    private static final SkinManager instance = new SkinManager();

    private final Map<View, Map<String, Integer>> viewAttrs = new WeakHashMap<>();

    public static SkinManager getInstance() {
        return instance;
    }

    public static ViewSkin with(View view) {
        return new ViewSkin(view);
    }

    /** Sets the view's skin attributes on it, and on its children when applyChild is true. */
    public void applySkin(View view, boolean applyChild) {
        Map<String, Integer> attrs = viewAttrs.get(view);
        if (attrs != null) {
            for (Map.Entry<String, Integer> attr : attrs.entrySet()) {
                if ("textColor".equals(attr.getKey()) && view instanceof TextView) {
                    ((TextView) view).setTextColor(view.getResources().getColorStateList(attr.getValue()));
                }
            }
        }
        if (applyChild && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applySkin(group.getChildAt(i), true);
            }
        }
    }

    void cleanAttrs(View view, boolean clearChild) {
        viewAttrs.remove(view);
        if (clearChild && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                cleanAttrs(group.getChildAt(i), true);
            }
        }
    }

    /** The skin attributes of one view. */
    public static class ViewSkin {
        private final View view;

        ViewSkin(View view) {
            this.view = view;
        }

        public ViewSkin setViewAttrs(String attrName, int resId) {
            Map<String, Integer> attrs = instance.viewAttrs.get(view);
            if (attrs == null) {
                attrs = new HashMap<>();
                instance.viewAttrs.put(view, attrs);
            }
            attrs.put(attrName, resId);
            return this;
        }

        public void applySkin(boolean applyChild) {
            instance.applySkin(view, applyChild);
        }

        public void cleanAttrs(boolean clearChild) {
            instance.cleanAttrs(view, clearChild);
        }
    }
}
