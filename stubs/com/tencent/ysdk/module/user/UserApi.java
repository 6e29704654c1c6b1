/*
 * Stand-in for the Tencent YSDK modules the anti-addiction module calls
 * (com.tencent.ysdk.module); only the called members are kept.
 */
package com.tencent.ysdk.module.user;

public class UserApi {
    private static final UserApi sInstance = new UserApi();
    private final UserLoginRet loginRecord = new UserLoginRet();

    public static UserApi getInstance() {
        return sInstance;
    }

    public UserLoginRet getLoginRecord() {
        return loginRecord;
    }
}
