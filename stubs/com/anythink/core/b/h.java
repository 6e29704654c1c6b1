/*
 * Stand-in for the AnyThink ads SDK (com.anythink, names as the SDK ships them). No ad network is
 * reached: a unit id loads, an empty one fails, and showing plays through the ad events.
 */
package com.anythink.core.b;

/** An ad error: b() is its code, e() its full description. */
public class h {
    private final String code;
    private final String desc;

    public h(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String b() {
        return code;
    }

    public String e() {
        return "code:[ " + code + " ]desc:[ " + desc + " ]";
    }
}
