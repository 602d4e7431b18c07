/*
 * Handles runtime permission requests for one activity. A request stores a caller-supplied Bundle
 * and asks for a single permission. When the host forwards the result, every registered listener
 * is told whether it was granted or denied, along with the request code and that Bundle, and the
 * Bundle is then cleared. The pending Bundle is written out and read back through saveState and
 * restoreState. from and parse wrap a string in such a Bundle and read it back.
 */
package su.j2e.af.system;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import su.j2e.af.base.Statable;

public class PermissionsHelperImp
        implements
            PermissionsHelper,
            PermissionsHelper.PermissionsResultListener,
            Statable {

    private static final String KEY_DATA_STRING
            = PermissionsHelperImp.class.getName() + ".KEY_DATA_STRING";

    private Activity mActivity;
    private List<PermissionsListener> mListeners = new ArrayList<PermissionsListener>();
    private Bundle mCurrentData;

    public PermissionsHelperImp(PermissionsHost host, Activity activity) {
        mActivity = activity;
        // Registers with the host both for permission results and as a Statable, so the host's
        // result and state calls reach this object.
        host.addPermissionsResultListener(this);
        host.add(this);
    }

    @Override
    public void requestPermission(String permission, int requestCode, Bundle data) {
        // Only one Bundle is held, so a second request made before the first result arrives
        // replaces the first request's data.
        mCurrentData = data;
        ActivityCompat.requestPermissions(mActivity, new String[]{ permission }, requestCode);
    }

    @Override
    public void onPermissionsResult(int requestCode,
                                    String[] permissions,
                                    int[] grantResults) {
        // Only the first result is checked, and an empty array counts as denied.
        boolean granted = grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        notifyListeners(granted, requestCode);
        // The Bundle is cleared only after notifying, so listeners still receive it during their
        // callbacks.
        mCurrentData = null;
    }

    @Override
    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission)
                == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    public void addPermissionsListener(PermissionsListener listener) {
        mListeners.add(listener);
    }


    @Override
    public Bundle from(String stringData) {
        Bundle b = new Bundle();
        b.putString(KEY_DATA_STRING, stringData);
        return b;
    }

    @Override
    public String parse(Bundle bundle) {
        return bundle.getString(KEY_DATA_STRING);
    }

    private void notifyListeners(boolean granted, int requestCode) {
        for (PermissionsListener listener : mListeners) {
            if (granted) {
                listener.onPermissionGranted(requestCode, mCurrentData);
            } else {
                listener.onPermissionDenied(requestCode, mCurrentData);
            }
        }
    }

    @Override
    public void saveState(Bundle bundle) {
        if (mCurrentData != null) {
            // If no request is pending, nothing is written, and restoreState then reads back null.
            bundle.putBundle(KEY_DATA_STRING, mCurrentData);
        }
    }

    @Override
    public void restoreState(Bundle bundle) {
        mCurrentData = bundle.getBundle(KEY_DATA_STRING);
    }
}
