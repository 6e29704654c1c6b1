/*
 * Stand-in for the AnyThink ads SDK (com.anythink, names as the SDK ships them). No ad network is
 * reached: a unit id loads, an empty one fails, and showing plays through the ad events.
 */
package com.anythink.core.b;

/** The ad entity handed to the listeners. */
public class a {
    private final String unitId;
    private final String format;

    public a(String unitId, String format) {
        this.unitId = unitId;
        this.format = format;
    }

    @Override
    public String toString() {
        return "{\"format\":\"" + format + "\",\"unitId\":\"" + unitId + "\"}";
    }
}
