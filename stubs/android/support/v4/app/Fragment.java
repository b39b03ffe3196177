// Stand-in for the old Android support library's Fragment, which Ion 2.2.1 links to (not on Maven Central).
// The app has no fragments: this one belongs to no activity.
package android.support.v4.app;

public class Fragment {

	public FragmentActivity getActivity() {
		return null;
	}

	public boolean isDetached() {
		return true;
	}
}
