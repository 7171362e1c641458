/*
 * Handles the forum config response. It converts the legacy cloud config into a CloudConfig
 * through Gson, flattens the mandatory and optional version strings into numbers, and stores them
 * in the default SharedPreferences as "mandatoryVersion" and "optionVersion". Unexpected result
 * types, parsing errors and request failures are all ignored.
 */
package app.api;

import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.main.core.config.CloudConfig;

import io.swagger.client.forum.model.ForumGetConfigResponse;

import mobi.quarador.music.standard.application.SysApplication;

import timber.log.Timber;
public class ForumConfigCallback implements ApiCallback {
    public ForumConfigCallback(ApiManager apiManager) {

    }

    @Override
    public void onSuccess(final Object success) {
        if (success instanceof ForumGetConfigResponse) {
            try {
                // Serializes the legacy config back to JSON and re-parses it, so Gson can map it
                // onto the app's own CloudConfig type.
                JsonObject configObject = new JsonParser().parse(new Gson().toJson(((ForumGetConfigResponse)success).getData().getLegacyCloudConfig())).getAsJsonObject();
                CloudConfig cloudConfig = new Gson().fromJson(configObject, CloudConfig.class);
                // Strips the dots and reads the remaining digits as one number. For example,
                // "2.10.3" becomes "2103", which is stored as 2103.
                long mandatoryVersion = Long.parseLong(cloudConfig.getSettings().getVersionInfo().getMandatoryVersion().replace(".", ""));
                Timber.d("setOaMandatoryVersion: " + mandatoryVersion);
                PreferenceManager.getDefaultSharedPreferences(SysApplication.appContext).edit().putLong("mandatoryVersion", mandatoryVersion).commit();
                // Both versions sit in one try block, so an exception while handling the mandatory
                // version skips this step. An exception here leaves the already committed
                // mandatory value in place.
                long optionVersion = Long.parseLong(cloudConfig.getSettings().getVersionInfo().getOptionVersion().replace(".", ""));
                Timber.d("setOaOptionVersion: " + optionVersion);
                PreferenceManager.getDefaultSharedPreferences(SysApplication.appContext).edit().putLong("optionVersion", optionVersion).commit();
            } catch (Exception e) {
                // Ignore
            }
        }
    }
    /**
     * Failures are ignored, and any previously stored version values stay as they were.
     */
    @Override
    public void onFailure(final Object failure) {}
}
