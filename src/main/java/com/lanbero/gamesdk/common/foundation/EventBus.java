package com.lanbero.gamesdk.common.foundation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide string-keyed publish/subscribe. Listeners run synchronously on the thread that
 * calls notify.
 */
public class EventBus {

    private static final EventBus sInstance = new EventBus();

    public static EventBus getInstance() {
        return sInstance;
    }

    private final Map<String, List<EventBusObserver>> mEventObservers = new HashMap<>();

    private EventBus() {}

    /**
     * The list is read under the lock but iterated outside it. Each list is copy-on-write, so on
     * or off for the same event during this loop, from another thread or from inside a listener,
     * leaves the loop over the listeners registered when it began.
     */
    public <T> void notify(String event, T payload) {
        List<EventBusObserver> subscribers;
        synchronized (mEventObservers) {
            subscribers = mEventObservers.get(event);
        }
        if (subscribers == null) {
            return;
        }
        // Each listener gets its own wrapper, and its exceptions are caught, so one failing
        // listener does not stop the rest.
        for (EventBusObserver observer : subscribers) {
            try {
                EventWrap<T> eventWrap = new EventWrap<>();
                eventWrap.event = event;
                eventWrap.payload = payload;
                observer.onEvent(eventWrap);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes only the first matching registration. An empty list is kept in the map.
     */
    public void off(String event, EventBusObserver observer) {
        synchronized (mEventObservers) {
            List<EventBusObserver> observers = mEventObservers.get(event);
            if (observers == null) {
                return;
            }
            observers.remove(observer);
        }
    }

    /**
     * Duplicates are allowed. Registering the same observer twice makes it fire twice and needs
     * two calls to off.
     */
    public <T> void on(String event, EventBusObserver<T> observer) {
        synchronized (mEventObservers) {
            List<EventBusObserver> observers = mEventObservers.get(event);
            if (observers == null) {
                observers = new CopyOnWriteArrayList<>();
                mEventObservers.put(event, observers);
            }
            observers.add(observer);
        }
    }

    public interface EventBusObserver<T> {
        void onEvent(EventWrap<T> eventWrap);
    }

    public static class EventWrap<T> {
        public String event;
        public T payload;
    }
}
