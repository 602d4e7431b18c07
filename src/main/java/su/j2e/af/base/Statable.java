/*
 * Lets an object write its state into a Bundle and read it back.
 */
package su.j2e.af.base;

import android.os.Bundle;

public interface Statable {

    void saveState(Bundle bundle);

    void restoreState(Bundle bundle);
}
