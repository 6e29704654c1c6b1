package com.lanbero.gamesdk.common.utils;

import java.util.Map;

/**
 * Receives the result of one HTTP call: exactly one of success or fail is called.
 */
public interface HttpHandler {

    void success(Map<String, Object> response);

    /**
     * A failure also gets a response map.
     */
    void fail(Map<String, Object> response);
}
