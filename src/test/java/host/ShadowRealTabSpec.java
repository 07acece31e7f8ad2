package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host part: lets Android's own TabHost.TabSpec run in place of Robolectric's fake one. */
@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
