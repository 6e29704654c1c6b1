/*
 * Callback type receiving a result of type T plus command metadata.
 */
package com.lanbero.gamesdk;

import com.lanbero.gamesdk.common.Command;

public interface CompletionHandler<T> {

    public void completed(T data, Command.CommandMeta cm);

}
