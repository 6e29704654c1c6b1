/*
 * A message passed between the game script and the SDK: action names it, extra holds its data map,
 * and meta holds an error code and text for failure replies.
 */
package com.lanbero.gamesdk.common;

import java.util.Map;

public class Command {
    public String action;
    public Map extra;
    public CommandMeta meta;

    public Command() {
    }

    public Command(String action) {
        this.action = action;
    }

    static public class CommandMeta {
        public int errCode;
        public String errMsg;

        public CommandMeta() {
        }

        public CommandMeta(int errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }
    }

}
