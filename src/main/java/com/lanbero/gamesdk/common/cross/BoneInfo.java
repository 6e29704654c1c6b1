/*
 * String fields of a bone animation asset, filled by AdInfo's parser.
 */
package com.lanbero.gamesdk.common.cross;

public class BoneInfo {
    public String bone_ske;
    public String bone_tex;
    public String bone_tex_img;
}
