/*
 * Receives cross-ad results as an untyped map; CrossAdInfo accepts one through registerCallback.
 */
package com.lanbero.gamesdk.common.cross;

import java.util.Map;

public interface ICrossAdCallback {

    void callback(Map info);
}
