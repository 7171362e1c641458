/*
 * Holds only the application handle passed to its constructor.
 */
package app.core.viewmodel;

import mobi.quarador.music.standard.application.SysApplication;

public class Fetcher {
    public final SysApplication app;

    public Fetcher(SysApplication app) {
        this.app = app;
    }
}
