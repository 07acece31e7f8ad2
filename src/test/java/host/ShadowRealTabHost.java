package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host part: lets Android's own TabHost run in place of Robolectric's fake one. */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
}
