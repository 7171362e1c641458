/*
 * Keeps the application handle and the current upload list. The list starts empty, and
 * onUploadsLoaded stores the given list itself rather than a copy, so later changes the caller
 * makes to that list show through here.
 */
package app.core.viewmodel;

import app.viewmodel.UploadData;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * Holds the uploads read from the upload database at start-up.
 */
public class EventHandler {
    public final SysApplication app;
    public List<UploadData> uploads = new ArrayList<>();

    public EventHandler(SysApplication app) {
        this.app = app;
    }

    public void onUploadsLoaded(List<UploadData> uploads) {
        this.uploads = uploads;
    }
}
