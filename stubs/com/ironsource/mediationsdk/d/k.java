// Stand-in for the IronSource interstitial listener (com.ironsource.mediationsdk.d).
package com.ironsource.mediationsdk.d;

import com.ironsource.mediationsdk.logger.b;

public interface k {
    void c();

    void c(b error);

    void d();

    void d(b error);

    void e();

    void f();

    void g();
}
