/*
 * Runs HTTP GET and POST requests on a new background thread and delivers each outcome to an
 * HttpListener through a Handler built on the calling thread. GET sends URL-encoded query
 * parameters. POST sends a JSON body that by default is RSA-encrypted with the server public key,
 * wrapped with app id, timestamp, nonce and version, and passed to SignUtils. Both read the whole
 * response and expect a JSON envelope with code, desc and data. Server, HTTP and exception
 * outcomes map to distinct listener codes. HTTPS connections get a fresh TLS context and a
 * hostname verifier that defers to the platform default.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.constant.UrlPath;
import com.xiaomi.mgp.sdk.migamesdk.util.RSAHelper;
import com.xiaomi.mgp.sdk.migamesdk.util.SignUtils;
import com.xiaomi.mgp.sdk.migamesdk.util.StampUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpSender {
    private final static String TAG = "MiGameSDK";
    /**
     * Used for URL-encoding GET parameters, encoding POST body bytes and the Charset request
     * header.
     */
    private static final String charset = "utf-8";
    private static final String PARAM_SEPARATOR = "&";
    private static final String KEY_VALUE_SEPARATOR = "=";

    /**
     * Returns at once while the request runs on a new thread. The listener is not null-checked and
     * is called on every path except a null urlPath. Server code 1 gives onSuccess(200, data,
     * desc), and any other server code gives onFailed(204, desc). A non-200 HTTP status gives
     * onFailed(404), and any exception gives onFailed(304), so the server's own code is never
     * passed on.
     */
    public static void sendSynGet(final String urlPath, final Map<String, String> params, final HttpListener listener) {
        new Thread(new Runnable() {

            // Field initializers of the anonymous Runnable run when it is constructed on the
            // calling thread, so callbacks are posted to that thread's Looper; Handler() throws if
            // that thread has none.
            final Handler handler = new Handler();

            @Override
            public void run() {
                // A null path ends the thread silently, with no callback at all.
                if (urlPath == null) {
                    return;
                }
                URL url;
                HttpURLConnection urlConnection = null;
                InputStreamReader inputStreamReader = null;
                BufferedReader reader = null;
                try {
                    String formattedParams = "";
                    if (params != null) {
                        formattedParams = generateFormattedParams(params);
                    }
                    Log.e(TAG, "EncodeParams" + formattedParams);
                    // The '?' is always appended, so null or all-empty params leave a trailing '?'
                    // on urlPath.
                    url = new URL(urlPath + "?" + formattedParams);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    // Only HTTPS connections get the custom TLS setup; if getSSLContext returns
                    // null, the connection keeps its default socket factory and verifier.
                    if (urlConnection instanceof HttpsURLConnection) {
                        SSLContext sslContext = getSSLContext();
                        if (sslContext != null) {
                            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                            ((HttpsURLConnection) urlConnection).setSSLSocketFactory(sslSocketFactory);
                            ((HttpsURLConnection) urlConnection).setHostnameVerifier(hostnameVerifier);
                        }
                    }

                    urlConnection.setRequestMethod("GET");
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestProperty("Charset", charset);
                    urlConnection.setDoInput(true);
                    // getResponseCode sends the request; only a 200 reads the body, and any other
                    // status goes straight to the 404 callback.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        //得到响应流
                        InputStream inputStream = urlConnection.getInputStream();
                        //将响应流转换成字符串
                        inputStreamReader = new InputStreamReader(inputStream);
                        reader = new BufferedReader(inputStreamReader);
                        String line;
                        StringBuilder result = new StringBuilder();
                        // readLine strips line breaks, so the lines are joined into one string
                        // before JSON parsing.
                        while ((line = reader.readLine()) != null) {
                            result.append(line);
                        }
                        JSONObject jsonResult = new JSONObject(result.toString());
                        //返回数据
                        int code = jsonResult.getInt("code");
                        // getInt("code") and getString("desc") throw JSONException when the field
                        // is missing, which lands in the 304 exception callback.
                        String desc = jsonResult.getString("desc");
                        // "data" is read only for code 1; getJSONObject throws if it is missing or
                        // not an object, and that path ends in the 304 callback.
                        final JSONObject jsonObject = code == 1 ? jsonResult.getJSONObject("data") : null;
                        if (jsonResult.getInt("code") == 1) {
                            Log.e(TAG, "***【Get Success】***" + result.toString());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty desc is replaced by a built-in success message, so
                                    // the listener always gets some text.
                                    listener.onSuccess(HttpURLConnection.HTTP_OK, jsonObject, "".equals(desc) ? "请求成功啦" : desc);
                                }
                            });
                        } else {
                            Log.e(TAG, "***【Get Success but wrong】***");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The server's desc is kept unless it is empty, but the
                                    // server's code is replaced by 204.
                                    listener.onFailed(HttpURLConnection.HTTP_NO_CONTENT, "".equals(desc) ? "请求出错,再试一次" : desc);
                                }
                            });
                        }
                    } else {
                        Log.e(TAG, "***【Get failed】***");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailed(HttpURLConnection.HTTP_NOT_FOUND, "网络开小差啦");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "***【Exception error】***");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 304 here covers connection errors, malformed JSON and missing fields
                            // alike.
                            listener.onFailed(HttpURLConnection.HTTP_NOT_MODIFIED, "解析错误");
                        }
                    });
                } finally {
                    try {
                        if (inputStreamReader != null || reader != null) {
                            inputStreamReader.close();
                            reader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Disconnecting in finally releases the connection on every path, including an
                    // exception thrown after the connection was opened.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }

                }
            }
        }).start();
    }

    /**
     * Convenience overload that always encrypts and wraps the body.
     */
    public static void sendSynPost(String pathUrl, final JSONObject postObject, final HttpListener listener) {
        sendSynPost(pathUrl, postObject, listener, true);
    }

    /**
     * Unlike GET, callbacks carry the server's own code: onSuccess(code, data, desc) for code 1
     * and onFailed(code, desc) otherwise; a non-200 HTTP status maps to 404 and exceptions to 304.
     * With cryptData false the JSON text is sent as is, but the data of a code-1 response is
     * decrypted with the client private key either way.
     */
    public static void sendSynPost(final String pathUrl, final JSONObject postObject, final HttpListener listener, final boolean cryptData) {
        // Built on the calling thread, which must have a Looper, so the callbacks run there.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, String.valueOf(postObject));
                if (pathUrl == null) {
                    return;
                }
                // A null postObject sends an empty payload, which is still encrypted and wrapped
                // when cryptData is true.
                String postData = "";
                if (postObject != null) {
                    postData = postObject.toString();
                }
                URL url;
                HttpURLConnection urlConnection = null;
                InputStreamReader inputStreamReader = null;
                BufferedReader reader = null;
                try {
                    String postParam = postData;
                    if (cryptData) {
                        // A JSONException here, such as one from a missing appid, reaches the 304
                        // callback before any connection is opened.
                        postParam = generateBodyParam(postData);
                    }
                    url = new URL(pathUrl);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    if (urlConnection instanceof HttpsURLConnection) {
                        SSLContext sslContext = getSSLContext();
                        if (sslContext != null) {
                            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                            ((HttpsURLConnection) urlConnection).setSSLSocketFactory(sslSocketFactory);
                            ((HttpsURLConnection) urlConnection).setHostnameVerifier(hostnameVerifier);
                        }
                    }

                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestProperty("Charset", charset);
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    // The body must be written and closed before getResponseCode, which completes
                    // the request.
                    DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());
                    outputStream.write(postParam.getBytes(charset));
                    outputStream.flush();
                    outputStream.close();
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        //得到响应流
                        InputStream inputStream = urlConnection.getInputStream();
                        //将响应流转换成字符串
                        inputStreamReader = new InputStreamReader(inputStream);
                        reader = new BufferedReader(inputStreamReader);
                        String line;
                        StringBuilder result = new StringBuilder();
                        while ((line = reader.readLine()) != null) {
                            result.append(line);
                        }
                        JSONObject jsonResult = new JSONObject(result.toString());
                        //返回数据
                        final int code = jsonResult.getInt("code");
                        final String desc = jsonResult.getString("desc");
                        JSONObject jsonObject = null;
                        if (jsonResult.getInt("code") == 1) {
                            // When the string form of data is "null", jsonObject stays null, so
                            // onSuccess can receive a null data object.
                            String data = jsonResult.getString("data");
                            if (!"null".equals(data)) {
                                // The decrypted text must parse as a JSON object; otherwise the
                                // exception path reports 304.
                                String decryptStr = RSAHelper.decryptByPrivateKey(data, MiGameSdk.getInstance().getClientPrivateKey());
                                jsonObject = new JSONObject(decryptStr);
                                Log.e(TAG, "url：" + pathUrl + "\n***【Post Success】***" + jsonObject.toString());
                            }

                            // A final copy is needed because the anonymous Runnable can only
                            // capture effectively final locals, and jsonObject is reassigned
                            // above.
                            final JSONObject finalJsonObject = jsonObject;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess(code, finalJsonObject, desc);
                                }
                            });
                        } else {
                            Log.e(TAG, "url：" + pathUrl + "\n***【Post Success but wrong】***" + result.toString());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFailed(code, desc);
                                }
                            });
                        }
                    } else {
                        Log.e(TAG, "url：" + pathUrl + "\n***【Post failed】***" + urlConnection);
                        Log.e(TAG, urlConnection.getResponseCode() + " ： rsp code");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailed(HttpURLConnection.HTTP_NOT_FOUND, "网络开小差啦");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "url：" + pathUrl + "\n***【Exception error】***");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(HttpURLConnection.HTTP_NOT_MODIFIED, "解析错误");
                        }
                    });
                } finally {
                    try {
                        if (inputStreamReader != null || reader != null) {
                            inputStreamReader.close();
                            reader.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }

                }
            }
        }).start();
    }


    /*Builds the request body around the RSA-encrypted data*/
    private static String generateBodyParam(String postData) throws JSONException {
        // Only the serialized payload is encrypted and placed under data; appid, timestamp, nonce
        // and sdkVersion go in clear beside it.
        String data = RSAHelper.encryptByPublicKey(postData, MiGameSdk.getInstance().getServerPublicKey());
        JSONObject jsonObject = new JSONObject();
        // getLong throws JSONException when the SDK params lack appid, and the caller turns that
        // into the 304 callback.
        jsonObject.put("appid", MiGameSdk.getInstance().getParams().getLong("appid"));
        jsonObject.put("timestamp", System.currentTimeMillis());
        // The nonce comes from StampUtils.randstamp, which is given the tourist-login flag from
        // UrlPath.
        jsonObject.put("nonce", StampUtils.randstamp(UrlPath.getInstance().canTouristLogin()));
        jsonObject.put("sdkVersion", 1);
        jsonObject.put("data", data);
        // Called only after every field is set, so it sees the complete object. Its return value
        // is ignored, so only changes it makes to jsonObject reach the body.
        SignUtils.encStr(jsonObject);
        return jsonObject.toString();
    }

    /**
     * Joins URL-encoded key=value pairs with '&' in the map's iteration order, dropping any pair
     * whose key or value is null or empty. Example: {a: "x y", b: ""} gives "a=x+y".
     */
    private static String generateFormattedParams(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            String value = params.get(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                String encodeKey = URLEncoder.encode(key, charset);
                String encodeValue = URLEncoder.encode(value, charset);
                // The separator goes only before pairs after the first kept one, so skipped pairs
                // never leave a stray '&'.
                if (sb.length() > 0) {
                    sb.append(PARAM_SEPARATOR);
                }
                sb.append(encodeKey);
                sb.append(KEY_VALUE_SEPARATOR);
                sb.append(encodeValue);
            }
        }
        return sb.toString();
    }

    /**
     * Builds a new TLS context for each request, and the null key managers mean no client
     * certificate is offered. On any failure the stack trace is printed and null is returned, and
     * callers then leave the connection's defaults in place.
     */
    private static SSLContext getSSLContext() {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // Uses the platform's default trust managers
            sslContext.init(null, null, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sslContext;
    }

    /**
     * Public and not final, so other code can replace it. The default verifier is looked up on
     * each check, so a later change to HttpsURLConnection's default takes effect here.
     */
    public static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
        }
    };
}
