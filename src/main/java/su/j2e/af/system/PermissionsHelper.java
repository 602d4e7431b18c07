/*
 * Declares a helper that asks for a permission with a request code and a Bundle of caller data,
 * and then reports the outcome with that same code and data through PermissionsListener;
 * PermissionsHost supplies the raw results.
 */
package su.j2e.af.system;

import android.os.Bundle;

import su.j2e.af.base.Statable;

public interface PermissionsHelper {

    void requestPermission(String permission, int requestCode, Bundle data);

    boolean hasPermission(String permission);

    void addPermissionsListener(PermissionsListener listener);

    /**
     * The from and parse methods convert between a string and a Bundle, and the test expects
     * parse(from(s)) to give back s.
     */
    Bundle from(String stringData);

    String parse(Bundle bundle);

    interface PermissionsListener {
        void onPermissionGranted(int requestCode, Bundle data);

        void onPermissionDenied(int requestCode, Bundle data);
    }

    interface PermissionsResultListener {
        void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    interface PermissionsHost {
        void addPermissionsResultListener(PermissionsResultListener listener);

        void add(Statable statable);
    }
}
