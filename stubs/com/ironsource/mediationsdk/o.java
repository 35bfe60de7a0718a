// Stand-in for the IronSource banner sizes (com.ironsource.mediationsdk): four distinct sizes.
package com.ironsource.mediationsdk;

public class o {
    public static final o a = new o(), b = new o(), c = new o(), d = new o();
}
