package cn.brivotro.core.utils.runtimepermissions;

/**
 * Callback of PermissionsManager.requestPermissionsIfNecessaryForResult: onGranted once every
 * asked permission is granted, or onDenied with the first one refused.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
