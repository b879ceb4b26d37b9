package permission.auron.com.marshmallowpermissionhelper;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;

/**
 * Stand-in for the marshmallow permission helper library: an AppCompatActivity that asks for one
 * permission at a time. A permission already granted is answered at once; otherwise the system
 * is asked and the answer comes from onRequestPermissionsResult.
 */
public class ActivityManagePermission extends AppCompatActivity {

    private final SparseArray<PermissionResult> pending = new SparseArray<PermissionResult>();
    private int nextRequestCode = 100;

    public void askCompactPermission(String permission, PermissionResult result) {
        if (ContextCompat.checkSelfPermission(this, permission)
                == PackageManager.PERMISSION_GRANTED) {
            result.permissionGranted();
            return;
        }
        int requestCode = nextRequestCode++;
        pending.put(requestCode, result);
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionResult result = pending.get(requestCode);
        if (result == null) {
            return;
        }
        pending.remove(requestCode);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            result.permissionGranted();
        } else {
            result.permissionNotGranted();
        }
    }
}
