package app.drag;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;

/**
 * Holds the drag and drop permissions granted for a drag event.
 */
public final class DragAndDropPermissionsCompat {
    /**
     * Typed as Object and cast back to DragAndDropPermissions only behind an API 24 check.
     */
    private Object permissions;

    /**
     * Only request creates instances, and always with a non-null permissions object.
     */
    private DragAndDropPermissionsCompat(Object permissions) {
        this.permissions = permissions;
    }

    /**
     * Requests the drag and drop permissions bound to the given drag event. This
     * method calls {@link Activity#requestDragAndDropPermissions(DragEvent)} on API 24 and above.
     * If the request is not successful or the platform is older, {@code null} is returned.
     *
     * @param dragEvent the event which triggered the drag
     * @return DragAndDropPermissionsCompat or null if the request failed
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static @Nullable
    DragAndDropPermissionsCompat request(
            Activity activity, DragEvent dragEvent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DragAndDropPermissions permissions = activity.requestDragAndDropPermissions(dragEvent);
            if (permissions != null) {
                return new DragAndDropPermissionsCompat(permissions);
            }
        }
        return null;
    }

    public void release() {
        // Instances exist only through request on API 24 and above, so the cast holds there. On
        // older platforms this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ((DragAndDropPermissions) permissions).release();
    }
}
