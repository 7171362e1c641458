/*
 * Shared singleton whose getId reads the application's instance id afresh on every call, without
 * caching it.
 */
package lib.app.music.ui.common;

import mobi.quarador.music.standard.application.SysApplication;

public class DeviceInfo {
    public static final DeviceInfo instance = new DeviceInfo();

    /** The device id every request carries. */
    public String getId() {
        return SysApplication.instance.getAppInstanceId();
    }
}
