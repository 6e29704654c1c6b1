/*
 * Plain data holder pairing a method string with a user's uniqueId.
 */
package com.lanbero.gamesdk.common;

public class UserTrackData {
    public String method;
    public String uniqueId;
}
