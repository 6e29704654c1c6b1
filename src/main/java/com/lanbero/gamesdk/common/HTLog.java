/*
 * Describes one analytics log entry: its event type string, event name, ordered properties and
 * extra fields, plus which log backends it targets. Each new entry gets a random UUID logId, the
 * current time in milliseconds and logType HTLogTypeTga.
 */
package com.lanbero.gamesdk.common;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class HTLog {

    public static final String HTEventTypeTrack = "track";
    public static final String HTEventTypeUserSet = "user_set";
    public static final String HTEventTypeUserSetOnce = "user_setOnce";
    public static final String HTEventTypeUserUnset = "user_unset";
    public static final String HTEventTypeUserUserAdd = "user_add";

    /**
     * Each log type is a separate bit (1, 2, 4, 8), so several can be joined with |, e.g.
     * HTLogTypeAli | HTLogTypeTga = 3.
     */
    public static final int HTLogTypeAli = 1;
    public static final int HTLogTyeeHortorAI = 1 << 2;
    public static final int HTLogTypeTga = 1 << 1;
    public static final int HTLogTypeHortorPlatform = 1 << 3;
    public String logId;
    public int logType;
    public String eventType;
    public String eventName;
    public LinkedHashMap<String, Object> property;
    public long timestamp;

    /**
     * 如欧意 appId，火眼内部打点 type，游戏ID
     */
    public Map<String, Object> extra;

    public HTLog() {
        this.logId = UUID.randomUUID().toString();
        this.logType = HTLogTypeTga;
        this.timestamp = System.currentTimeMillis();
    }
}
