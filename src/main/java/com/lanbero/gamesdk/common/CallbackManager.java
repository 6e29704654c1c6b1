/*
 * Process-wide registry of two kinds of listener keyed by string: observers, which stay registered
 * until unregister and can be notified many times, and one-shot callbacks, which fire removes
 * before running. Registering under a key already in use replaces the earlier listener.
 */
package com.lanbero.gamesdk.common;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {

    private Map<String, IObserver> mObservers;
    private Map<String, ICallback> mCallbacks;

    private static CallbackManager sInstance;
    private static Object sLocker = new Object();

    private CallbackManager() {
        mCallbacks = new HashMap<>();
        mObservers = new HashMap<>();
    }

    /**
     * Double-checked locking on sLocker creates the single instance on the first call.
     */
    public static CallbackManager getsInstance() {
        if (sInstance == null) {
            synchronized (sLocker) {
                if (sInstance == null) {
                    sInstance = new CallbackManager();
                }
            }
        }

        return sInstance;
    }

    public void register(String key, IObserver callback) {
        synchronized (mObservers) {
            mObservers.put(key, callback);
        }
    }

    public void unregister(String key) {
        synchronized (mObservers) {
            mObservers.remove(key);
        }
    }

    /**
     * The observer is fetched under the lock but called outside it, so it may register or
     * unregister observers itself; a key with no observer does nothing.
     */
    public <T> void notify(String key, T data, Command command) {
        IObserver callback;
        synchronized (mObservers) {
            callback = mObservers.get(key);
        }
        if (callback == null) {
            return;
        }

        callback.onCompleted(data, command);
    }

    public void register(String key, ICallback callback) {
        synchronized (mCallbacks) {
            mCallbacks.put(key, callback);
        }
    }

    public <T> void fire(String key, T data) {
        fire(key, data, null);
    }

    /**
     * The callback runs while the lock is held, so a callback that registers on another thread
     * will wait for it to finish. It is removed before it runs, so it may register a new one under
     * the same key.
     */
    private <T> void fire(String key, T data, Command command) {
        synchronized (mCallbacks) {
            ICallback callback = mCallbacks.get(key);
            if (callback == null) {
                return;
            }

            mCallbacks.remove(key);
            callback.onCompleted(data, command);
        }
    }

    /**
     * Fires with null data and the given command, so the callback must read the outcome from the
     * command.
     */
    public <T> void error(String key, Command command) {
        fire(key, null, command);
    }

}
