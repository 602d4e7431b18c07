/*
 * Tests PermissionsHelperImp under Robolectric, with the test class itself acting as both the host
 * and the listener. Each newHelper call builds a helper that registers its result listener and
 * Statable with this host, so newHelper must run before mResultListener or mStatable is used. Each
 * test then feeds permission results in by hand and checks the text the listener recorded in
 * mHeard.
 */
package su.j2e.af.system;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import su.j2e.af.base.Statable;
import su.j2e.af.system.PermissionsHelper.*;

@RunWith(RobolectricTestRunner.class)
public class PermissionsHelperImpTest implements PermissionsHost, PermissionsListener {

    private final Activity mActivity = Robolectric.setupActivity(Activity.class);
    private PermissionsResultListener mResultListener;
    private Statable mStatable;
    private PermissionsHelper mHelper;
    private String mHeard;
    private Bundle mData;

    @Override
    public void addPermissionsResultListener(PermissionsResultListener listener) {
        mResultListener = listener;
    }

    @Override
    public void add(Statable statable) {
        mStatable = statable;
    }

    @Override
    public void onPermissionGranted(int requestCode, Bundle data) {
        // The parse call turns the data back into the string given to from, so mHeard holds the
        // outcome, the code and the original text.
        mHeard = "granted " + requestCode + " " + mHelper.parse(data);
        mData = data;
    }

    @Override
    public void onPermissionDenied(int requestCode, Bundle data) {
        mHeard = "denied " + requestCode + " " + mHelper.parse(data);
    }

    private void newHelper() {
        mHelper = new PermissionsHelperImp(this, mActivity);
        mHelper.addPermissionsListener(this);
    }

    @Test
    public void requestIsAnsweredWithCodeAndData() {
        newHelper();
        mHelper.requestPermission(CAMERA, 7, mHelper.from("photo"));
        PermissionsRequest request = shadowOf(mActivity).getLastRequestedPermission();
        assertEquals(CAMERA, request.requestedPermissions[0]);
        assertEquals(7, request.requestCode);
        // A grant result of 0 equals PackageManager.PERMISSION_GRANTED, so this single granted
        // entry should report granted along with the "photo" data.
        mResultListener.onPermissionsResult(7, request.requestedPermissions, new int[]{ 0 });
        assertEquals("granted 7 photo", mHeard);

        mHelper.requestPermission(CAMERA, 8, mHelper.from("next"));
        // Empty permission and result arrays are expected to count as denied, and the listener
        // must receive the data stored for code 8.
        mResultListener.onPermissionsResult(8, new String[0], new int[0]);
        assertEquals("denied 8 next", mHeard);
    }

    @Test
    public void hasPermissionOnceGranted() {
        newHelper();
        assertFalse(mHelper.hasPermission(CAMERA));
        // Once the shadow application grants CAMERA, hasPermission must report the new state.
        shadowOf(mActivity.getApplication()).grantPermissions(CAMERA);
        assertTrue(mHelper.hasPermission(CAMERA));
    }

    @Test
    public void pendingDataSurvivesSavedState() {
        newHelper();
        mHelper.requestPermission(CAMERA, 3, mHelper.from("kept"));
        Bundle state = new Bundle();
        // An unrelated key in the same Bundle checks that the helper keeps its pending data apart
        // from the host's other saved state.
        state.putInt("other", 1);
        mStatable.saveState(state);

        // A fresh helper replaces mStatable and mResultListener, so only the restored state can
        // supply the data pending for code 3.
        newHelper();
        mStatable.restoreState(state);
        mResultListener.onPermissionsResult(3, new String[]{ CAMERA }, new int[]{ 0 });
        assertEquals("granted 3 kept", mHeard);
        // The mData field holds the Bundle that onPermissionGranted received, which must not carry
        // the host's other key.
        assertFalse(mData.containsKey("other"));
    }
}
