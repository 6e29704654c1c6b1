/*
 * GIF URL plus animation JSON and image strings, filled by AdInfo's parser.
 */
package com.lanbero.gamesdk.common.cross;

public class GifInfo {
    public String gif_url;
    public String anim_json;
    public String anim_img;
}
