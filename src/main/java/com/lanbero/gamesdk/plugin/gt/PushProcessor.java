/*
 * Keeps push state for the game: a started flag, an in-memory tag set, and an alias persisted
 * through StorageHelper. The calls need an order. register(config) must build the storage before
 * alias calls can succeed, and initPush must run before tags, alias or pass-through registration
 * are accepted. Tag results go to callbacks in CallbackManager under one fixed key. Pass-through
 * pushes come in through digestRespCmd and are handed to the observer stored in the same manager.
 */
package com.lanbero.gamesdk.plugin.gt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanbero.gamesdk.common.BaseCommandProcessor;
import com.lanbero.gamesdk.common.CallbackManager;
import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.Consts;
import com.lanbero.gamesdk.common.GameSDKConfig;
import com.lanbero.gamesdk.common.ICallback;
import com.lanbero.gamesdk.common.ICommandProxy;
import com.lanbero.gamesdk.common.IObserver;
import com.lanbero.gamesdk.common.StorageHelper;
import com.lanbero.gamesdk.common.utils.CommandUtil;
import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static com.lanbero.gamesdk.plugin.appsdk.Consts.STORAGE_KEY_PUSH_ALIAS;

/**
 * Push plugin: tags, alias and pass-through pushes. Nothing is taken before initPush; a
 * pass-through push arrives as the native answer "push-penetrate" with its text under "payload".
 */
public class PushProcessor extends BaseCommandProcessor {
    private static final String TAG = "PushProcessor";
    public static final String RESP_ACTION_PENETRATE_PUSH = "push-penetrate";
    private static final String CALLBACK_KEY_SET_TAGS = "push-set-tags";
    private static final String OBSERVER_KEY_PENETRATE = "push-penetrate";

    /**
     * False until initPush, and nothing here sets it back to false.
     */
    private boolean mPushStarted;
    /**
     * Null until register runs; while it is null, both alias methods return false.
     */
    private StorageHelper mStorager;
    private Set<String> mTags = new HashSet<>();

    public PushProcessor(Context context) {
        super(context);
    }

    @Override
    public void register(GameSDKConfig config) {
        // Only the first config builds the helper; later register calls keep the existing one.
        if (mStorager == null) {
            mStorager = new StorageHelper(config, mContext);
        }
    }

    public void initPush() {
        Log.d(TAG, "initPush");
        mPushStarted = true;
    }

    public void setPushTages(String[] tags, ICallback<Boolean> callback) {
        CallbackManager manager = CallbackManager.getsInstance();
        // The callback is registered before the checks, so errors are reported through the same
        // key as success.
        manager.register(CALLBACK_KEY_SET_TAGS, callback);
        if (!mPushStarted) {
            manager.error(CALLBACK_KEY_SET_TAGS, CommandUtil.buildError("setPushTag", Consts.META_CODE_ERROR, "push not inited"));
            return;
        }
        if (tags == null || tags.length == 0) {
            manager.error(CALLBACK_KEY_SET_TAGS, CommandUtil.buildError("setPushTag", Consts.META_CODE_PARAMS_ERROR, "tags is empty"));
            return;
        }
        // The new tags replace the old set rather than adding to it. Duplicates collapse:
        // ["a","b","a"] is kept as {a, b}.
        mTags.clear();
        mTags.addAll(Arrays.asList(tags));
        manager.fire(CALLBACK_KEY_SET_TAGS, true);
    }

    public boolean bindPushAlias(String alias) {
        // Returns false before initPush, before register, or for a null or empty alias. Otherwise
        // any previously bound alias is overwritten.
        if (!mPushStarted || mStorager == null || TextUtils.isEmpty(alias)) {
            return false;
        }
        mStorager.setString(STORAGE_KEY_PUSH_ALIAS, alias);
        return true;
    }

    /**
     * Only the alias that is bound can be unbound.
     */
    public boolean unbindPushAlias(String alias, boolean isSelf) {
        if (!mPushStarted || mStorager == null) {
            return false;
        }
        // A missing entry reads as null, which the next check treats as unbound.
        String bound = mStorager.getString(STORAGE_KEY_PUSH_ALIAS, null);
        // Fails when nothing is bound or when the given alias differs. A null alias never equals a
        // bound one, so it fails too.
        if (TextUtils.isEmpty(bound) || !bound.equals(alias)) {
            return false;
        }
        // Unbinding stores "" rather than removing the key, and the emptiness check above reads ""
        // as unbound.
        mStorager.setString(STORAGE_KEY_PUSH_ALIAS, "");
        return true;
    }

    public void registerPenetratePush(IObserver<String> observer) {
        if (!mPushStarted) {
            // Unlike the other calls, this one throws before initPush instead of reporting
            // failure.
            throw new IllegalStateException("push not inited");
        }
        CallbackManager.getsInstance().register(OBSERVER_KEY_PENETRATE, observer);
    }

    public void unregisterPenetratePush() {
        // There is no start check, so this can be called at any time.
        CallbackManager.getsInstance().unregister(OBSERVER_KEY_PENETRATE);
    }

    @Override
    public boolean digestRespCmd(Command command, ICommandProxy proxy) {
        // Returning false means any other action is not handled here.
        if (!RESP_ACTION_PENETRATE_PUSH.equals(command.action)) {
            return false;
        }
        // payload is null when the command's extra has no "payload" entry.
        String payload = SafeMap.transformTo(command.extra, "payload", null);
        Log.d(TAG, "penetrate push " + payload);
        CallbackManager.getsInstance().notify(OBSERVER_KEY_PENETRATE, payload, command);
        return true;
    }
}
