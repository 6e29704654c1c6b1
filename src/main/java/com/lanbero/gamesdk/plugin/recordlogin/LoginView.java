/*
 * Shows a login form whose name and password are matched against "name:password" entries taken
 * from the extras or from a built-in list. After a match, a user with a stored real-name record
 * that has a birthDay is reported straight to the completion handler. Any other user first gets a
 * RealNameView overlaid on the activity's decor view. The click handler fills the username,
 * password and birthDay fields, which callback reads later. Real-name results are saved through
 * StorageHelper under "realname_" plus the username, so the next login can skip the overlay.
 * setHandler must be called before a login finishes, or an alert appears instead.
 */
package com.lanbero.gamesdk.plugin.recordlogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.GameSDKConfig;
import com.lanbero.gamesdk.common.StorageHelper;
import com.lanbero.gamesdk.common.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoginView extends LinearLayout {
    private final static String TAG = "RecordLogin";
    private View mView;
    private EditText passwordEt, usernameEt;
    private Button loginBtn;
    private Map mExtra;
    private Context mContext;
    private Activity mActivity;
    private GameSDKConfig mConfig;
    private StorageHelper mStorager;
    private CompletionHandler<Map> completion;
    /**
     * The login click sets username and password. birthDay comes from storage in checkIsReal or
     * from the real-name result, and callback reads it.
     */
    private String username, password, birthDay;
    public LoginView(Context context,
                     Activity activity,
                     Map extra,
                     GameSDKConfig config) {
        super(context);
        mContext = context;
        mExtra = extra;
        mActivity = activity;
        mConfig = config;
        // Reads and writes the per-user real-name records that checkIsReal and showRealNameView
        // use.
        mStorager = new StorageHelper(config, this.mContext);
        mView = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.recordlogin_login_layout, this);

        usernameEt = mView.findViewById(R.id.rlogin_et_username);
        passwordEt = mView.findViewById(R.id.rlogin_et_psw);
        loginBtn = mView.findViewById(R.id.rlogin_btn_login);
        int bgResId = R.drawable.rlogin_bg;
        // A bgResId in the extras replaces the default background only when it is non-zero. The
        // value must unbox to int.
        if (extra.containsKey("bgResId")) {
            int r = (int) extra.get("bgResId");
            if (r != 0) bgResId = r;
        }
        Log.d(TAG, "bgResId=" + bgResId + " extra=" + extra);

        int width = SystemUtils.getWindowMetrics(context).widthPixels;

        ImageView img = mView.findViewById(R.id.rlogin_bg);
        final BitmapFactory.Options ops = new BitmapFactory.Options();
        // Only the outWidth and outHeight written into ops are used here. The returned bitmap is
        // discarded.
        BitmapFactory.decodeResource(this.getResources(), bgResId, ops);

        img.setImageResource(bgResId);
        Log.d("LoginView", "width=" + ops.outWidth + " " + ops.outHeight);
        // outWidth stays 0 when the resource can't be decoded, so the division is skipped and the
        // layout's own size is kept.
        if (ops.outWidth != 0) {
            // Multiplying first keeps integer precision. For a 1080-pixel window and a 750x1334
            // image, 1080*1334/750 = 1920 after truncation.
            int height = width * ops.outHeight / ops.outWidth;// 按比例缩放
            ViewGroup.LayoutParams params = img.getLayoutParams();
            params.width = width;
            params.height = height;
            img.setLayoutParams(params);
        }

        initClick();
    }

    /**
     * Because the dialog is not cancelable, only the button, which does nothing else, can dismiss
     * it.
     */
    private void alert(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Sends uniqueId (the username) and birthDay with code 0 "ok". This also runs after a failed
     * or closed real-name step, so birthDay may be null then.
     */
    private void callback() {
        if (completion == null) {
            Log.e(TAG, "未设置版号登录回调");
            alert("未设置版号登录回调");
            return;
        }
        Map result = new HashMap();
        result.put("uniqueId", username);
        result.put("birthDay", this.birthDay);
        Command.CommandMeta meta = new Command.CommandMeta(0, "ok");
        completion.completed(result, meta);
    }

    /**
     * 检查曾经是否真实姓名验证过
     */
    private boolean checkIsReal() {
        Log.d(TAG, "检查是否有实名认证:" + this.username);
        // A record counts only if it has a birthDay entry. When it does, that value is copied into
        // this.birthDay as a side effect.
        Map user = mStorager.getStorage("realname_" + this.username);
        if (user == null)
            return false;
        if (!user.containsKey("birthDay"))
            return false;
        this.birthDay = (String) user.get("birthDay");
        return true;
    }

    private static final String[] DEFAULT_AUTH_USERS = {
            "1:123456",
            "2:123456",
            "3:123456",
            "4:123456",
            "5:123456",
            "6:123456",
            "7:123456",
            "8:123456",
            "9:123456"
    };

    /**
     * 判断账号和密码是否正确
     */
    private boolean checkPassword(final String username, final String password) {
        String[] def_auth_users;
        // A String[] is used as is and an ArrayList is copied element by element. Null or any
        // other type falls back to DEFAULT_AUTH_USERS.
        Object authObj = mExtra.get("authUsers");
        if (authObj == null) {
            def_auth_users = DEFAULT_AUTH_USERS;
            Log.e(TAG, "使用默认用户认证信息");
        } else if (authObj instanceof String[]) {
            def_auth_users = (String[]) authObj;
        } else if (authObj instanceof ArrayList) {
            try {
                // The cast is unchecked, so a non-String element fails during the copy and is
                // caught below, which also means the defaults are used.
                ArrayList<String> list = (ArrayList<String>)authObj;
                def_auth_users = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    def_auth_users[i] = list.get(i);
                }
            } catch (Error | Exception e) {
                Log.e(TAG, "转换ArrayList错误，使用默认用户认证信息");
                def_auth_users = DEFAULT_AUTH_USERS;
            }
        } else {
            def_auth_users = DEFAULT_AUTH_USERS;
            Log.e(TAG, "未知类型，使用默认用户认证信息");
        }

        // Empty entries are skipped. A match needs exactly two parts after splitting on ':'.
        // "3:123456" matches user "3" with password "123456". "5:" splits to one part and never
        // matches, and "a:b:c" splits to three.
        for (String userinfo:def_auth_users) {
            if (userinfo.equals("")) {
                continue;
            }
            String[] arr = userinfo.split(":");
            if (arr[0].equals(username) && arr.length == 2 && arr[1].equals(password)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 启用账号登录按钮
     */
    private void initClick() {
        // 登录按钮
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both values are kept in fields because callback and showRealNameView read
                    // them after this handler returns.
                    username = usernameEt.getText().toString().trim();
                    password = passwordEt.getText().toString().trim();
                    Log.d(TAG, "登录 用户名：" + username);
                    // 判断账号密码是否一致
                    if (checkPassword(username, password)) {
                        if (!checkIsReal()) {
                            Log.d(TAG, "未经过实名认证");
                            showRealNameView();
                        } else
                            callback();

                    } else {
                        alert("账号或密码错误");
                    }
                } catch (Error | Exception e) {
                    Log.e(TAG, "onLoginClick 异常", e);
                }
            }
        });
    }

    /**
     * 展示实名认证页面
     */
    private void showRealNameView() {
        try {

            // There is no bindUser key here, so RealNameView uses the base verification endpoint
            // and its local test identities apply.
            Map extra = new HashMap();
            extra.put("uniqueId", this.username);

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // Adding to the decor view lets the overlay cover the whole window. force=false shows
            // the non-forced bottom bar.
            ViewGroup mainView = (ViewGroup)mActivity.getWindow().getDecorView();
            final RealNameView realNameView = new RealNameView(mContext, mActivity, extra, mConfig, false);
            // The Handler is bound to the thread that runs this click, which is the UI thread. The
            // view removal and callback therefore run there even when completion comes from a
            // network callback.
            final Handler handler = new Handler();
            realNameView.setHandler(new CompletionHandler<Map>() {
                @Override
                public void completed(Map result, Command.CommandMeta meta) {
                    // A null result means failure. The close button sends a non-null map with
                    // isRealNameAuth false, which is stored too, but it has no birthDay, so
                    // checkIsReal still returns false next time.
                    if (result == null)
                        Log.d(TAG, "实名认证失败");
                    else {
                        Log.d(TAG, "实名认证成功. " + username);

                         if (result.containsKey("birthDay"))
                             birthDay = (String)result.get("birthDay");
                        // The whole result map is stored, including realName and idCard when
                        // present.
                        mStorager.setStorage("realname_" + username, result);
                    }
                    // The overlay is removed and callback runs whether or not verification
                    // succeeded, so login always completes once this view reports back.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mainView.removeView(realNameView);
                            callback();
                        }
                    });
                }
            });

            // The view is added only after its handler is set, so no submit can happen without a
            // receiver.
            mainView.addView(realNameView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This must be set before the login button is used, or callback shows an alert instead of
     * reporting.
     */
    public void setHandler(CompletionHandler<Map> completion) {
        this.completion = completion;
    }
}
