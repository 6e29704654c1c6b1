/*
 * Stand-in for the Tencent YSDK framework (com.tencent.ysdk.framework), the SDK that hosts the
 * anti-addiction module. Only what the module calls is kept.
 */
package com.tencent.ysdk.framework.timer;

/** A named task that GameDataStore runs after getDelay() and then every getInterval() seconds. */
public abstract class ScheduledTask {
    private final String name;

    public ScheduledTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract int getInterval();

    protected abstract int getDelay();

    public abstract void execute();
}
