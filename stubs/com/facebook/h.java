// Stand-in for the Facebook SDK's Graph response (com.facebook.h); callers read nothing from it.
package com.facebook;

public class h {
}
