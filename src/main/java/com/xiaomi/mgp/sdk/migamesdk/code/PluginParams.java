/*
 * Builds the pay and login plugin maps from a plugin description JSON and the LOGIN_TYPES and
 * PAY_TYPES comma lists in MiGameSdk's params. Each payPlugin or loginPlugin entry whose code
 * appears in the matching list is created by reflection from its class name and stored under that
 * code. A JSON or reflection error is logged and ends the scan, and the plugins added before it
 * stay in place.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginParams {
    private Map<Integer, MIPay> payPlugins = new HashMap<>();
    private Map<Integer, MIUser> userPlugins = new HashMap<>();

    public PluginParams(JSONObject json) {
        try {
            String loginTypes = MiGameSdk.getInstance().getParams().getString("LOGIN_TYPES");
            // A missing key shows a toast and leaves both maps empty. The length check catches
            // only values made of commas, such as ",", because split drops trailing empty strings;
            // "" splits to one empty element and passes.
            if (loginTypes == null || loginTypes.split(",").length == 0) {
                Toast.makeText(MiGameSdk.getInstance().getContext(), "请检查配置：LOGIN_TYPES", Toast.LENGTH_LONG).show();
                return;
            }
            String payTypes = MiGameSdk.getInstance().getParams().getString("PAY_TYPES");
            if (payTypes == null || payTypes.split(",").length == 0) {
                Toast.makeText(MiGameSdk.getInstance().getContext(), "请检查配置：PAY_TYPES", Toast.LENGTH_LONG).show();
                return;
            }
            List<String> loginList = new ArrayList<>(Arrays.asList(loginTypes.split(",")));
            List<String> payList = new ArrayList<>(Arrays.asList(payTypes.split(",")));
            // init plugins
            JSONArray pays = json.getJSONArray("payPlugin");
            JSONArray logins = json.getJSONArray("loginPlugin");
            // Pay entries are scanned before login entries, so an error among them leaves the
            // login map empty.
            for(int i = 0; i < pays.length(); i++) {
                JSONObject item = pays.getJSONObject(i);
                int code = item.getInt("code");
                // Codes match by their decimal text, and list items are not trimmed: with
                // PAY_TYPES "1, 3", code 3 does not match " 3".
                if (payList.contains(""+code)) {
                    // The named class needs an accessible no-argument constructor. A later entry
                    // with the same code replaces the earlier one.
                    Class<?> channelClass = Class.forName(item.getString("name"));
                    payPlugins.put(code, (MIPay) channelClass.newInstance());
                }
            }
            for(int i = 0; i < logins.length(); i++) {
                JSONObject item = logins.getJSONObject(i);
                int code = item.getInt("code");
                if (loginList.contains(""+code)) {
                    Class<?> channelClass = Class.forName(item.getString("name"));
                    userPlugins.put(code, (MIUser) channelClass.newInstance());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    public Map<Integer, MIPay> getPayPlugins() {
        return payPlugins;
    }

    public Map<Integer, MIUser> getUserPlugins() {
        return userPlugins;
    }
}
