/*
 * Sends blocking GET and POST requests through HttpURLConnection and passes the parsed JSON reply
 * to an HttpHandler. The Map overloads turn parameters into JSON or a URL-encoded query string,
 * then call the String overloads. Those build the URL, open and configure the connection, and read
 * the input or error stream through streamToMap. A 200 response goes to handler.success; any other
 * code goes to handler.fail, and so does an exception, as a map built by newError. Both request
 * methods run on the calling thread and return after the handler has been called.
 */
package com.lanbero.gamesdk.common.utils;

import android.util.Log;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;

public class HttpUtils {
    private static final String TAG = "Http-helper";

    /**
     * Chooses the Content-Type header. A null isJson throws when it is unboxed; inside the request
     * methods that exception is caught and reported through handler.fail.
     */
    private static String getContentType(Boolean isJson) {
        return isJson ? "application/json; charset=utf-8" : "application/x-www-form-urlencoded;charset=utf-8";
    }

    public static void getRequest(String url, String params, Boolean isJson, Number timeout, HttpHandler handler) {
        try {
            String contentType = getContentType(isJson);
            // For GET the parameter string is appended to the URL with no further encoding, so a
            // JSON string goes in as it is.
            url = resetUrlWithParams(url, params);

            // Defaults to 5000 ms, used for both the connect and read timeouts. A Number is
            // truncated by intValue, so 2.7 becomes 2 ms.
            int timeoutMs = 5000;
            if (timeout != null)
                timeoutMs = timeout.intValue();

            URL httpUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)httpUrl.openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setUseCaches(true);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", contentType);
            connection.addRequestProperty("Connection", "Keep-Alive");
            connection.connect();

            // Only exactly 200 counts as success, so 201 or 204 take the fail branch. streamToMap
            // returns null for an empty or non-JSON body, so either callback can receive null.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Map<String, Object> jsonMap = streamToMap(connection.getInputStream());

                Log.d(TAG, "RequestSuccess(GET) " + jsonMap);
                handler.success(jsonMap);

            } else {
                // getErrorStream can be null when the server sent no body; streamToMap then fails
                // inside its own try and yields null.
                Map<String, Object> jsonMap = streamToMap(connection.getErrorStream());
                Log.e(TAG, "RequestFailed(GET) " + jsonMap);
                handler.fail(jsonMap);
            }

            connection.disconnect();

        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            // The null argument selects the Number overload of newError, so errCode becomes 1001.
            handler.fail(newError(ex.toString(), null));
        }
    }

    public static void getRequest(String url, Map<String, Object> params, Boolean isJson, Number timeout, HttpHandler handler) {
        String dataString;
        // isJson is unboxed here outside any try, so it must not be null.
        if (isJson) {
            dataString = mapToJSONStr(params);
        } else {
            dataString = mapToQuery(params);
        }
        getRequest(url, dataString, isJson, timeout, handler);
    }

    public static String mapToJSONStr(Map<String, Object> m) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            return mapper.writeValueAsString(m);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds key=value pairs joined by '&' in the map's iteration order. Only values are
     * URL-encoded as UTF-8; keys go in raw. Example: {q: "a b", n: null} gives q=a+b&n=. An empty
     * map gives an empty string, and any exception also returns an empty string.
     */
    private static String mapToQuery(Map<String, Object> m) {
        try {
            StringBuilder sb = new StringBuilder();
            int i = 0;

            Set<String> keys = m.keySet();
            for (Iterator<String> iterate = keys.iterator(); iterate.hasNext(); ) {
                String key = iterate.next();

                if (i > 0)
                    sb.append("&");

                String appendStr = m.get(key) != null
                        ? String.format("%s=%s", key, URLEncoder.encode(m.get(key).toString(), "utf-8"))
                        : String.format("%s=%s", key, "");

                sb.append(appendStr);
                i++;
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Variant for raw maps. An int cannot be null, so 0 is treated as no code and replaced by
     * 1001.
     */
    public static Map newError(String msg, int code) {
        Map m = new HashMap();
        if (code == 0) code = 1001;
        m.put("errCode", code);
        m.put("errMsg", msg);
        return m;
    }

    public static Map<String, Object> newError(String msg, @Nullable Number code) {
        Map<String, Object> m = new HashMap<String, Object>();
        if (code == null) code = 1001;
        m.put("errCode", code);
        m.put("errMsg", msg);
        return m;
    }

    public static void postRequest(String url, String params, Boolean isJson, Number timeout, HttpHandler handler) {
        try {
            String contentType = getContentType(isJson);
            // Passing null leaves the URL unchanged, because POST parameters travel in the body
            // instead.
            url = resetUrlWithParams(url, null);

            int timeoutMs = 5000;
            if (timeout != null)
                timeoutMs = timeout.intValue();

            URL httpUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)httpUrl.openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Content-Type", contentType);
            connection.connect();

            Log.d(TAG, "Request(" + url + ") params: " + params);
            // getBytes encodes the body with the platform default charset.
            byte[] data = params.getBytes();

            DataOutputStream ds = new DataOutputStream(connection.getOutputStream());
            ds.write(data);
            ds.flush();
            // Closing the output stream completes the body; getResponseCode below then waits for
            // the server's reply.
            ds.close();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Map m = streamToMap(connection.getInputStream());
                handler.success(m);

            } else {
                Map m = streamToMap(connection.getErrorStream());
                Log.e(TAG, "RequestFailed " + m);
                handler.fail(m);
            }

            connection.disconnect();

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "http error " + ex.toString());
            handler.fail(newError(ex.toString(), null));
        }
    }

    public static void postRequest(String url, Map<String, Object> params, Boolean isJson, Number timeout, HttpHandler handler) {
        String dataString;
        if (isJson) {
            dataString = mapToJSONStr(params);
        } else {
            dataString = mapToQuery(params);
        }
        postRequest(url, dataString, isJson, timeout, handler);
    }

    private static String resetUrlWithParams(String url, String params) {
        if (params == null)
            return url;

        boolean hasParam = url.contains("?");
        url += hasParam ? "&" : "?";
        url += params;
        return url;
    }

    /**
     * Reads the whole stream in 1 KB chunks, decodes it with the default charset and parses it
     * with Jackson into a Map; on success the stream is closed. Any failure returns null,
     * including a null stream, a top-level JSON array or invalid JSON.
     */
    public static Map streamToMap(InputStream in){
       try {
            //将流转换为字符串。
            //1.定义一个字符串缓冲区。
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 2.缓冲区
            int len=0;
            byte[] buffer = new byte[1024];
            while ((len = in.read(buffer)) != -1) {
                baos.write(buffer,0,len);
            }
            baos.close();
            //关闭流。
            in.close();
            byte[] result = baos.toByteArray();
            //将字节转换为字符串
            String text = new String(result);
            ObjectMapper mapper = new ObjectMapper();
            return mapper.readValue(text, Map.class);
        }
        catch (Exception e) {
            return null;
        }
    }
}
