/*
 * Stand-in for the Tencent YSDK framework (com.tencent.ysdk.framework), the SDK that hosts the
 * anti-addiction module. Only what the module calls is kept.
 */
package com.tencent.ysdk.framework.timer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Runs scheduled tasks by name on one background thread. */
public class GameDataStore {
    private static final GameDataStore sInstance = new GameDataStore();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "ysdk-timer");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, ScheduledTask> tasks = new HashMap<>();
    private final Map<String, ScheduledFuture<?>> futures = new HashMap<>();

    public static GameDataStore getInstance() {
        return sInstance;
    }

    public synchronized void addTask(final ScheduledTask task) {
        removeTask(task.getName());
        tasks.put(task.getName(), task);
        futures.put(task.getName(), executor.scheduleAtFixedRate(() -> {
            try {
                task.execute();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }, task.getDelay(), task.getInterval(), TimeUnit.SECONDS));
    }

    public synchronized ScheduledTask getTask(String name) {
        return tasks.get(name);
    }

    public synchronized void removeTask(String name) {
        tasks.remove(name);
        ScheduledFuture<?> future = futures.remove(name);
        if (future != null) {
            future.cancel(false);
        }
    }
}
