package com.lanbero.gamesdk.plugin.recordlogin;

import com.lanbero.gamesdk.common.Command;

/**
 * Callback both views use to return a result map and a status meta.
 */
public interface CompletionHandler<T> {
    /**
     * Invoked when an operation has completed.
     *
     * @param   result
     *          The result of the operation.
     * @param   meta
     *          The status code and message of the operation.
     */
    void completed(T result, Command.CommandMeta meta);
}
