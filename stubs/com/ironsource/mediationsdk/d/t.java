// Stand-in for the IronSource rewarded-video listener (com.ironsource.mediationsdk.d).
package com.ironsource.mediationsdk.d;

import com.ironsource.mediationsdk.logger.b;
import com.ironsource.mediationsdk.model.l;

public interface t {
    void a(l reward);

    void b(boolean available);

    void b(l placement);

    void e(b error);

    void h();

    void i();

    void j();

    void k();
}
