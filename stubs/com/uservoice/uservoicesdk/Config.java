// Stand-in: UserVoice's Config (com.uservoice.uservoicesdk, not served); kept in SharedPreferences, sent nowhere.
package com.uservoice.uservoicesdk;

import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Map;

public class Config {
    public String site;
    private String name;
    public String email;
    public Map<String, String> customFields;

    public Config(String site) {
        this.site = site;
    }

    public String getName() {
        return name;
    }

    /** stores this config as JSON under prefKey */
    public void persist(SharedPreferences prefs, String key, String prefKey) {
        try {
            JSONObject json = new JSONObject();
            json.put("site", site);
            json.put("name", name);
            json.put("email", email);
            if (customFields != null) {
                json.put("customFields", new JSONObject(customFields));
            }
            prefs.edit().putString(prefKey, json.toString()).apply();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }
}
