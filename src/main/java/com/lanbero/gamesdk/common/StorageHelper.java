/*
 * Stores booleans, strings and maps as text through StorageUtil, with a static in-memory cache in
 * front. Every key gets a "Prod" or "Test" prefix from the config, so the two environments never
 * share entries. Setters write the cache first and then disk. Getters check the cache, then fall
 * back to disk, parse the text back into the wanted type, and return the default or null on a
 * miss.
 */
package com.lanbero.gamesdk.common;

import android.content.Context;

import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StorageUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class StorageHelper {
    /**
     * Written on every set and read before disk, so a value set in this session wins over the
     * stored one; it holds entries of mixed types under one key space. It is shared by every
     * helper, as the disk store is, so a key cleared through one helper is gone for all.
     */
    private static Map mTemp = Collections.synchronizedMap(new HashMap());
    private GameSDKConfig config;
    private Context mContext;

    public StorageHelper(GameSDKConfig config, Context context){
        this.config = config;
        this.mContext = context;
    }

    /**
     * Example: env 1 and key "token" give "Test_token"; a null config gives "Prod_token".
     */
    private String getEnvKey(String key){
        return this.getEnvString() + "_" + key;
    }

    private String getEnvString(){
        if (this.config == null){
            return "Prod";
        }

        // Any env other than 1, such as 2 or -1, maps to "Prod".
        switch (this.config.env){
            case 0: return "Prod";
            case 1: return "Test";
            default: return "Prod";
        }
    }


    private boolean isExisted(String key){
        return StorageUtil.getStorage(key, mContext) != null;
    }

    /**
     * Clears the stored copy and the cached value in mTemp.
     */
    public void clearStorage(String name, Context context){
        String nKey = getEnvKey(name);
        mTemp.remove(nKey);
        StorageUtil.clearStorage(nKey, context);
    }

    public boolean getBool(String key, boolean def){
        String nKey = getEnvKey(key);

        Boolean localStorage = SafeMap.transformTo(mTemp, nKey, null);
        if (localStorage != null){
            return localStorage;
        }
        String val = StorageUtil.getStorage(nKey, mContext);
        if (val == null) {
            return def;
        }
        try{
            // Boolean.valueOf never throws; any text but "true" in any case, for example "yes",
            // reads as false rather than def.
            return Boolean.valueOf(val);
        }catch (Exception err){
            err.printStackTrace();
            return def;
        }
    }

    /**
     * Returns null, not an empty map, when the key is unset or the stored text does not parse as a
     * JSON object.
     */
    public Map getStorage(String key){
        String nKey = getEnvKey(key);
        Map localStorage = SafeMap.transformTo(mTemp, nKey, null);
        if (localStorage != null){
            return localStorage;
        }
        String val = StorageUtil.getStorage(nKey, mContext);
        Map storage = null;
        if (val == null) {
            return storage;
        }else{
            try{
                // The disk text is JSON written by setStorage(String, Map), or raw text given to
                // setStorage(String, String).
                storage = new ObjectMapper().readValue(val, java.util.Map.class);		// jackson
                return storage;
            }catch (Exception e){
                e.printStackTrace();
                return storage;
            }
        }
    }

    public String getString(String key, String def){
        String nKey = getEnvKey(key);

        String localStorage = SafeMap.transformTo(mTemp, nKey, null);
        if (localStorage != null){
            return localStorage;
        }

        String val = StorageUtil.getStorage(nKey, mContext);
        // Only a null from StorageUtil gives def.
        return val != null ? val : def;
    }

    public void setBool(String key, boolean val){
        String nKey = getEnvKey(key);
        mTemp.put(nKey, val);
        // Stored as "true" or "false", the text that getBool parses back.
        StorageUtil.setStorage(nKey, String.valueOf(val) ,mContext);
    }

    public void setStorage(String key, String jVal){
        String nKey = getEnvKey(key);
        mTemp.put(nKey, jVal);
        StorageUtil.setStorage(nKey, jVal, mContext);
    }

    public void setStorage(String key, Map jobj){
        String nKey = getEnvKey(key);
        mTemp.put(nKey, jobj);
        // mTemp keeps the caller's map itself, not a copy, while disk gets its JSON text as of
        // this call. Later edits to the map show in cached reads this session but are not saved.
        StorageUtil.setStorage(nKey, new JSONObject(jobj).toString(), mContext);
    }

    public void setString(String key, String val){
        String nKey = getEnvKey(key);
        mTemp.put(nKey, val);
        StorageUtil.setStorage(nKey, val ,mContext);
    }
}
