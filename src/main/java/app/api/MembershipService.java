/*
 * Wraps the member/v1 endpoints on a Retrofit client built with the client ticket read from the
 * default preferences. The constructor and refreshClient build the client and drop the cached
 * MembershipApi proxy, and api() recreates that proxy on first use, so every request goes through
 * the newest client. createServiceTicket fetches a client ticket and stores it, and
 * createServiceTicketSuccess then passes the change on through ApiManager.refreshServices. Each
 * other method hands execute a DataRequest whose req makes one API call, with
 * SysApplication.shortName as the first argument.
 */
package app.api;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import io.swagger.client.member.api.MembershipApi;
import io.swagger.client.member.model.MembershipLockedUserRequest;
import io.swagger.client.member.model.MembershipUserPreference;

import java.util.Collections;
import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;

import retrofit2.Retrofit;
import timber.log.Timber;

/**
 * Membership API on a client carrying this service's own client ticket, which it keeps in the
 * default preferences ("clientTicket"; "accountTicket" for the signed-in account).
 */
public class MembershipService extends BaseService {
    public MembershipApi membershipApi;
    public Retrofit retrofit;
    /**
     * Read once in the constructor from "Pref_Old_Account", and empty when nothing is stored; this
     * instance does not see later changes to that preference.
     */
    public String oldAccount;

    public MembershipService() {
        oldAccount = prefs().getString("Pref_Old_Account", "");
        refreshClient();
    }

    static SharedPreferences prefs() {
        // Fetched on each call rather than cached. The constructor already calls it, so
        // SysApplication.appContext must be set before the first MembershipService is built.
        return PreferenceManager.getDefaultSharedPreferences(SysApplication.appContext);
    }

    @Override
    public void refreshClient() {
        // The ticket is read only at build time, so a ticket stored later reaches requests only
        // after another refreshClient.
        retrofit = build("member/v1", getClientTicket());
        // The order matters: retrofit is assigned before the proxy is cleared, so the next api()
        // call creates its proxy from the new client.
        membershipApi = null;
    }

    MembershipApi api() {
        if (membershipApi == null) {
            membershipApi = retrofit.create(MembershipApi.class);
        }
        return membershipApi;
    }

    public String getClientTicket() {
        return prefs().getString("clientTicket", "");
    }

    public String getAccountTicket() {
        return prefs().getString("accountTicket", "");
    }

    /**
     * Asks the server for a client ticket for this device and stores it; the ticket is the result.
     */
    public void createServiceTicket(final ApiCallback callback) {
        // Read on the calling thread before execute, then captured by req as the only field of the
        // request body, "deviceUuid".
        final String deviceUuid = SysApplication.instance.getAppInstanceId();
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                String ticket = call(api().createServiceTicket(SysApplication.shortName, Collections.singletonMap("deviceUuid", deviceUuid)));
                // commit writes synchronously, so the ticket is already stored by the time req
                // hands it back as the result.
                prefs().edit().putString("clientTicket", ticket).commit();
                return ticket;
            }
        });
    }

    /**
     * Every service rebuilds its client so that requests carry the new ticket.
     */
    public void createServiceTicketSuccess() {
        ApiManager.getInstance().refreshServices();
    }

    public void onCreateServiceTicketError(Object failure) {
        Timber.w("createServiceTicket failed: %s", failure);
    }

    /**
     * The result is the URL to PUT the avatar file to. Every failure is an ApiError.
     */
    public void getAvatarUploadUrl(final ApiCallback callback) {
        execute(new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Object error) {
                // A failure that is not already an ApiError is wrapped with its String.valueOf
                // text. An IOException becomes an ApiError holding its toString, and a null
                // failure becomes one holding "null". Successes pass through unchanged.
                callback.onFailure(error instanceof ApiError ? error : new ApiError(String.valueOf(error)));
            }
        }, new DataRequest() {
            @Override
            public Object req() throws Exception {
                return api().getAvatarUploadUrl(SysApplication.shortName);
            }
        });
    }

    public void updateNickName(final String nickName, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                // The body is the one-entry map {displayName: nickName}; singletonMap accepts a
                // null value, so nickName is sent exactly as given.
                return api().updateUser(SysApplication.shortName, Collections.singletonMap("displayName", nickName));
            }
        });
    }

    public void getPreference(final String key, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                return api().getPreference(SysApplication.shortName, key);
            }
        });
    }

    public void updatePreferences(final List<MembershipUserPreference> preferences, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                // The list is captured by reference, not copied, and is read only when req runs.
                return api().updatePreferences(SysApplication.shortName, preferences);
            }
        });
    }

    public void lockUser(final long userId, final MembershipLockedUserRequest body, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                return api().lockUser(SysApplication.shortName, userId, body);
            }
        });
    }
}
