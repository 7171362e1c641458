/*
 * Takes a Graph API user object, stores its gender field through AppUtils and passes the stored
 * gender on to analytics.
 */
package app.callbacks;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import app.fab.AppUtils;

import mobi.quarador.music.standard.application.SysApplication;

import org.json.JSONObject;

public class GenderFetchCallback implements GraphRequest.GraphJSONObjectCallback {

    public final SysApplication app;

    public GenderFetchCallback(SysApplication application) {
        app = application;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        // On an error response nothing is stored and analytics is left as it was.
        if (response.getError() == null) {
            String genderStr = object.optString("gender");

            AppUtils.setGender(app.getApplicationContext(), genderStr);

            // Reads the value back through AppUtils instead of reusing genderStr, so analytics
            // receives the stored form.
            app.analytics.setGender(AppUtils.getGender(app.getApplicationContext()));
        }
    }
}
