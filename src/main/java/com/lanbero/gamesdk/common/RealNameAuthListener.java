/*
 * Callbacks for real-name authentication; the three int constants are the warning types passed to
 * onWarning.
 */
package com.lanbero.gamesdk.common;

public interface RealNameAuthListener {

    static final int RealNameWarnForbidTimeBuckets = 1;			// 时间段提示
    static final int RealNameWarnExceedLimit = 2;					// 额度超限提示
    static final int RealNameWarnBanGame = 3;						// 不可继续游戏

    boolean onRealNameAuth();
    boolean onWarning(int type, String message);
    void onUserAuthed(String uid);
}
