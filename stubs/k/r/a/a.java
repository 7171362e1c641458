// Stand-in: UserVoice's Config (com.uservoice.uservoicesdk, not served); kept in SharedPreferences, sent nowhere.
package k.r.a;

import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Map;

public class a {
    /** site */
    public String b_3;
    /** name */
    private String name;
    /** email */
    public String e;
    /** customFields */
    public Map<String, String> h;

    public a(String site) {
        b_3 = site;
    }

    /** getName */
    public String b() {
        return name;
    }

    /** persist: stores this config as JSON under prefKey */
    public void a(SharedPreferences prefs, String key, String prefKey) {
        try {
            JSONObject json = new JSONObject();
            json.put("site", b_3);
            json.put("name", name);
            json.put("email", e);
            if (h != null) {
                json.put("customFields", new JSONObject(h));
            }
            prefs.edit().putString(prefKey, json.toString()).apply();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }
}
