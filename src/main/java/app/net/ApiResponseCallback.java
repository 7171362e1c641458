/*
 * A Retrofit callback that logs each call's URL together with its HTTP status, or with the
 * failure.
 */
package app.net;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * Callback for requests whose answer is not used; it only logs the outcome.
 */
public class ApiResponseCallback implements Callback<Object> {
    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        Timber.d("%s -> %d", call.request().url(), response.code());
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        Timber.w(t, "%s failed", call.request().url());
    }
}
