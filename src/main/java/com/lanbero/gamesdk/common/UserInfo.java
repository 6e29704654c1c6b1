/*
 * Builds a UserInfo from a response map and keeps the whole map as JSON text. Each field is read
 * by key with SafeMap.transformTo and a default. Any exception during the copy makes the method
 * return null instead of a partial object.
 */
package com.lanbero.gamesdk.common;

import com.lanbero.gamesdk.common.utils.SafeMap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import org.json.JSONObject;

public class UserInfo {
    @Retention(RetentionPolicy.SOURCE)
    public @interface MiniProgramType{
    }
    /**
     * UserSexUnknow is the default passed when reading userSex.
     */
    public static final int UserSexUnknow = 0;
    public static final int UserSexMale = 1;
    public static final int UserSexFemale = 2;
    public String gameId;
    public int userId;
    public String uniqueId;
    public String userName;
    public String userImg;
    public String city;
    public String province;
    public int userSex;
    public String deviceID;
    public String loginPlatform;
    public String shareCode;
    public String sign;
    public boolean authed;
    public String originData;
    public int timestamp;                   // 区服时间戳
    public String hortorChannel;            // 渠道标识
    public boolean isRealName;              // 是否完成实名
    public String birthday;                 // 用户生日

    /**
     * Callers must check for null: a null return means some step threw, and its stack trace was
     * printed.
     */
    public static UserInfo transFormToUserInfo(Map data){

        try {
            UserInfo userInfo = new UserInfo();
            userInfo.gameId = SafeMap.transformTo(data, "gameId", null);
            userInfo.uniqueId = SafeMap.transformTo(data, "uniqueId", null);
            // The value must be an Integer. A Long or Double, such as a large JSON number, throws
            // ClassCastException, and the whole conversion then returns null.
            userInfo.userId = SafeMap.transformTo(data, "userId", 0);
            userInfo.userName = SafeMap.transformTo(data, "userName", null);
            userInfo.userImg = SafeMap.transformTo(data, "userImg", null);
            userInfo.city = SafeMap.transformTo(data, "city", null);
            userInfo.province = SafeMap.transformTo(data, "province", null);
            // The source key is "deviceId", not the field name deviceID.
            userInfo.deviceID = SafeMap.transformTo(data, "deviceId", null);
            userInfo.loginPlatform = SafeMap.transformTo(data, "loginPlatform", null);
            userInfo.shareCode = SafeMap.transformTo(data, "shareCode", null);
            userInfo.sign = SafeMap.transformTo(data, "sign", null);
            userInfo.userSex = SafeMap.transformTo(data, "userSex", UserSexUnknow);
            userInfo.timestamp = SafeMap.transformTo(data, "timestamp", 0);
            userInfo.authed = SafeMap.transformTo(data, "authed", false);
            userInfo.hortorChannel = SafeMap.transformTo(data, "hortorChannel", null);
            userInfo.isRealName = SafeMap.transformTo(data, "isRealName", false);
            // Unlike the other strings, birthday defaults to "" rather than null.
            userInfo.birthday = SafeMap.transformTo(data, "birthday", "");

            // Keeps every entry of data as JSON text, including keys not copied into fields.
            userInfo.originData = new JSONObject(data).toString();
            return userInfo;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

}
