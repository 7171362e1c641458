/*
 * Checks that ApiManager reports failed backend calls through the callback's onFailure. It covers
 * an error status, an answer that does not fit the model, an unreachable server, and a login whose
 * platform gives no grant type. Result records what the callback received and sets a done flag.
 * fetchConfig starts the forum config fetch and blocks on TestSysApplication.waitFor until that
 * flag is set, so each assertion reads a finished call. The steps must stay in order, because
 * stopping the backend lasts for the rest of the test.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;

import io.swagger.client.ApiException;
import mobi.quarador.music.standard.application.TestSysApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Answers the app's requests get from the backend stand-in: failures reach onFailure. */
@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {
    /**
     * Either outcome sets done, but only a failure fills failure. After a success it stays null,
     * so the cast and instanceof checks below fail instead of passing.
     */
    static class Result implements ApiCallback<Object> {
        Object failure;
        boolean done;

        @Override
        public void onSuccess(Object result) {
            done = true;
        }

        @Override
        public void onFailure(Object error) {
            failure = error;
            done = true;
        }
    }

    static Result fetchConfig() {
        Result r = new Result();
        ApiManager.getInstance().getForumService().fetchForumConfig(r);
        TestSysApplication.waitFor(() -> r.done);
        return r;
    }

    @Test
    public void wrongOrMissingAnswersReachOnFailure() {
        // An error status: no config on the server.
        assertEquals(404, ((ApiException) fetchConfig().failure).getCode());
        // An answer that does not fit the model.
        TestSysApplication.backend.forumConfig = JsonParser.parseString("{\"artistName\":{\"first\":\"A\"}}").getAsJsonObject();
        // With artistName given as an object, parsing the answer fails, and the callback receives
        // an ApiError rather than an ApiException with a status code.
        assertTrue(fetchConfig().failure instanceof ApiError);
        // No server at all.
        TestSysApplication.backend.stop();
        assertTrue(fetchConfig().failure instanceof ApiError);
    }

    @Test
    public void loginWithTokenSendsThePlatformsGrant() {
        Result none = new Result();
        // The failure is checked at once, without waiting, so for NONE loginWithToken must report
        // the missing grant type before it returns.
        ApiManager.getInstance().loginWithToken(LoginPlatform.NONE, "t", none);
        assertEquals("grantType is null", none.failure);
        // Each real platform is sent to the backend, whose error body names the grant it received,
        // so the body shows which grant each platform maps to.
        for (LoginPlatform platform : new LoginPlatform[]{LoginPlatform.FACEBOOK, LoginPlatform.GOOGLE, LoginPlatform.PHONE}) {
            Result r = new Result();
            ApiManager.getInstance().loginWithToken(platform, "t", r);
            TestSysApplication.waitFor(() -> r.done);
            // The stand-in signs in with none of them and names the grant it was sent.
            assertTrue(((ApiException) r.failure).getResponseBody().contains("sign-in with " + platform.name()));
        }
    }
}
