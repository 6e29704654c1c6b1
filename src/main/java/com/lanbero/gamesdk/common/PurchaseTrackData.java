/*
 * Plain mutable data holder for a purchase: content fields plus an integer amount.
 */
package com.lanbero.gamesdk.common;

public class PurchaseTrackData {
    public String contentID;
    public String contentType;
    public String contentName;
    public int contentNumber;
    public int amount;
}
