package com.lanbero.gamesdk.common.utils;

import com.lanbero.gamesdk.common.Command;

import java.util.Map;

/**
 * Builds the commands sent back to the game. Every command carries a meta: errCode 0 on success.
 */
public class CommandUtil {

    /**
     * The extra map is kept as given, so callers may pass objects that are not JSON values.
     */
    public static Command build(String action, Map extra) {
        Command command = new Command(action);
        command.extra = extra;
        // Always success; error commands come from buildError.
        command.meta = new Command.CommandMeta(0, "ok");
        return command;
    }

    public static Command buildSuccess(String action) {
        return build(action, null);
    }

    public static Command buildError(String action, int code, String msg) {
        Command command = new Command(action);
        // Error commands carry no extra.
        command.meta = new Command.CommandMeta(code, msg);
        return command;
    }
}
