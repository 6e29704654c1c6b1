/*
 * Stand-in for the Tencent YSDK modules the anti-addiction module calls
 * (com.tencent.ysdk.module); only the called members are kept.
 */
package com.tencent.ysdk.module.user;

/** The login record; the host fills it after its login. */
public class UserLoginRet {
    public String open_id = "";
    public int platform;
}
