/*
 * Collects a real name and an ID card number, checks them locally, and then reports the result
 * through the CompletionHandler. The local checks are that both are non-empty, the format passes
 * Utils.checkIdCardValidation, and the age is at least CHILD_AGE. Without a bindUser key in the
 * extras, three fixed name and ID pairs complete at once, and everything else goes as a form post
 * to the base endpoint. With bindUser, the request also carries gameId and uniqueId and goes as
 * JSON to the user-center endpoint. While a request runs, a full-screen overlay on the decor view
 * blocks touches. The close button reports isRealNameAuth false, and the owner is left to remove
 * the view.
 */
package com.lanbero.gamesdk.plugin.recordlogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.GameSDKConfig;
import com.lanbero.gamesdk.common.IHttpHelper;
import com.lanbero.gamesdk.common.utils.HostUtils;
import com.lanbero.gamesdk.common.utils.HttpHandler;

import java.util.HashMap;
import java.util.Map;

public class RealNameView extends LinearLayout {
    private final static String TAG = "RealName";
    private CompletionHandler<Map> completion;
    private EditText realnameEt, idcardEt;
    private View mView, mLoadingView;
    private Button submitBtn, submitBtn2, closeBtn;
    private final Activity mActivity;
    private final Context mContext;
    private IHttpHelper mHttpHelper;
    private Map mExtra;
    private GameSDKConfig mConfig;

    /**
     * Users younger than this are rejected before any request. With 8, an age of 7 is refused and
     * an age of 8 passes.
     */
    private static int CHILD_AGE = 8;

    /**
     * force=true shows the forced bottom view and hides the regular one; false does the reverse.
     */
    public RealNameView(Context context, Activity activity, Map extra, GameSDKConfig config, boolean force) {
        super(context);
        mContext = context;
        mExtra = extra;
        mActivity = activity;

        mConfig = config;
        // One helper serves both verification requests, a form post and a JSON post.
        mHttpHelper = new IHttpHelper(config);
        mView = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.recordlogin_realname_layout, this);

        realnameEt = mView.findViewById(R.id.rlogin_rn_et_realname);
        idcardEt = mView.findViewById(R.id.rlogin_rn_et_idcard);
        submitBtn = mView.findViewById(R.id.rlogin_rn_btn_submit);
        submitBtn2 = mView.findViewById(R.id.rlogin_rn_btn_submit2);
        closeBtn = mView.findViewById(R.id.rlogin_rn_btn_close);

        (mView.findViewById(R.id.rlogin_layout_force_realname_bottom_view))
                .setVisibility(force?View.VISIBLE:View.GONE);

        (mView.findViewById(R.id.rlogin_layout_realname_bottom_view))
                .setVisibility(force?View.GONE:View.VISIBLE);
        initClick();
    }

    /**
     * Must run on the UI thread. The fail path posts to the main looper before calling it. The
     * null negative button adds no second button.
     */
    private void alert(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton(null, null);
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * May be called from any thread. The removal runs on the UI thread, where mLoadingView is
     * checked again so a second queued call does nothing.
     */
    private void hideLoading() {
        if (mActivity == null || mLoadingView == null)
            return;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView != null) {
                    ((ViewGroup)mLoadingView.getParent()).removeView(mLoadingView);
                    mLoadingView = null;
                }
            }
        });
    }

    private void initClick() {
        // 提交
        submitBtn.setOnClickListener(mSubmitClickListener);
        submitBtn2.setOnClickListener(mSubmitClickListener);
        // 关闭
        closeBtn.setOnClickListener(mCloseClickListener);

        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consume the view click event, don't close dialog
            }
        });
    }

    private View.OnClickListener mSubmitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                final String realname = realnameEt.getText().toString().trim();
                final String idcard = idcardEt.getText().toString().trim();

                // The receiver is checked first, so no request is sent without one.
                if (completion == null) {
                    Log.e(TAG, "未设置实名认证回调");
                    alert("未设置实名认证回调");
                    return;
                }
                if (idcard.equals("") || realname.equals("")) {
                    alert("请输入姓名和身份证号码");
                    return;
                }
                if (!Utils.checkIdCardValidation(idcard)) {
                    alert("身份证格式错误");
                    return;
                }

                // Utils derives the birth date from the ID number as yyyyMMdd, and the age is
                // computed from that.
                String birth = Utils.getBirthDay(idcard);
                int age = Utils.getAgeByFormat(birth, "yyyyMMdd");

                if (age < CHILD_AGE) {
                    alert("对不起，您未满" + CHILD_AGE + "岁，无法进行实名认证");
                    return;
                }
                // The fixed identities below are accepted only when no user is bound. They still
                // had to pass the format and age checks above. Their data has no isRealNameAuth
                // entry, unlike a server success.
                if (!mExtra.containsKey("bindUser")) {
                    // 不是绑定用户时，测试账号直接通过
                    if (realname.equals("未成年人") && idcard.equals("111111201801011111")) {
                        Map data = new HashMap();
                        data.put("realName", realname);
                        data.put("idCard", idcard);
                        data.put("birthDay", birth);
                        Command.CommandMeta meta = new Command.CommandMeta(0, "ok");
                        completion.completed(data, meta);
                        return;
                    } else if (realname.equals("成年人") && idcard.equals("111111200001011111")) {
                        Map data = new HashMap();
                        data.put("realName", realname);
                        data.put("idCard", idcard);
                        data.put("birthDay", birth);
                        Command.CommandMeta meta = new Command.CommandMeta(0, "ok");
                        completion.completed(data, meta);
                        return;
                    } else if (realname.equals("18岁") && idcard.equals("111111201001011111")) {
                        Map data = new HashMap();
                        data.put("realName", realname);
                        data.put("idCard", idcard);
                        data.put("birthDay", birth);
                        Command.CommandMeta meta = new Command.CommandMeta(0, "ok");
                        completion.completed(data, meta);
                        return;
                    }
                }

                    // The overlay goes up before the request. Both handler paths and the exception
                    // branch call hideLoading.
                    showLoading();
                    HttpHandler handler =  new HttpHandler() {
                        @Override
                        public void fail(Map result) {
                            Log.e(TAG, "实名认证失败:" + result.toString());

                            // errCode must unbox to int. Below 2000 gives the network message,
                            // exactly 10022 asks for real information, and anything else, such as
                            // 3000, gives the general failure text.
                            final int errCode = (int)result.get("errCode");
                            final String errMsg = (String)result.get("errMsg");

                            // fail may run off the UI thread, so the dialog is posted to the main
                            // looper.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    String failMsg = "实名认证失败，请重新尝试";
                                    if (errCode < 2000)
                                        failMsg = "网络请求失败，请稍后重试";
                                    else if (errCode == 10022) {
                                        failMsg = "实名认证失败，请填写真实信息";
                                    }
                                    alert(failMsg);
                                }
                            });
                            hideLoading();
                        }

                        @Override
                        public void success(Map result) {
                            // The server result is only logged. The reported data comes from the
                            // inputs plus isRealNameAuth true, and completion runs on whatever
                            // thread HttpHandler uses.
                            Log.e(TAG, "实名认证结果:" + result.toString());
                            Map data = new HashMap();
                            data.put("realName", realname);
                            data.put("idCard", idcard);
                            data.put("birthDay", birth);
                            data.put("isRealNameAuth", true);
                            Command.CommandMeta meta = new Command.CommandMeta(0, "ok");
                            completion.completed(data, meta);
                            hideLoading();
                        }
                    };


                    // The base request carries name and idCard. A bound user adds gameId from the
                    // config and uniqueId from the extras.
                    Map ext = new HashMap();
                    ext.put("name", realname);
                    ext.put("idCard", idcard);

                    if (mExtra.containsKey("bindUser")) {
                        ext.put("gameId", mConfig.GameID);
                        ext.put("uniqueId", mExtra.get("uniqueId"));


                        requestUCenterVerif(ext, handler);
                    } else {
                        requestSApiVerif(ext, handler);
                    }


            } catch (Error | Exception e) {
                // The exception is logged and the overlay removed, but no message is shown.
                Log.e(TAG, "onLoginClick 异常", e);
                hideLoading();
            }
        }
    };

    /**
     * Reports code 0 with isRealNameAuth false and does nothing without a handler. It does not
     * remove this view.
     */
    private View.OnClickListener mCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Map data = new HashMap();
            data.put("isRealNameAuth", false);
            Command.CommandMeta meta = new Command.CommandMeta(0, "ok");
            if (completion != null)
                completion.completed(data, meta);
        }
    };

    /**
     * The base host from HostUtils.getSApiHost is joined with PATH_IDCARD_VERIF and sent as a form
     * post.
     */
    private void requestSApiVerif(Map reqData, HttpHandler handler) {
        String url = HostUtils.getSApiHost(mConfig) + Consts.PATH_IDCARD_VERIF;
        mHttpHelper.postRequest(url, reqData, handler);
    }

    private void requestUCenterVerif(Map reqData, HttpHandler handler) {
        String url = HostUtils.getUserCenterHost(mConfig) + Consts.PATH_USERCENTER_IDCARD_VERIF;
        mHttpHelper.postJSON(url, reqData, handler);
    }

    private void showLoading() {
        if (mActivity == null)
            return;
        final Activity activity = mActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout loading = new FrameLayout(activity);
                // Returning true consumes every touch, so nothing beneath the overlay reacts while
                // it is up.
                loading.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                ProgressBar bar = new ProgressBar(activity);
                bar.setIndeterminate(true);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                loading.addView(bar, params);

                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                // An alpha of 200 out of 255 dims the screen behind the spinner.
                loading.setBackgroundColor(Color.argb(200, 0, 0, 0));

                Window w = activity.getWindow();
                ViewGroup decorView = (ViewGroup)w.getDecorView();
                decorView.addView(loading, layoutParams);
                // This is assigned on the UI thread, after the overlay is attached. hideLoading
                // relies on it to find what to remove.
                mLoadingView = loading;
            }
        });

    }

    /**
     * Must be set before submit or close are used. Submit alerts without it, and close stays
     * silent.
     */
    public void setHandler(CompletionHandler<Map> completion) {
        this.completion = completion;
    }
}
