// Stand-in for the old Android support library's FragmentActivity, which Ion 2.2.1 links to (not on Maven Central).
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
