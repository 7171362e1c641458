/*
 * Serves as a process-wide facade over the app's REST service wrappers. A lazily created singleton
 * holds one lazily created instance of each service, and most methods forward their arguments to
 * the matching service, building request models first where login and feed calls need them.
 * refreshServices rebuilds the HTTP client of each service that already exists, so later requests
 * carry the current client ticket. After certain calls succeed, some methods also write user state
 * to the default SharedPreferences or push it into the application object. Each login and
 * phone-verification request they build is stamped with the app's forum short name and app
 * instance id.
 */
package app.api;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import io.swagger.client.billing.model.BillingBillVerificationRequest;
import io.swagger.client.billing.model.BillingGetBillsResponse;
import io.swagger.client.fanfeed.model.FanFeedContentRequest;
import io.swagger.client.member.model.MembershipAccessTokenRequest;
import io.swagger.client.member.model.MembershipGetUserResponse;
import io.swagger.client.member.model.MembershipPhoneVerificationRequest;
import io.swagger.client.member.model.MembershipPincodeVerificationRequest;
import io.swagger.client.member.model.MembershipUser;
import io.swagger.client.multimedia.model.ResourceUploadingRequest;

import java.util.Collections;
import java.util.List;

import app.fab.AppUtils;

import mobi.quarador.music.standard.application.SysApplication;

import org.json.JSONObject;

import timber.log.Timber;
public class ApiManager {
    /**
     * Stays null until the first getInstance call, which creates it. Every later call then returns
     * that same object.
     */
    public static ApiManager instance;
    /**
     * Each service field stays null until its getter (or, for the upload and device services, the
     * method that uses it) first creates it. This matters to refreshServices, which skips null
     * fields.
     */
    public MembershipService membershipService;
    public MembershipAuthService membershipAuthService;
    public DeviceService deviceService;
    public ForumService forumService;
    public ActivityService activityService;
    public FanFeedService fanFeedService;
    public ShopService shopService;
    public InboxService inboxService;
    public BillingService billingService;
    public UploadService uploadService;
    public FeedService feedService;
    public RedemptionService redemptionService;

    /**
     * Creates the manager on the first call and returns the same instance afterwards. The services
     * it exposes therefore share one lifetime with it.
     */
    public static ApiManager getInstance() {
        if (instance == null)
            instance = new ApiManager();
        return instance;
    }

    /**
     * Follows the same create-on-first-use pattern as the other getters. A service builds its HTTP
     * client from the ticket current at creation time and keeps it until refreshServices runs.
     */
    public final MembershipService getMembershipService() {
        if (membershipService == null) {
            membershipService = new MembershipService();
        }
        return membershipService;
    }

    public final ShopService getShopService() {
        if (shopService == null) {
            shopService = new ShopService();
        }
        return shopService;
    }

    public final FanFeedService getFanFeedService() {
        if (fanFeedService == null) {
            fanFeedService = new FanFeedService();
        }
        return fanFeedService;
    }

    public final ForumService getForumService() {
        if (forumService == null) {
            forumService = new ForumService();
        }
        return forumService;
    }

    public final MembershipAuthService getMembershipAuthService() {
        if (membershipAuthService == null) {
            membershipAuthService = new MembershipAuthService();
        }
        return membershipAuthService;
    }

    public final ActivityService getActivityService() {
        if (activityService == null) {
            activityService = new ActivityService();
        }
        return activityService;
    }

    public final DeviceService getDeviceService() {
        if (deviceService == null) {
            deviceService = new DeviceService();
        }
        return deviceService;
    }

    public final BillingService getBillingService() {
        if (billingService == null) {
            billingService = new BillingService();
        }
        return billingService;
    }

    public final FeedService getFeedService() {
        if (feedService == null) {
            feedService = new FeedService();
        }
        return feedService;
    }

    public final RedemptionService getRedemptionService() {
        if (redemptionService == null) {
            redemptionService = new RedemptionService();
        }
        return redemptionService;
    }

    /**
     * Only services already created are rebuilt, because each null check skips the rest. A service
     * created later builds its client with the then-current ticket anyway, so it needs no refresh
     * here.
     */
    public void refreshServices() {
        if (forumService != null) {
            forumService.refreshClient();

        }
        if (fanFeedService != null) {
            fanFeedService.refreshClient();
        }
        if (activityService != null) {
            activityService.refreshClient();
        }
        if (inboxService != null) {
            inboxService.refreshClient();
        }
        if (deviceService != null) {
            deviceService.refreshClient();
        }
        if (membershipService != null) {
            membershipService.refreshClient();
        }
        if (membershipAuthService != null) {
            membershipAuthService.refreshClient();
        }
        if (billingService != null) {
            billingService.refreshClient();
        }
        if (uploadService != null) {
            uploadService.refreshClient();
        }
        if (shopService != null) {
            shopService.refreshClient();
        }
        if (feedService != null) {
            feedService.refreshClient();
        }
        if (redemptionService != null) {
            redemptionService.refreshClient();
        }

        m.d.f0.a.g();
    }

    /**
     * Delegates to the membership service, creating it if needed. The services' refreshClient
     * methods call this to get the ticket their HTTP client carries.
     */
    public String getClientTicket() {
        return getMembershipService().getClientTicket();
    }
    /**
     * Turns a null or empty ticket into "", so callers can concatenate or compare it without a
     * null check.
     */
    public String getAccountTicket() {
        String accountTicket = getMembershipService().getAccountTicket();
        return TextUtils.isEmpty(accountTicket) ? "" : accountTicket;
    }
    public void onCreateServiceTicketError(Object failure) {
        Timber.d("Membership_createServiceTicketError - " + failure);
        getMembershipService().onCreateServiceTicketError(failure);
    }

    public void createServiceTicket(final ApiCallback callback) {
        Timber.d("Membership_createServiceTicket");
        getMembershipService().createServiceTicket(callback);
    }

    public void createServiceTicketSuccess() {
        Timber.d("Membership_createServiceTicketSuccess");
        getMembershipService().createServiceTicketSuccess();
    }

    /**
     * Reads only the in-memory field on the membership service, not the "Pref_Old_Account"
     * preference. It returns "" when that field is null or empty.
     */
    public String getOldAccount() {
        Timber.d("Membership_getOldAccount");
        String oldAccount = getMembershipService().oldAccount;
        return TextUtils.isEmpty(oldAccount) ? "" : oldAccount;
    }

    /**
     * Updates the in-memory old account first, so getOldAccount reflects it at once. It then
     * persists the value to preferences.
     */
    public void saveOldAccountToPref(String account) {
        MembershipService membershipService = getMembershipService();
        membershipService.oldAccount = account;
        Timber.d("saveOldAccountToPref - oldAccount: " + membershipService.oldAccount + ", account: " + account);

        // Save to preference as well
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SysApplication.appContext);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("Pref_Old_Account", account);

        // commit writes synchronously on the calling thread, unlike the apply used in
        // getUserProfile.
        editor.commit();
    }

    /**
     * Wraps the caller's callback so that the user's profile is stored app-wide before the caller
     * hears about it.
     */
    public void getUserProfile(final ApiCallback callback) {
        getMembershipAuthService().getUserProfile(new ApiCallback() {
            @Override
            public void onSuccess(final Object success) {
                // A success object of any other type is dropped, and the caller's callback is not
                // invoked at all in that case.
                if (success instanceof MembershipGetUserResponse) {
                    MembershipUser user = ((MembershipGetUserResponse)success).getData();
                    Timber.d("getUserProfile.onSuccess: " + user);

                    // Save the user's id to preferences
                    long userId = user.getUserId();
                    // apply persists asynchronously, so a read from disk right after this may not
                    // see the new id yet. The in-memory preferences already hold it.
                    PreferenceManager.getDefaultSharedPreferences(SysApplication.instance).edit().putLong("userId", userId).apply();

                    // The superfan flag is passed as an int, 1 for true and 0 for false. A null
                    // artist-member value counts as false, so the boolean parameter is never
                    // unboxed from null.
                    SysApplication.instance.updateUserProfile(
                            user.getSuperFan() ? 1 : 0,
                            user.getArtist(),
                            user.getArtistMember() == null ? false : user.getArtistMember()
                    );
                    SysApplication.instance.updateMembership(user);
                    AppUtils.setPlatformIds(user.getDisplayName(), user.getPortraitUrl());

                    if (callback != null) {
                        // Hands the caller the unwrapped MembershipUser rather than the whole
                        // response object.
                        callback.onSuccess(user);
                    }
                }
            }

            @Override
            public void onFailure(final Object failure) {
                if (callback != null) {
                    callback.onFailure(failure);
                }
            }
        });
    }

    /**
     * Forwards the list filters, page and limit to the billing service unchanged; the callback
     * receives the result asynchronously.
     */
    public void getBills(final List<String> orderIds,
                         final List<String> orderSources,
                         final List<String> orderStatuses,
                         final List<String> spuIds,
                         final int page,
                         final int limit,
                         final ApiCallback apiCallback) {
        getBillingService().getBills(orderIds, orderSources, orderStatuses, spuIds, page, limit, apiCallback);
    }

    /**
     * Same filters as getBills, but returns the response directly on the calling thread.
     */
    public BillingGetBillsResponse getBillsSync(final List<String> orderIds,
                                                final List<String> orderSources,
                                                final List<String> orderStatuses,
                                                final List<String> spuIds,
                                                final int page,
                                                final int limit) {
        return getBillingService().getBillsSync(orderIds, orderSources, orderStatuses, spuIds, page, limit);
    }

    public void getBill(final long orderId, final ApiCallback callback) {
        getBillingService().getBill(orderId, callback);
    }

    public void verifyBill(final long orderId, final BillingBillVerificationRequest data, final ApiCallback callback) {
        getBillingService().verifyBill(orderId, data, callback);
    }

    public void getBillingProduct(final String spuId, final ApiCallback callback) {
        getBillingService().getBillingProduct(spuId, callback);
    }

    public void getForums(final int page, final int limit, final ApiCallback apiCallback) {
        getForumService().getForums(page, limit, apiCallback);
    }

    public void getForumById(final long forumId, final ApiCallback apiCallback) {
        getForumService().getForumById(forumId, apiCallback);
    }

    /**
     * Takes a single id and wraps it in a one-element list for the service's multi-id lookup.
     */
    public void getForumsByIds(final long forumId, final ApiCallback apiCallback) {
        getForumService().getForumsByIds(Collections.singletonList(forumId), apiCallback);
    }

    public void getForumInfo(final long forumId, final int type, final ApiCallback apiCallback) {
        getForumService().getForumInfo(forumId, type, apiCallback);
    }

    public void getForumPage(final long forumId, final int type, final int page, final ApiCallback apiCallback) {
        getForumService().getForumPage(forumId, type, page, apiCallback);
    }

    public void getForumThreads(final long forumId, final int page, final int limit, boolean isNewest, final ApiCallback apiCallback) {
        getForumService().getForumThreads(forumId, page, limit, isNewest, apiCallback);
    }

    public void getForumReplies(final long forumId, final long threadId, final int page, final int limit, final ApiCallback apiCallback) {
        getForumService().getForumReplies(forumId, threadId, page, limit, apiCallback);
    }
    public void getActivities(final int page, final int limit, final ApiCallback apiCallback) {
        getActivityService().getActivities(page, limit, apiCallback);
    }

    public void getActivitiesByType(final int type, final int page, final ApiCallback apiCallback) {
        getActivityService().getActivitiesByType(type, page, apiCallback);
    }

    public void getFanFeedsByIds(List<Long> marketIds, int limit, ApiCallback apiCallback) {
        // Passes null as the fan feed service's third argument, so callers of this overload cannot
        // set it.
        getFanFeedService().getFanFeedsByIds(marketIds, limit, null, apiCallback);
    }

    public void getFanFeedInfo(long userId, ApiCallback apiCallback) {
        getFanFeedService().getFanFeedInfo(userId, apiCallback);
    }

    public void getFanFeedComments(long userId, long id, ApiCallback apiCallback) {
        // A zero or negative user id or post id returns silently, and the callback is never
        // invoked.
        if (userId <= 0 || id <= 0)
            return;
        // The key is the user id and post id joined by a dash, wrapped in literal double quotes.
        // For example, userId 42 and id 7 give the string "42-7" including the quote characters.
        getFanFeedService().getFanFeedComments(Collections.singletonList("\"" + userId + "-" + id + "\""), apiCallback);
    }

    public void createFanFeed(long forumId, final String text, final int visibilityType, JSONObject feedMetadata, final ApiCallback callback) {
        // visibilityType becomes the request's type. The optional JSON metadata is sent as its
        // string form, or as null when absent.
        final FanFeedContentRequest data = new FanFeedContentRequest()
                .article(text)
                .type(visibilityType)
                .metadata(feedMetadata == null ? null : feedMetadata.toString());
        getFanFeedService().createFanFeed(forumId, data, callback);
    }

    public void createFanFeedReply(long forumId, long topicNumber, final String text, final int visibilityType, JSONObject feedMetadata, final ApiCallback callback) {
        // Builds the same request as createFanFeed; only the target differs, with topicNumber
        // selecting the thread being replied to.
        final FanFeedContentRequest data = new FanFeedContentRequest()
                .article(text)
                .type(visibilityType)
                .metadata(feedMetadata == null ? null : feedMetadata.toString());
        getFanFeedService().createFanFeedReply(forumId, topicNumber, data, callback);
    }

    public void getPost(long postId, ApiCallback apiCallback) {
        getFanFeedService().getPost(postId, apiCallback);
    }

    public void getSuperstars(List<Long> postIds, int limit, ApiCallback apiCallback) {
        getFanFeedService().getSuperstars(postIds, limit, apiCallback);
    }

    public void loadMyBoost(long postId, long userId, ApiCallback apiCallback) {
        getFanFeedService().loadMyBoost(postId, userId, apiCallback);
    }

    /**
     * Goes through FeedService, unlike getPost above, which uses FanFeedService.
     */
    public void fetchPost(long postId, ApiCallback apiCallback) {
        getFeedService().getPost(postId, apiCallback);
    }

    // Device management
    public void deleteDevice(long deviceId, final ApiCallback callback) {
        // Creates the device service inline, the same way getDeviceService does.
        if (deviceService == null) {
            deviceService = new DeviceService();
        }
        deviceService.deleteDevice(deviceId, callback);
    }

    public void requestServiceToken(final String code, final ApiCallback callback) {
        getMembershipAuthService().requestServiceToken(code, callback);
    }

    public void uploadResource(final ResourceUploadingRequest.ResourceAssociationTypeEnum module, final ResourceUploadingRequest.ResourceTypeEnum type, final String fileToUpload, final ApiCallback callback) {
        // The upload service has no getter in this class, so this is the one place shown that
        // creates it.
        if (uploadService == null) {
            uploadService = new UploadService();
        }
        uploadService.uploadResource(module, type, fileToUpload, callback);
    }

    public void getAvatarUploadUrl(final ApiCallback callback) {
        Timber.d("Membership_getAvatarUploadUrl");
        getMembershipService().getAvatarUploadUrl(callback);
    }

    public enum LoginType {
        TYPE_NONE,
        TYPE_ACTIVITY_PAGE,
        TYPE_MENU_LOGIN,
        TYPE_MENU_FANBOARD,
        TYPE_CENTER_STAR,
        TYPE_FEED_CONTENT,
        TYPE_FANFEED_FAB,
        TYPE_FANFEED,
        TYPE_MENU_STAR,
        TYPE_MENU_SUBSCRIPTION,
        TYPE_DEEPLINK,
        TYPE_FEED_CORNER_SUPERFAN
    }

    /**
     * Builds an access-token request for a third-party or phone login. The grant type is chosen
     * from the platform's ordinal, and the request is sent only once a grant type is set.
     */
    public void loginWithToken(LoginPlatform platform, final String token, final ApiCallback callback) {
        final MembershipAccessTokenRequest data = new MembershipAccessTokenRequest();
        data.forumId(SysApplication.shortName)
                .accessToken(token)
                .deviceUuid(SysApplication.instance.getAppInstanceId());
        // Stays null unless the switch matches, which is what routes unknown platforms to the
        // failure branch.
        MembershipAccessTokenRequest.GrantTypeEnum grantTypeEnum = null;
        // Platform ordinals: 1 = Facebook, 2 = Google, 3 = phone
        switch (platform.ordinal()) {
            case 1:
                grantTypeEnum = MembershipAccessTokenRequest.GrantTypeEnum.FACEBOOK;
                break;
            case 2:
                grantTypeEnum = MembershipAccessTokenRequest.GrantTypeEnum.GOOGLE;
                break;
            case 3:
                grantTypeEnum = MembershipAccessTokenRequest.GrantTypeEnum.PHONE;
                break;
            // Ordinal 0, or any ordinal above 3, leaves the grant type null.
            default:
                break;
        }
        if (grantTypeEnum != null) {
            data.setGrantType(grantTypeEnum);
            getMembershipAuthService().requestAccessToken(data, callback);
        } else {
            // Reports the failure synchronously through the callback instead of making a network
            // call.
            callback.onFailure("grantType is null");
        }
    }

    /**
     * SMS login sends the phone number and pin code together with the SMS grant type, in a single
     * token request.
     */
    public void loginWithSms(final String phone, final String pinCode, final ApiCallback callback) {
        final MembershipAccessTokenRequest data = new MembershipAccessTokenRequest();
        data.forumId(SysApplication.shortName)
                .phoneNumber(phone)
                .pincode(pinCode)
                .grantType(MembershipAccessTokenRequest.GrantTypeEnum.SMS)
                .deviceUuid(SysApplication.instance.getAppInstanceId());
        getMembershipAuthService().requestAccessToken(data, callback);
    }

    /**
     * Builds the same request as verifyPhone but calls the phone-code endpoint.
     */
    public void requestPhoneCode(final String phone, final ApiCallback callback) {
        final MembershipPhoneVerificationRequest data = new MembershipPhoneVerificationRequest();
        data.forumId(SysApplication.shortName)
                .phoneNumber(phone)
                .deviceUuid(SysApplication.instance.getAppInstanceId());
        getMembershipAuthService().requestPhoneCode(data, callback);
    }

    public void verifyPhone(final String phone, final ApiCallback callback) {
        final MembershipPhoneVerificationRequest data = new MembershipPhoneVerificationRequest();
        data.forumId(SysApplication.shortName)
                .phoneNumber(phone)
                .deviceUuid(SysApplication.instance.getAppInstanceId());
        getMembershipAuthService().verifyPhone(data, callback);
    }

    public void verifyPincode(final String phone, final String pinCode, final ApiCallback callback) {
        final MembershipPincodeVerificationRequest data = new MembershipPincodeVerificationRequest();
        data.forumId(SysApplication.shortName)
                .phoneNumber(phone)
                .pincode(pinCode)
                .deviceUuid(SysApplication.instance.getAppInstanceId());
        getMembershipAuthService().verifyPincode(data, callback);
    }

    /**
     * Exchanges a refresh token for a new access token through the same token endpoint that the
     * login methods use.
     */
    public void refreshAccessToken(final String token, final ApiCallback callback) {
        MembershipAccessTokenRequest data = new MembershipAccessTokenRequest();
        data.forumId(SysApplication.shortName)
                .grantType(MembershipAccessTokenRequest.GrantTypeEnum.REFRESH_TOKEN)
                .deviceUuid(SysApplication.instance.getAppInstanceId())
                .setRefreshToken(token);
        getMembershipAuthService().requestAccessToken(data, callback);
    }
}
