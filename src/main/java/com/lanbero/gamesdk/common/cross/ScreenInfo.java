/*
 * Landscape and portrait image URLs, title and open count for a screen ad.
 */
package com.lanbero.gamesdk.common.cross;

public class ScreenInfo {
    public String screenLandImgUrl;
    public String screenPortImgUrl;
    public String screenTitle;
    public int screenOpenCnt;
}
