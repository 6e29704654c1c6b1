/*
 * Image and skeleton strings of a lava asset, filled by AdInfo's parser.
 */
package com.lanbero.gamesdk.common.cross;

public class LavaInfo {
    public String lava_img;
    public String lava_ske;
}
