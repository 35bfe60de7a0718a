// Stand-in for the IronSource banner view (com.ironsource.mediationsdk): it holds its listener.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.d.a;

public class u extends FrameLayout {
    a listener;
    boolean destroyed;

    u(Activity activity) {
        super(activity);
    }

    public void setBannerListener(a listener) {
        this.listener = listener;
    }
}
