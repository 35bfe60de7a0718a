// Stand-in for the IronSource banner listener (com.ironsource.mediationsdk.d).
package com.ironsource.mediationsdk.d;

import com.ironsource.mediationsdk.logger.b;

public interface a {
    void a();

    void a(b error);

    void b();

    void c();

    void d();

    void e();
}
