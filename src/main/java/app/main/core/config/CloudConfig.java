/*
 * Plain data classes filled by Gson: fields are set by reflection from the config JSON, so their
 * names must match its keys. Any missing section leaves its getter returning null; the nesting
 * goes settings, then versionInfo, then the two version strings.
 */
package app.main.core.config;

/**
 * The forum's legacy cloud config, read with Gson.
 */
public class CloudConfig {
    private Settings settings;

    public Settings getSettings() {
        return settings;
    }

    public static class Settings {
        private VersionInfo versionInfo;

        public VersionInfo getVersionInfo() {
            return versionInfo;
        }
    }

    public static class VersionInfo {
        private String mandatoryVersion;
        private String optionVersion;

        public String getMandatoryVersion() {
            return mandatoryVersion;
        }

        public String getOptionVersion() {
            return optionVersion;
        }
    }
}
