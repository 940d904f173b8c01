package us.valvalia.graphcalc;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow only records tabs, so it neither shows their indicators nor
 * hides the tabs not chosen. These empty shadows, named in robolectric.properties, take its place
 * so that Android's own TabHost and TabSpec run, as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
