/*
 * Queues each GET on one shared background thread, so requests run one at a time in call order,
 * and posts the result back to the main looper.
 */
package shared.net.request;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.api.ApiManager;

import mobi.quarador.music.standard.application.SysApplication;

import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

/**
 * Plain GET of a full backend URL with the app's client and headers.
 */
public final class RequestHelper {
    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public interface ResponseCallback {
        void onResponse(Object body);
    }

    /**
     * Delivers the body text on the main thread, or null when the request fails.
     */
    public static void get(final String url, final ResponseCallback cb) {
        // Bound to the main looper, so it works whatever thread calls get.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            String body = null;
            // try-with-resources closes the response on every path.
            try (Response response = SysApplication.instance.getHttpClient(ApiManager.getInstance().getClientTicket())
                    .newCall(new Request.Builder().url(url).build()).execute()) {
                // Non-success responses and missing bodies give null, the same as exceptions.
                if (response.isSuccessful() && response.body() != null) {
                    body = response.body().string();
                }
            } catch (Exception e) {
                Timber.w(e, "GET %s", url);
            }
            final String result = body;
            // The callback always runs exactly once per call, on the main thread.
            main.post(() -> cb.onResponse(result));
        });
    }
}
