/*
 * Default base for command processors: it keeps the Context, an optional bound Activity and a
 * proxy, and gives every hook a do-nothing default so subclasses override only what they need.
 * digest and digestRespCmd return false, meaning not handled, and syncDigest returns null, so
 * callers must allow a null result.
 */
package com.lanbero.gamesdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanbero.gamesdk.common.interf.BackPressedSink;

public class BaseCommandProcessor {
    protected Context mContext;
    protected Activity mContainerAct;
    protected ICommandProxy mProxy;

    public BaseCommandProcessor(Context context) {
        mContext = context;
    }

    public void bindActivity(Activity act) {
        mContainerAct = act;
    }

    public void unbindActivity() {
        mContainerAct = null;
    }

    public boolean digest(Command command, ICommandProxy proxy) {
        return false;
    }

    public boolean digestRespCmd(Command command, ICommandProxy proxy)
    { return false; }

    public void setProxy(ICommandProxy proxy) { mProxy = proxy; }

    public ProcessorResult syncDigest(Command cmd) {
        return null;
    }

    public void register(GameSDKConfig config) {

    }

    public void onActivityCreated(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity){}

    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    /**
     * Reports completion with true at once unless a subclass overrides it.
     */
    public void bindBackPressed(BackPressedSink sink) {
        sink.onCompleted(true);
    }

    /**
     * handle says whether the processor took the command; result carries its value, as
     * SDKProcessor does with the device-record flag.
     */
    public static class ProcessorResult {
        public Object result;
        public boolean handle;
    }
}
