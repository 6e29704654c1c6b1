/*
 * Stand-in for the ByteDance tracker SDK (com.bytedance / com.ss.android, names as the SDK ships
 * them). Nothing is sent anywhere: ids are made at init, and events are kept in memory.
 */
package com.ss.android.b.b;

import android.content.Context;

/** Tracker init config builder: f.a(context).a(appName).b(channel).a(aid).a(). */
public class f {
    final Context context;
    String appName;
    String channel;
    int aid;

    private f(Context context) {
        this.context = context;
    }

    public static f a(Context context) {
        return new f(context);
    }

    public f a(String appName) {
        this.appName = appName;
        return this;
    }

    public f b(String channel) {
        this.channel = channel;
        return this;
    }

    public f a(int aid) {
        this.aid = aid;
        return this;
    }

    public f a() {
        return this;
    }
}
