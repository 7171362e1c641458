/*
 * Shared plumbing for the REST services: each subclass builds its Retrofit client with build() and
 * wraps every endpoint in a DataRequest handed to execute(). execute runs the request on a shared
 * pool and turns a returned Call into its body through call(). It then sorts the outcome into
 * success or failure and posts the callback to the main looper.
 */
package app.api;

import android.os.Handler;
import android.os.Looper;

import io.swagger.client.ApiException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.callbacks.AppHelper;

import mobi.quarador.music.standard.application.SysApplication;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Base of the REST services: runs a request off the main thread and hands its result to the
 * callback on the main thread.
 */
public abstract class BaseService {
    /**
     * A cached pool adds threads as needed, so concurrent requests don't wait behind a slow one.
     */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public abstract void refreshClient();

    /**
     * A retrofit2.Call result is executed: 2xx gives its body (null for an empty answer), any other
     * status an ApiException with the code and error body. Other results are passed on as they are;
     * an exception gives an ApiError. cb may be null.
     */
    protected void execute(final ApiCallback cb, final DataRequest request) {
        EXECUTOR.execute(() -> {
            Object result;
            boolean ok = false;
            try {
                Object r = request.req();
                result = r instanceof Call ? call((Call<?>) r) : r;
                // Reached only when req() and any call() returned normally, so a thrown
                // ApiException or other exception always ends in onFailure.
                ok = true;
            } catch (ApiException e) {
                result = e;
            } catch (Exception e) {
                result = new ApiError(e.getMessage());
            }
            // Without a callback the request still runs; only the delivery is skipped.
            if (cb == null) {
                return;
            }
            final Object value = result;
            final boolean success = ok;
            // Posting to the main looper lets callbacks update views directly.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (success) {
                    cb.onSuccess(value);
                } else {
                    cb.onFailure(value);
                }
            });
        });
    }

    /**
     * Runs a call on the current thread: the body on 2xx, else throws ApiException.
     */
    protected static <T> T call(Call<T> call) throws Exception {
        Response<T> response = call.execute();
        if (response.isSuccessful()) {
            return response.body();
        }
        throw new ApiException(response.code(), response.errorBody() == null ? null : response.errorBody().string());
    }

    /**
     * Client for `<base>/<svcPath>/` sending the given client ticket.
     */
    protected static Retrofit build(String svcPath, String ticket) {
        return new Retrofit.Builder()
                .baseUrl(String.format("%s/%s/", AppHelper.getApiBaseUrl(), svcPath))
                .addConverterFactory(SysApplication.instance.getGsonConverter())
                .client(SysApplication.instance.getHttpClient(ticket))
                .build();
    }
}
