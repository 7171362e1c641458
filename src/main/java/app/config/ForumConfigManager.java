/*
 * At start-up, init applies the last saved config from disk. refresh then fetches a new one and,
 * on success, writes it and applies it. apply is the single point where forumConfig is set and the
 * other config holders are loaded, so disk and network configs take the same path.
 */
package app.config;

import com.google.gson.Gson;

import app.api.ApiCallback;
import app.api.ApiManager;
import app.remote.RemoteConfig;

import io.swagger.client.forum.model.ForumConfig;
import io.swagger.client.forum.model.ForumGetConfigResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import mobi.quarador.music.standard.application.SysApplication;

import timber.log.Timber;

/**
 * The forum config: kept in "config.txt" in the files dir, fetched again by refresh. Each config
 * also sets ConfigManager.config and RemoteConfig.instance.
 */
public class ForumConfigManager {
    public static final ForumConfigManager instance = new ForumConfigManager();

    public ForumConfig forumConfig;

    public void init() {
        File file = configFile();
        if (!file.exists()) {
            // With no saved file, forumConfig stays null and ConfigManager keeps its defaults
            // until a refresh succeeds.
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            // An empty file parses to null, which apply stores without touching ConfigManager or
            // RemoteConfig.
            apply(new Gson().fromJson(reader, ForumConfig.class));
        } catch (Exception e) {
            Timber.w(e, "ForumConfigManager - cannot read %s", file);
        }
    }

    public void refresh() {
        ApiManager.getInstance().getForumService().fetchForumConfig(new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                // Any other result type, or a response without data, is ignored and the current
                // config stays.
                ForumConfig config = result instanceof ForumGetConfigResponse ? ((ForumGetConfigResponse) result).getData() : null;
                if (config != null) {
                    // It is written before it is applied so the next start's init reads this same
                    // config.
                    save(config);
                    apply(config);
                }
            }

            @Override
            public void onFailure(Object error) {
                // The previous config stays in effect.
                Timber.w("ForumConfigManager - refresh failed: %s", error);
            }
        });
    }

    public ForumConfig getForumConfig() {
        return forumConfig;
    }

    /**
     * The bundled drawable the config names for the artist; the forum config names none, so 0.
     */
    public int getResourceId() {
        return 0;
    }

    void save(ForumConfig config) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(configFile()), "UTF-8")) {
            new Gson().toJson(config, writer);
        } catch (Exception e) {
            Timber.w(e, "ForumConfigManager - cannot write the config");
        }
    }

    void apply(ForumConfig config) {
        forumConfig = config;
        if (config != null) {
            ConfigManager.config.load(config.getLegacyCloudConfig());
            RemoteConfig.load(config.getLegacyDynamicConfig());
        }
    }

    File configFile() {
        return new File(SysApplication.instance.getFilesDir(), "config.txt");
    }
}
