/*
 * Keeps a single instance whose map links each waiting action to the permissions it still lacks.
 * requestPermissionsIfNecessaryForResult either grants at once or records the action and asks the
 * system. notifyPermissionsChange then walks every waiting action, drops the granted permissions
 * from its list and ends it with onDenied or onGranted. Both methods are synchronized on the
 * instance, so a result is never processed while a new request is being recorded.
 */
package cn.brivotro.core.utils.runtimepermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions and keeps each waiting action with the permissions it still needs;
 * the activity forwards its onRequestPermissionsResult to notifyPermissionsChange.
 */
public class PermissionsManager {

    /**
     * Every request uses this one code, so results are matched to actions by permission name, not
     * by request code.
     */
    private static final int REQUEST_CODE = 1;
    private static PermissionsManager instance;

    /**
     * Keyed by the action object itself; putting the same action in again replaces its list
     * instead of adding a second entry.
     */
    private final Map<PermissionsResultAction, List<String>> pending = new HashMap<>();

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public boolean hasAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Grants at once when nothing is missing; otherwise asks the system for the missing ones. */
    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty permissions array also lands here and is granted at once.
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        pending.put(action, missing);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /** A refusal ends an action with onDenied; an action whose permissions are all granted gets onGranted. */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        // Iterates over a copy of the keys because actions are removed from the map during the
        // loop.
        for (PermissionsResultAction action : new ArrayList<>(pending.keySet())) {
            List<String> missing = pending.get(action);
            for (int i = 0; i < permissions.length; i++) {
                // Results for permissions this action isn't waiting on are skipped; for example,
                // an action missing only CAMERA ignores a storage result.
                if (!missing.contains(permissions[i])) {
                    continue;
                }
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    pending.remove(action);
                    action.onDenied(permissions[i]);
                    break;
                }
                missing.remove(permissions[i]);
            }
            // An action with permissions still missing stays pending for a later result. An action
            // waiting on CAMERA and STORAGE that gets only CAMERA now keeps waiting on STORAGE.
            if (pending.containsKey(action) && missing.isEmpty()) {
                pending.remove(action);
                action.onGranted();
            }
        }
    }
}
