// Stand-in for androidx.multidex's MultiDexApplication, which is not served here: a plain
// Application, as one dex file holds everything under Robolectric.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
