package permission.auron.com.marshmallowpermissionhelper;

/**
 * Stand-in for the marshmallow permission helper library: the answer to one permission request.
 */
public interface PermissionResult {
    void permissionGranted();

    void permissionNotGranted();
}
