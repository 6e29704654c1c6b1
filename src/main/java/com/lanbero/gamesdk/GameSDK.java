/*
 * Central hub of a plugin-based SDK. A single instance, built once by Prepare, holds an ordered
 * list of command processors and routes every message through that list. Incoming JSON or
 * action/data pairs become Command objects, and each processor is offered the command in turn
 * until one claims it; a command nobody claims produces an "action undefined" error. Replies leave
 * through the inner CommandProxy, which serializes them to JSON and hands them to the handler
 * given to registerHandler. Lifecycle events, back presses and config are fanned out to every
 * processor, while the push methods look up the single push processor.
 */
package com.lanbero.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.lanbero.gamesdk.common.BaseCommandProcessor;
import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.GameSDKConfig;
import com.lanbero.gamesdk.common.Global;
import com.lanbero.gamesdk.common.ICallback;
import com.lanbero.gamesdk.common.ICommandProxy;
import com.lanbero.gamesdk.common.IObserver;
import com.lanbero.gamesdk.common.ISDK;
import com.lanbero.gamesdk.common.Miit;
import com.lanbero.gamesdk.common.StorageHelper;
import com.lanbero.gamesdk.common.interf.BackPressedSink;
import com.lanbero.gamesdk.common.utils.CommandUtil;
import com.lanbero.gamesdk.common.utils.DeviceUtils;
import com.lanbero.gamesdk.common.utils.LogUtils;
import com.lanbero.gamesdk.plugin.gt.PushProcessor;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

import static com.lanbero.gamesdk.common.Consts.META_CODE_ACTION_UNDEFINED;

public class GameSDK implements ISDK {

    /**
     * Outgoing path shared by all processors. Plugins receive it through setProxy, and every
     * processor also gets it as the proxy argument of digest.
     */
    private class CommandProxy implements ICommandProxy {

        @Override
        public void sendCommand(Command command) {
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                // Jackson turns the Command's properties into JSON; if serialization throws, the
                // stack trace is printed and nothing is sent.
                String jsonString = objectMapper.writeValueAsString(command);
                sendMsg(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void sendMsg(String msg) {
            Log.d("GameSDK", "Send message=" + msg);
            Log.d("TAG", "sendMsg调用");
            // mHandler is the handler from registerHandler, not the one from setGameSDKHandler,
            // and it must be set before the first reply or this call throws.
            mHandler.sendMsg(msg);
            Log.d("TAG", "sendMsg调用2");
        }
    }


    public static final String HTLOG_PROCESSOR = "com.lanbero.gamesdk.plugin.htlog.HTLogProcessor";
    public static final String QQ_PROCESSOR = "com.lanbero.gamesdk.plugin.qq.QQProcessor";
    public static final String UMENG_PROCESSOR = "com.lanbero.gamesdk.plugin.umeng.UMengProcessor";
    public static final String APPLOVIN_PROCESSOR = "com.lanbero.gamesdk.plugin.applovin.ApplovinProcessor";
    public static final String RECORDLOGIN_PROCESSOR = "com.lanbero.gamesdk.plugin.recordlogin.RecordLoginProcessor";
    public static final String USER_PROCESSOR = "com.lanbero.gamesdk.plugin.appsdk.UserProcessor";
    public static final String ORDER_PROCESSOR = "com.lanbero.gamesdk.plugin.appsdk.OrderProcessor";
    public static final String GDT_AD_PROCESSOR = "com.lanbero.gamesdk.plugin.gdt.GDTAdProcessor";
    public static final String MIMO_PROCESSOR = "com.lanbero.gamesdk.plugin.xiaomi.MimoProcessor";
    public static final String ALI_PROCESSOR = "com.lanbero.gamesdk.plugin.ali.AliProcessor";
    public static final String WECHAT_PROCESSOR = "com.lanbero.gamesdk.plugin.wechat.WeChatProcessor";
    public static final String WX_AD_PROCESSOR = "com.lanbero.gamesdk.plugin.tt.WxAdProcessor";
    public static final String TRACKER_PROCESSOR = "com.lanbero.gamesdk.plugin.tracker.TrackerProcessor";
    public static final String VIVO_PROCESSOR = "com.lanbero.gamesdk.plugin.vivo.VivoProcessor";
    public static final String PUSH_PROCESSOR = "com.lanbero.gamesdk.plugin.gt.PushProcessor";
    public static final String AD4399_PROCESSOR = "com.lanbero.gamesdk.plugin.a4399.Ad4399Processor";
    public static final String OPPO_PROCESSOR = "com.lanbero.gamesdk.plugin.oppo.OPPOProcessor";
    public static final String GOOGLE_PROCESSOR = "com.lanbero.gamesdk.plugin.google.GoogleProcessor";
    public static final String CROSS_PROCESSOR = "com.lanbero.gamesdk.plugin.cross.CrossProcessor";

    public static final String STANDINGS_PROCESSOR = "com.lanbero.gamesdk.plugin.standings.StandingsProcessor";

    /**
     * Written into the config both by the constructor and by setConfig, so a config passed in
     * cannot override it.
     */
    public static String SDKVERSION = "1.1.23";



    /**
     * Order matters twice: plugins are loaded in this order, and since dispatch stops at the first
     * processor that claims a command, earlier entries take precedence for the same action.
     * SDKProcessor and LoadingProcessor are always placed ahead of all of these.
     */
    private static String[] PLUGINS = new String[]{
            USER_PROCESSOR,
            ORDER_PROCESSOR,
            GDT_AD_PROCESSOR,
            MIMO_PROCESSOR,
            ALI_PROCESSOR,
            WECHAT_PROCESSOR,
            WX_AD_PROCESSOR,
            TRACKER_PROCESSOR,
            VIVO_PROCESSOR,
            PUSH_PROCESSOR,
            AD4399_PROCESSOR,
            OPPO_PROCESSOR,
            GOOGLE_PROCESSOR,
            CROSS_PROCESSOR,
            STANDINGS_PROCESSOR,
            RECORDLOGIN_PROCESSOR,
            APPLOVIN_PROCESSOR,
            QQ_PROCESSOR,
            UMENG_PROCESSOR,
            HTLOG_PROCESSOR
    };

    private static final String TAG = "GameSDK";

    private static GameSDK sInstance;

    /**
     * Lock for the double-checked creation in Prepare.
     */
    private static Object sLocker = new Object();

    private Context mContext;

    /**
     * Subset of loaded plugins keyed by class name, filled only by addAdProcessor.
     */
    private Map<String, BaseCommandProcessor> adProcessors = new HashMap<String, BaseCommandProcessor>();

    /**
     * Created only in setConfig, so clearUserData depends on setConfig having run first.
     */
    StorageHelper storageHelper;


    /**
     * 构造函数
     *
     * @param context
     */
    private GameSDK(Context context) {
        //数据收集
        DeviceUtils.saveInstallTimeStamp(context);
        // If getApplicationContext returns null, the context passed in is taken as the Application.
        Application app = (Application) context.getApplicationContext();
        if (app == null) {
            app = (Application) context;
        }
        mContext = context;
        mConfig = new GameSDKConfig();
        mConfig.sdkVersion = SDKVERSION;

        LogUtils.d("GameSDK.VERSION" + SDKVERSION);

        Global.getInstance().setSDK(this);

        // The two built-in processors come first and get no setProxy call; they receive the proxy
        // through digest instead.
        mProcs.add(new SDKProcessor(context));

        mProcs.add(new LoadingProcessor(context));

        //通过反射创建模块


        for (String plugin : PLUGINS) {
            // A plugin whose class is absent or cannot be built yields null and is skipped, so
            // mProcs holds only the plugins present in the build.
            BaseCommandProcessor aPlugin = createPlugin(mContext, plugin);
            LogUtils.d(aPlugin == null ? "plugin Null = " + plugin : "pluginName = " + plugin);
            if (aPlugin != null) {
                LogUtils.d("Add proc" + plugin);
                aPlugin.setProxy(mProxy);
                mProcs.add(aPlugin);
                LogUtils.d("mProcsLength=" + mProcs.size());
                addAdProcessor(plugin, aPlugin);
            }
        }

        // Only creation and destruction are forwarded automatically; resume, pause, activity
        // results and binding rely on the host calling the matching public methods. The callbacks
        // go through getInstance because they run after Prepare has stored the instance.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.d(TAG, "onActivityCreated activity=" + activity);
                GameSDK.getInstance().onActivityCreated(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                GameSDK.getInstance().onActivityDestroyed(activity);

            }
        });

    }

    /**
     * Creates the single instance on the first call using double-checked locking; later calls
     * ignore their context. getInstance returns null until this has run.
     */
    public static void Prepare(Context context) {
        if (sInstance == null) {
            synchronized (sLocker) {
                if (sInstance == null) {
                    sInstance = new GameSDK(context);
                    LogUtils.d("GameSDK 初始化");
                }
            }
        }
    }

    /**
     * Loads a processor by its fully qualified name through its public (Context) constructor. Any
     * Throwable turns into null after being logged, including a missing class, a missing
     * constructor or an exception thrown by the constructor.
     */
    private BaseCommandProcessor createPlugin(Context context, final String pluginName) {
        try {
            Class<?> clz = Class.forName(pluginName);
            Class<?>[] argsClasses = {Context.class};
            Constructor<?> constructor = clz.getConstructor(argsClasses);
            Object[] args = {context};
            return (BaseCommandProcessor) constructor.newInstance(args);
        } catch (Throwable e) {
            Log.d("TAG", pluginName + " 不存在");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the five ad-related names are recorded; TRACKER_PROCESSOR and every other name fall
     * through without effect.
     */
    private void addAdProcessor(String proc, BaseCommandProcessor processor) {
        switch (proc) {
            case TRACKER_PROCESSOR:
                break;
            case WX_AD_PROCESSOR:
            case GDT_AD_PROCESSOR:
            case MIMO_PROCESSOR:
            case GOOGLE_PROCESSOR:
            case APPLOVIN_PROCESSOR:
                adProcessors.put(proc, processor);
                break;
        }
    }

    private void clearTokenFromStorage() {
        storageHelper.clearStorage(Consts.STORAGE_KEY_TOKEN, mContext);
    }

    private void clearUserInfo() {
        storageHelper.clearStorage(Consts.STORAGE_KEY_USERINFO, mContext);
    }

    /**
     * Matches the exact runtime class, so a subclass of clazz is not found. Returns null when
     * nothing matches; in the push methods below, that null makes the call throw inside their try,
     * which ends in a failure result.
     */
    private <T extends BaseCommandProcessor> T findProcessorByClassType(Class<T> clazz) {
        for (BaseCommandProcessor proc : mProcs) {
            if (proc.getClass().equals(clazz)) {
                return (T) proc;
            }
        }
        return null;
    }

    /**
     * 处理消息
     *
     * @param cmd Command
     */
    private void dispatchCommand(final Command cmd) {
        // The first processor whose digest returns true consumes the command. Example: if both
        // SDKProcessor and a plugin accept the same action, SDKProcessor wins because it sits
        // first in mProcs.
        for (BaseCommandProcessor processor : mProcs) {
            if (processor.digest(cmd, mProxy)) {
                return;
            }
        }
        // Reached only when no processor claimed the command; the error carries the original
        // action.
        mProxy.sendCommand(CommandUtil.buildError(cmd.action, META_CODE_ACTION_UNDEFINED, "方法未定义"));
    }


    /**
     * 处理native消息
     *
     * @param command Command
     */
    private void dispatchRespCommand(Command command) {
        // Same first-claimer rule as dispatchCommand, applied to commands passed in through
        // onRespMessage.
        for (BaseCommandProcessor proc : mProcs) {
            if (proc.digestRespCmd(command, mProxy)) {
                return;
            }
        }
        mProxy.sendCommand(CommandUtil.buildError(command.action, META_CODE_ACTION_UNDEFINED, "方法未定义"));

    }

    public static GameSDK getInstance() {
        return sInstance;
    }

    private GameSDKConfig mConfig;


    /**
     * Field initializers run before the constructor body, so mProxy and mProcs already exist when
     * the constructor builds the plugins.
     */
    private CommandProxy mProxy = new CommandProxy();

    private List<BaseCommandProcessor> mProcs = new ArrayList<BaseCommandProcessor>();


    private GameSDKHandler mHandler;

    /**
     * Static and independent of Prepare. The handler is kept in a static field and fired from
     * oaidCallback once the identifier library reports back. If initialization throws, the
     * exception is printed and the handler is never called. A later call replaces the stored
     * handler.
     */
    public static void initMdid(Context context, CompletionHandler handler) {
        completionHandler = handler;
        try {
            LogUtils.d("初始化OAID的so库");
            JLibrary.InitEntry(context);
            MdidSdkHelper.InitSdk(context, true, oaidCallback);
            LogUtils.d("miit 完成");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static CompletionHandler completionHandler;
    /**
     * Copies the three identifiers into the static Miit fields before notifying the handler, so
     * Miit is already filled when completed runs. The handler always gets two nulls, and isSupport
     * is not checked.
     */
    private static IIdentifierListener oaidCallback = new IIdentifierListener() {
        @Override
        public void OnSupport(boolean isSupport, IdSupplier supplier) {
            //此处是计算完成的回调
            Miit.aaid = supplier.getAAID();
            Miit.oaid = supplier.getOAID();
            Miit.vaid = supplier.getVAID();
            LogUtils.d("OAID=" + Miit.oaid);
            LogUtils.d("VAID=" + Miit.vaid);
            LogUtils.d("AAID=" + Miit.aaid);
            if (completionHandler != null) {
                completionHandler.completed(null, null);
            }
        }
    };



    @Override
    public GameSDKConfig config() {
        return mConfig;
    }

    @Override
    public void onRespMessage(Command command) {
        dispatchRespCommand(command);
    }

    /**
     * Parse and dispatch failures are printed and swallowed, so a malformed message gets no error
     * reply.
     */
    public void onMessage(String message) {
        Log.d("TAG", "onMessage(String)调用");
        try {
            ObjectMapper mapper = new ObjectMapper();
            Command command = mapper.readValue(message, Command.class);
            dispatchCommand(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike the JSON overload, exceptions thrown during dispatch are not caught here.
     */
    public void onMessage(String action, @Nullable Map<String, Object> data) {
        Log.d("TAG", "onMessage调用");
        Command command = CommandUtil.build(action, data);
        dispatchCommand(command);
    }

    /**
     * Returns the result of the first processor that reports handle. Null comes back both when no
     * processor handled the action and when the handling processor's result is itself null.
     */
    public Object onSyncMessage(String action, @Nullable Map<String, Object> data) {
        Log.d("TAG", "onSyncMessage调用");
        Command command = CommandUtil.build(action, data);
        for (BaseCommandProcessor proc : mProcs) {
            BaseCommandProcessor.ProcessorResult result = proc.syncDigest(command);
            if (result != null && result.handle) {
                return result.result;
            }
        }
        return null;
    }

    public void registerHandler(GameSDKHandler handler) {
        mHandler = handler;
    }

    public void bindActivity(final Activity act) {
        for (BaseCommandProcessor proc : mProcs) {
            proc.bindActivity(act);
        }
    }

    public void unbindActivity() {
        for (BaseCommandProcessor proc : mProcs) {
            proc.unbindActivity();
        }
    }

    public void onActivityCreated(final Activity act) {
        for (BaseCommandProcessor proc : mProcs) {
            proc.onActivityCreated(act);
        }
    }

    public void onActivityDestroyed(final Activity act) {
        for (BaseCommandProcessor proc : mProcs) {
            proc.onActivityDestroyed(act);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseCommandProcessor proc : mProcs) {
            proc.onActivityResult(requestCode, resultCode, data);
        }
    }


    public void onResumeActivity(final Activity act) {
        for (BaseCommandProcessor proc : mProcs) {
            proc.onResume(act);
        }
    }

    public void onPauseActivity(final Activity act) {
        for (BaseCommandProcessor proc : mProcs) {
            proc.onPause(act);
        }
    }

    /**
     * Each processor reports through totalSink. The first false is forwarded at once and later
     * reports are ignored; true is forwarded only after as many true reports as there are
     * processors. Example: with 4 processors reporting true, true, false, the host gets false on
     * the third report; with four trues it gets true on the fourth.
     */
    public void onBackPressed(final BackPressedSink sink) {
        Log.d(TAG, "onBackPressed");

        final List<BaseCommandProcessor> processors = mProcs;
        BackPressedSink totalSink = new BackPressedSink() {
            private int count = 0;
            private boolean hasFired = false;

            @Override
            public void onCompleted(boolean processed) {
                if (hasFired) return;
                if (!processed) {
                    hasFired = true;
                    sink.onCompleted(false);
                    return;
                }
                ++count;
                if (count >= processors.size()) {
                    sink.onCompleted(true);
                }
            }
        };

        for (BaseCommandProcessor proc : processors) {
            proc.bindBackPressed(totalSink);
        }
    }

    /**
     * The caller's object itself is kept, so the defaults below are written into it before each
     * processor's register sees it. A timeout of zero or less becomes 10000; for example, 0
     * becomes 10000 while 5000 is kept.
     */
    public void setConfig(GameSDKConfig config) {
        mConfig = config;
        mConfig.sdkVersion = SDKVERSION;
        storageHelper = new StorageHelper(mConfig, mContext);
        mConfig.VideoAdMaxWaitTime = mConfig.VideoAdMaxWaitTime > 0 ? mConfig.VideoAdMaxWaitTime : 10000;
        mConfig.RequestTimeout = mConfig.RequestTimeout > 0 ? mConfig.RequestTimeout : 10000;
        for (BaseCommandProcessor proc : mProcs) {
            Log.d("TAG", "模块注册 : " + proc.getClass().getName());
            proc.register(config);
        }
    }


    /**
     * Only processors implementing IDeviceHandler are asked; the others are skipped.
     */
    public void tryWriteSdcard() {
        for (BaseCommandProcessor proc : mProcs) {
            if (proc instanceof IDeviceHandler) {
                ((IDeviceHandler) proc).tryWriteDevice();
            }
        }
    }


    /**
     * Stores a handler separate from mHandler; outgoing messages do not use this one.
     */
    public void setGameSDKHandler(GameSDKHandler handler) {
        gameSDKHandler = handler;
    }

    public GameSDKHandler getGameSDKHandler() {
        return gameSDKHandler;
    }

    /**
     * Requires setConfig to have run, since storageHelper is created there.
     */
    public void clearUserData() {
        DeviceUtils.clearDeviceID(mContext);
        clearUserInfo();
        clearTokenFromStorage();
    }

    public GameSDKConfig gameConfig() {
        return mConfig;
    }

    /**
     * 设定标签
     *
     * @param tags     String[]
     * @param callback ICallback<Boolean>
     */
    public void setPushTags(String[] tags, ICallback<Boolean> callback) {
        // If no push plugin is loaded, the null lookup throws inside this try, and callback
        // receives an error with META_CODE_ACTION_UNDEFINED; callback must be non-null for that
        // path.
        try {
            PushProcessor processor = findProcessorByClassType(PushProcessor.class);
            processor.setPushTages(tags, callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onCompleted(null, CommandUtil.buildError("setPushTag", META_CODE_ACTION_UNDEFINED, "模块未加载"));
        }
    }


    /**
     * Routed through onSyncMessage with the keys appId and channel. The processor's result is
     * ignored and true is always returned.
     */
    public boolean initUMeng(String appkey, String channel) {
        Map<String, Object> param = new HashMap();
        param.put("appId", appkey);
        param.put("channel", channel);
        this.onSyncMessage("umeng-init", param);
        return true;
    }

    /**
     * 初始化推送
     *
     * @return
     */
    public boolean initPush() {
        // False only when the lookup or initPush throws, for example when no PushProcessor was
        // loaded.
        boolean ret = true;
        //初始化-推动
        try {
            PushProcessor processor = findProcessorByClassType(PushProcessor.class);
            processor.initPush();
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Returns the processor's own result, or false if the call throws or no push plugin was
     * loaded.
     */
    public boolean bindPushAlias(String alias) {
        boolean ret = true;
        try {
            PushProcessor processor = findProcessorByClassType(PushProcessor.class);
            ret = processor.bindPushAlias(alias);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "[AppSDk]:push 模块未加载");
            ret = false;
        }
        return ret;
    }

    /**
     * Same result rules as bindPushAlias.
     */
    public boolean unbindPushAlias(String alias) {
        boolean ret = true;
        try {
            PushProcessor processor = findProcessorByClassType(PushProcessor.class);
            ret = processor.unbindPushAlias(alias, true);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "[AppSDk]:push 模块未加载");
            ret = false;
        }
        return ret;
    }


    /**
     * 注册透传推送
     */
    public boolean registerPenetratePush(IObserver<String> obs) {
        // True means the registration call returned without throwing; false also covers a missing
        // push plugin.
        try {
            PushProcessor processor = findProcessorByClassType(PushProcessor.class);
            processor.registerPenetratePush(obs);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 反注册透传推送
     */
    public boolean unregisterPenetratePush() {
        try {
            PushProcessor processor = findProcessorByClassType(PushProcessor.class);
            processor.unregisterPenetratePush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    private GameSDKHandler gameSDKHandler;
}
