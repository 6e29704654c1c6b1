/*
 * Carries the mute and autoplay flags for one ad interaction.
 */
package com.lanbero.gamesdk.common;

public class AdInteractionOption {

    /**
     * 是否静音
     */
    public boolean isMute;

    /**
     * 是否自动播放
     */
    public boolean isAutoPlay;
}
