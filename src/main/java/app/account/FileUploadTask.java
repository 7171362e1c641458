/*
 * Uploads one local file with an HTTP PUT to a given URL on a background thread, and reports
 * percent progress and the outcome to an UploadCallback. doInBackground streams the file in
 * 1024-byte chunks, publishes a percentage after each chunk, then reads the response, and counts
 * only status 200 as success. onProgressUpdate and onPostExecute pass these on to the callback on
 * the main thread. responseMessage is written in the background and read in onPostExecute to build
 * the error text.
 */
package app.account;

import android.os.AsyncTask;
import android.text.TextUtils;

import quarador.android.a049jalvarez.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.quarador.music.standard.application.SysApplication;
import timber.log.Timber;

public class FileUploadTask extends AsyncTask<Void, Integer, Boolean> {

    /**
     * AsyncTask invokes all three methods on the main thread, through onProgressUpdate and
     * onPostExecute.
     */
    public interface UploadCallback {
        void onProgress(Integer value);
        void onError(String message);
        void onComplete();
    }

    /**
     * Stays null when the task fails before a response arrives, so onPostExecute falls back to the
     * string resource.
     */
    public String responseMessage;
    public File file;
    public String url;
    public UploadCallback callback;

    public FileUploadTask(File file, String url, UploadCallback callback) {
        this.file = file;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        HttpURLConnection urlConnection = null;
        DataOutputStream outputStream = null;
        FileInputStream fileInputStream = null;
        try {
            // A null or missing file ends the task with false before any connection is opened.
            if (file == null || !file.exists()) {
                Timber.d("lost file");
                return false;
            } else {
                if (!TextUtils.isEmpty(url)) {
                    int maxBufferSize = 1024;

                    long fileTotalSize = file.length();
                    URL url = new URL(this.url);

                    Timber.d("FileUploadTask - fileTotalSize:"+fileTotalSize+", url: "+url);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestProperty("Connection", "close");
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setRequestMethod("PUT");
                    // Declares the body length up front so the body is streamed instead of
                    // buffered in memory; the bytes written must match this length exactly, or the
                    // request fails with an exception.
                    urlConnection.setFixedLengthStreamingMode((int)fileTotalSize);

                    outputStream = new DataOutputStream(urlConnection.getOutputStream());
                    fileInputStream = new FileInputStream(file);

                    int bufferSize;
                    byte[] buffer = new byte[maxBufferSize];

                    Integer progress;
                    long total = 0;

                    while ((bufferSize = fileInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bufferSize);
                        total += bufferSize;
                        // For a 5000-byte file, the first chunk gives 1024 / 5000 * 100 = 20.48,
                        // truncated to 20, and the last chunk gives 100. An empty file skips the
                        // loop, so only the later 100 is published.
                        progress = (int) (((double) total / (double) fileTotalSize) * 100);
                        publishProgress(progress);
                    }

                    fileInputStream.close();
                    outputStream.flush();

                    // Completes the request and blocks until the server answers; any status other
                    // than 200, such as 201 or 204, makes the task return false.
                    int responseCode = urlConnection.getResponseCode();
                    responseMessage = urlConnection.getResponseMessage();
                    // 100 is published whatever the status code, so progress reaches 100 even for
                    // a rejected upload.
                    publishProgress(100);
                    Timber.d("FileUploadTask - response code "+responseCode+", responseMsg: "+responseMessage);
                    return responseCode == 200;
                } else {
                    Timber.d("FileUploadTask - mTargetURL is empty");
                    return false;
                }
            }
        } catch (Exception e) {
            // Any exception, such as a malformed URL or an I/O error, ends the task with false,
            // usually while responseMessage is still null.
            Timber.d(e, "FileUploadTask - Exception e = ");
            return false;
        } finally {
            // Runs on every path. It closes both streams, ignores an IOException from closing, and
            // then disconnects.
            try {
                if (fileInputStream != null) fileInputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException ignored) {
            }
            if (urlConnection != null) urlConnection.disconnect();
        }
    }

    @Override
    public void onPostExecute(Boolean integer) {
        if (integer) {
            callback.onComplete();
        } else {
            // Prefers the server's status text, for example "Forbidden", and uses the generic
            // string resource when none was read.
            String errorText = !TextUtils.isEmpty(responseMessage) ? responseMessage : SysApplication.instance.getString(R.string.err_feed_upload_server_response_format);
            callback.onError(errorText);
        }
    }

    @Override
    public void onProgressUpdate(Integer[] values) {
        // Only the first value is passed on; each publishProgress call here supplies exactly one.
        callback.onProgress(values[0]);
    }
}
