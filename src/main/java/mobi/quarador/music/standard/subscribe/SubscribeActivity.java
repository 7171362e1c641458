/*
 * Shows the subscription screen by placing a SubscribeFragment into R.id.flMain and linking it to
 * the shared billing service held in ErrorMessages.billingService. onCreate registers
 * billingListener on that service and onDestroy clears it, so the service stops calling back into
 * a destroyed activity. A purchase starts in startPurchase, which opens a connecting dialog.
 * billingListener then reacts to each outcome by closing dialogs, logging analytics, showing an
 * error alert, replaying a deferred plan click or running onPurchaseSuccess. formatLocalPrice
 * turns a plan's total price into a per-month price string.
 */
package mobi.quarador.music.standard.subscribe;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.api.ApiCallback;
import app.api.ApiManager;
import app.fab.ErrorMessages;
import app.fab.AppUtils;
import app.fab.BillingCallback;
import app.fab.BillingUtils;
import app.callbacks.AppHelper;
import lib.app.music.ui.event.EventType;
import app.common.core.features.events.SubscribeSuccessEvent;
import app.common.core.features.events.SubscriptionChangedEvent;
import app.artist.image.ArtistImageLoader;
import app.common.core.features.model.SubscriptionBean;
import app.common.core.features.service.BillingService;

import butterknife.ButterKnife;

import app.analytics.AnalyticsEvent;
import com.tracking.EventFactory;
import sdk.analytics.UserProperty;
import app.analytics.Analytics;
import app.analytics.AnalyticsTracker;

import quarador.android.a049jalvarez.R;

import io.swagger.client.ApiException;
import io.swagger.client.billing.model.BillingProductPrice;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import k.b.a.a.m_2;

import mobi.quarador.music.standard.application.SysApplication;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

import org.joda.time.Period;
import timber.log.Timber;

public class SubscribeActivity extends FragmentActivity {
  /**
   * Extra keys are read once in onCreate and then removed from the intent.
   */
  private static final String INTENT_EXTRA_PAGE = "INTENT_EXTRA_PAGE";
  private static final String INTENT_EXTRA_REMAIN_QUOTA = "INTENT_EXTRA_REMAIN_QUOTA";

  /**
   * Values for page. With PAGE_IAP, clickClose lets the fragment handle closing when the forum
   * list is non-empty; any other value finishes the activity directly.
   */
  public static final int PAGE_PV = 0;
  public static final int PAGE_IAP = 1;

  public ProgressDialog waitDialog;
  public ProgressDialog connectingDialog;
  /**
   * Set when startPurchase gets no plan. onFinish then clicks a plan view in the fragment once the
   * plan list has loaded, and clears the flag.
   */
  public boolean purchasePending;
  public int page = PAGE_PV;
  public int remainQuota;
  public SubscriptionBean subsBean;
  public SubscriptionBean pendingBean;
  public SubscribeFragment subscribeFragment;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Timber.d("onCreate()");
    setContentView(R.layout.subscribe_activity);
    ButterKnife.bind(this);
    ArtistImageLoader.showSubscriptionBackground((Context) this, (View) findViewById(R.id.ivBackground));

    Intent intent = getIntent();
    if (intent != null) {
      // Missing extras default to PAGE_PV and a quota of 0. Because the extras are removed
      // afterwards, a later read of the same intent returns these defaults.
      page = intent.getIntExtra(INTENT_EXTRA_PAGE, PAGE_PV);
      remainQuota = intent.getIntExtra(INTENT_EXTRA_REMAIN_QUOTA, 0);
      intent.removeExtra(INTENT_EXTRA_PAGE);
      intent.removeExtra(INTENT_EXTRA_REMAIN_QUOTA);
    }
    //show wait dialog
    initWaitDialog();
    // initWaitDialog must run first because showWaitDialog uses waitDialog without a null check. A
    // null forum list keeps the wait dialog up until a billing callback or the restore callback
    // hides it.
    if (SysApplication.instance.getFanForums() == null) {
      showWaitDialog(true);
    }

    if (subscribeFragment == null) {
      subscribeFragment = new SubscribeFragment();
    }

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.flMain, subscribeFragment);
    // commitAllowingStateLoss lets the replace go through even after state has been saved, though
    // the change can then be lost on restore.
    transaction.commitAllowingStateLoss();

    // Each billing step is skipped when no service exists. The service is read again before
    // setLoading(false).
    BillingService billingService = ErrorMessages.billingService;
    if (billingService != null) {
      billingService.setListener(billingListener);
    }
    billingService = ErrorMessages.billingService;
    if (billingService != null) {
      billingService.setLoading(false);
    }
  }

  @Override
  public void onDestroy() {
    // The connecting dialog is closed and the listener detached before super.onDestroy, so billing
    // callbacks no longer reach this activity's dialogs.
    dismissConnectingDialog();
    BillingService billingService = ErrorMessages.billingService;
    if (billingService != null) {
      billingService.setListener(null);
    }
    super.onDestroy();
  }

  @Override
  public void onResume() {
    // Logs a "SubsPV" view event with the current channel on every resume, including returns from
    // the store purchase flow.
    Analytics analyticsTracker = SysApplication.instance.getAnalyticsTracker();
    AnalyticsEvent event = new AnalyticsEvent();
    event.put("Channel", Analytics.channel);
    analyticsTracker.logEvent("SubsPV", event);
    super.onResume();
  }

  /**
   * Reports a failure to load the plan list. The cancel event goes to AppsFlyer and Facebook, and
   * "SubsPVError" with the message goes to Firebase.
   */
  public final void trackPvError(String errorMsg) {
    SysApplication.instance.getAnalyticsTracker().getAppsFlyer().logEvent("SubsButtonTapCancel");

    SysApplication.instance.getAnalyticsTracker().getFacebook().logEvent("SubsButtonTapCancel");

    AnalyticsTracker firebase = SysApplication.instance.getAnalyticsTracker().getFirebase();
    AnalyticsEvent event = new AnalyticsEvent();
    event.put("errormsg",errorMsg);
    event.put("Channel", Analytics.channel);
    firebase.logEventWithProperties("SubsPVError", event);
  }

  /**
   * Closes the pending timed "SubsButtonTap" event with eventLabel as its action and the error
   * message attached, logs it to Firebase, then drops it from EventFactory.pendingEvents. onCancel
   * and onPurchaseSuccess do the same with their own action labels.
   */
  public final void trackButtonTapCancel(String eventLabel,String errorMsg) {
    SysApplication.instance.getAnalyticsTracker().getAppsFlyer().logEvent("SubsButtonTapCancel");

    SysApplication.instance.getAnalyticsTracker().getFacebook().logEvent("SubsButtonTapCancel");

    AnalyticsTracker firebase = SysApplication.instance.getAnalyticsTracker().getFirebase();
    AnalyticsEvent event = EventFactory.create("SubsButtonTap");
    event.setAction(eventLabel);
    event.stopTimer();
    event.put("errormsg",errorMsg);
    event.put("Channel", Analytics.channel);
    firebase.logEventWithProperties("SubsButtonTap", event);
    EventFactory.pendingEvents.remove("SubsButtonTap");
  }

  public void startPurchase(SubscriptionBean bean) {
    // When isBillingReady(true) is false, nothing is shown or started.
    if (!SysApplication.instance.isBillingReady(true)) {
      return;
    }
    // Only one connecting dialog exists at a time. dismissConnectingDialog clears it from the
    // billing callbacks or from the profile request in onPurchaseSuccess.
    if (connectingDialog == null && !isFinishing()) {
      connectingDialog = new ProgressDialog(this);
      connectingDialog.setMessage(getString(R.string.iap_connecting));
      connectingDialog.setCancelable(false);
      AppHelper.showSafely(connectingDialog);
    }
    // With no plan, the purchase is deferred: purchasePending makes onFinish click a plan view
    // once the fragment has reloaded.
    if (bean == null) {
      purchasePending = true;
      BillingService billingService = ErrorMessages.billingService;
      if (billingService != null) {
        billingService.setLoading(false);
      }
    } else {
      purchasePending = false;
      BillingService billingService = ErrorMessages.billingService;
      if (billingService != null) {
        billingService.purchase(bean);
      }
    }
  }

  /**
   * Shows the wait dialog and hands a restore callback to the billing service. The callback hides
   * the dialog, then shows a confirmation dialog on success or a toast on failure.
   */
  public void restorePurchases() {
    showWaitDialog(true);
    ApiCallback restoreCallback = new ApiCallback() {
      @Override
      public void onSuccess(Object result) {
        showWaitDialog(false);
        AppHelper.showTwoChoiceDialog(SubscribeActivity.this,
            getString(R.string.restore_purchase_alert_title),
            getString(R.string.restore_purchase_alert_content),
            null, getString(R.string.ok),
            null).show();
      }

      @Override
      public void onFailure(Object error) {
        showWaitDialog(false);
        String errorMsg = getString(R.string.Oops);
        // For an ApiException, the response body is read as JSON: {"code":400,"message":"bad"}
        // gives "Error: 400 - bad". A non-JSON body, or any other error type, keeps the generic
        // Oops text.
        if (error instanceof ApiException) {
          try {
            JSONObject json = new JSONObject(((ApiException) error).getResponseBody());
            int errcode = json.optInt("code");
            String errmsg = json.optString("message");
            errorMsg = String.format("Error: %s - %s", errcode, errmsg);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
        AppUtils.makeCustomToast(SubscribeActivity.this, errorMsg,
            Toast.LENGTH_SHORT).show();
      }
    };

    BillingService billingService = ErrorMessages.billingService;
    if (billingService != null) {
      billingService.setRestoreCallback(restoreCallback);
    }
  }

  public void clickClose() {
    int page = getPage();
    // On the in-app purchase page with a non-empty forum list, the fragment decides how to close;
    // otherwise the activity simply finishes.
    if (page == PAGE_IAP && SysApplication.instance.getFanForums().size() != 0) {
      if (subscribeFragment != null) {
        subscribeFragment.handleClose();
      }
    } else {
      finish();
    }
  }

  /**
   * Receives billing outcomes from the service. Each handler starts by hiding the wait dialog.
   */
  public BillingCallback billingListener = new BillingCallback() {

    @Override
    public void onError(ErrorMessages.BillingFailure failure, String errorMsg) {
      showWaitDialog(false);
      dismissConnectingDialog();
      String errorCode = null;
      // Each listed failure maps to a code that is shown with the message. FAIL_PAY_BILL shows its
      // code without analytics. Any other failure leaves errorCode null, so no alert appears.
      switch (failure) {
        case FAIL_SUBSCRIPTION_CREATE_BILL:
          Timber.w("[SubscribeActivity] onError - FAIL_SUBSCRIPTION_CREATE_BILL");
          errorCode = "EX-2008";
          trackButtonTapCancel("backendfail",errorMsg);
          break;
        case FAIL_PAY_BILL:
          Timber.w("[SubscribeActivity] onError - FAIL_PAY_BILL");
          errorCode = "EX-2006";
          break;
        case FAIL_PURCHASE:
          Timber.w("[SubscribeActivity] onError - FAIL_PURCHASE");
          errorCode = "EX-2004";
          trackButtonTapCancel("storefail",errorMsg);
          break;
        case FAIL_VERIFY_BILL:
          Timber.w("[SubscribeActivity] onError - FAIL_VERIFY_BILL");
          errorCode = "EX-2005";
          trackButtonTapCancel("backendfail",errorMsg);
          break;
        case FAIL_SUBSCRIPTION_GET_LIST:
          Timber.w("[SubscribeActivity] onError - FAIL_SUBSCRIPTION_GET_LIST");
          errorCode = "EX-2007";
          trackPvError(errorMsg);
          break;
      }

      if (!TextUtils.isEmpty(errorCode)) {
        showErrorMessage(errorCode, errorMsg);
      }
    }

    @Override
    public void onCancel() {
      // A user cancel shows no alert. It closes both dialogs and logs the timed tap event with the
      // action "cancel".
      Timber.d("[SubscribeActivity] billingUpdatesListener - onUserCancel");
      showWaitDialog(false);
      dismissConnectingDialog();

      SysApplication.instance.getAnalyticsTracker().getAppsFlyer().logEvent("SubsButtonTapCancel");

      SysApplication.instance.getAnalyticsTracker().getFacebook().logEvent("SubsButtonTapCancel");

      AnalyticsTracker firebase = SysApplication.instance.getAnalyticsTracker().getFirebase();
      AnalyticsEvent event = EventFactory.create("SubsButtonTap");
      event.setAction("cancel");
      event.stopTimer();
      event.put("Channel",Analytics.channel);
      firebase.logEventWithProperties("SubsButtonTap", event);
      EventFactory.pendingEvents.remove("SubsButtonTap");
    }

    @Override
    public void onFinish() {
      // Runs when the plan list has loaded and the fragment reloads. A purchase deferred by
      // startPurchase(null) is replayed by clicking tvBestValueTop when selectedPlan is 0, or
      // vSubs1 otherwise.
      Timber.d("[SubscribeActivity] billingUpdatesListener - onSubscriptionGetListFinished - bean should be null, use subsBeanList instead");
      showWaitDialog(false);

      if (subscribeFragment != null) {
        subscribeFragment.reload();
      }

      if (purchasePending) {
        dismissConnectingDialog();
        if (subscribeFragment != null) {
          if (subscribeFragment.selectedPlan == 0) {
            subscribeFragment.tvBestValueTop.performClick();
          } else {
            subscribeFragment.vSubs1.performClick();
          }
        }
        purchasePending = false;
      }
    }

    @Override
    public void onResult(boolean isTest, m_2 purchase) {
      // Every result reaching here counts as success. The connecting dialog stays open until the
      // profile request in onPurchaseSuccess completes.
      Timber.d(
          "[SubscribeActivity] billingUpdatesListener - onPurchaseFinished - isTest: " + isTest +
              ", purchase: " + purchase);
      showWaitDialog(false);
      onPurchaseSuccess();
    }
  };

  public final void onPurchaseSuccess() {
    Timber.d("doPurchaseSuccess");
    // The subscribed state is set locally and in the analytics user properties before the profile
    // reload, so it holds even if that request fails.
    SysApplication.instance.updateSubscriptionStatus(1);

    SysApplication.instance.getAnalyticsTracker().getAppsFlyer().logEvent("SubsButtonTapSubscribe");

    SysApplication.instance.getAnalyticsTracker().getFacebook().logEvent("SubsButtonTapSubscribe");

    AnalyticsTracker firebase = SysApplication.instance.getAnalyticsTracker().getFirebase();
    AnalyticsEvent event = EventFactory.create("SubsButtonTap");
    event.setAction("subscribe");
    event.stopTimer();
    event.put("Channel",Analytics.channel);
    firebase.logEventWithProperties("SubsButtonTap", event);
    EventFactory.pendingEvents.remove("SubsButtonTap");

    UserProperty.getInstance().subscribed = true;
    SysApplication.instance.getAnalyticsTracker().updateUserProperties();

    // The activity finishes only after the profile reload succeeds. On failure it stays open and
    // shows the error.
    ApiManager.getInstance().getUserProfile(new ApiCallback() {
      @Override
      public void onSuccess(Object result) {
        dismissConnectingDialog();
        SubscribeActivity.this.finish();
      }

      @Override
      public void onFailure(Object error) {
        dismissConnectingDialog();
        if (error instanceof ApiException) {
          AppHelper.showApiError(SubscribeActivity.this, (ApiException) error);
        } else if (error instanceof String) {
          showErrorMessage("0", (String) error);
        }
      }
    });
    // Music sync and the data-changed event need billing to be ready;
    // SubscribeSuccessEvent is posted either way.
    if (SysApplication.instance.isBillingReady(false)) {
      SysApplication.instance.syncMusic();
      EventBus.getDefault()
              .post(new SubscriptionChangedEvent(EventType.notifyDataSetChanged));
    }
    EventBus.getDefault().post(new SubscribeSuccessEvent());
  }

  public int getPage() {
    return page;
  }

  public void setPage(int page) {
    this.page = page;
  }

  public int getRemainQuota() {
    return remainQuota;
  }

  private void initWaitDialog() {
    Timber.d("initWaitDialog()");
    waitDialog = new ProgressDialog(this);
    waitDialog.setMessage(getResources().getString(R.string.loading_content));
    waitDialog.setCancelable(false);
    waitDialog.setCanceledOnTouchOutside(false);
  }


  /**
   * Does nothing once the activity is finishing. waitDialog must already exist from onCreate.
   */
  public final void showWaitDialog(Boolean isShow) {
    Timber.d("showWaitDialog(%s)", isShow);
    if (isFinishing()) {
      return;
    }
    if (isShow) {
      AppHelper.showSafely(waitDialog);
    } else {
      waitDialog.dismiss();
    }
  }

  /**
   * Setting the field to null lets startPurchase create a new dialog next time.
   */
  public final void dismissConnectingDialog() {
    if (connectingDialog != null) {
      connectingDialog.dismiss();
      connectingDialog = null;
    }
  }

  /**
   * The alert is built on the app's current activity, which may not be this one. An empty errorMsg
   * shows nothing, and any exception while showing is only logged.
   */
  public final void showErrorMessage(String code, String errorMsg) {
    try {
      if (isFinishing()) {
        return;
      }
      String msg = code + ": " + errorMsg;

      Timber.w("onErrorMessage - errorMsg: %s", msg);
      if (!TextUtils.isEmpty(errorMsg)) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
            SysApplication.instance.getCurrentActivity());
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.ok, null);
        final AlertDialog dialog = builder.create();
        dialog.show();
      }
    } catch (Exception ex) {
      Timber.d(ex, "onErrorMessage: ");
    }
  }

  /**
   * Divides the plan's price by its number of months, keeps the price's own number style and puts
   * the currency code in front. Returns an empty string for a null bean or a price that cannot be
   * parsed.
   */
  public String formatLocalPrice(SubscriptionBean bean) {
    if (bean == null) {
      return "";
    }
    int month = 0;
    Period result = null;
    try {
      // The period is parsed as an ISO-8601 period by Joda. A missing or unparseable period, or
      // one under a month, counts as 1 month.
      if (!TextUtils.isEmpty(bean.period)) {
        result = Period.parse(bean.period);
      }
    } catch (Exception ex) {
      Timber.d(ex, "getMonth - ex: ");
    }
    if (result != null) {
      // Months are years * 12 + months. For example, 1 year and 0 months give 12.
      month = result.getYears() * 12 + result.getMonths();
    }
    if (month < 1) {
      month = 1;
    }
    NumberFormat formatter;

    // Remove Non-Numeric Characters
    String formatPrice = bean.price.replaceAll("[^\\d,\\.]+", "");

    // After everything except digits, commas and dots is stripped, "US$ 1,299.99" becomes
    // "1,299.99", which matches pattern_dp. "12,99 €" becomes "12,99", which only pattern_dc
    // accepts. An input matching both patterns, such as "1.299", is read as decimal point.
    String pattern_dp = "^\\d+(,\\d{3})*(\\.\\d+)?$";
    String pattern_dc = "^\\d+(\\.\\d{3})*(,\\d+)?$";
    Pattern p1 = Pattern.compile(pattern_dp);
    Matcher m1 = p1.matcher(formatPrice);

    Pattern p2 = Pattern.compile(pattern_dc);
    Matcher m2 = p2.matcher(formatPrice);

    boolean usePoint;
    // Detect "Decimal Point" or "Decimal Comma" Format
    if (m1.find()) {
      usePoint = true;
      Timber.d("Decimal Point format");
    } else if (m2.find()) {
      usePoint = false;
      Timber.d("Decimal Comma format");
    } else {
      Timber.d("Not 'Decimal Point' or 'Decimal Comma' format");
      return "";
    }

    // Convert Decimal Comma to Decimal Point
    if (usePoint) {
      formatPrice = formatPrice.replaceAll(",", "");
    } else {
      formatPrice = formatPrice.replaceAll("\\.", "");
      formatPrice = formatPrice.replaceAll(",", "\\.");
    }
    Matcher m3 = p1.matcher(formatPrice);
    if (!m3.find()) {
      Timber.d("Fail to Convert Decimal Comma to Decimal Point");
      return "";
    }

    // For example, 1299.99 over 12 months is 108.3325, which rounds half-up to 108.33.
    BigDecimal price = new BigDecimal(formatPrice).divide(new BigDecimal(month), 2,
        BigDecimal.ROUND_HALF_UP);

    String currency = "";
    if (!TextUtils.isEmpty(bean.currency)) {
      currency = bean.currency;
    } else {
      BillingProductPrice productPrice = bean.productPrice;
      if (productPrice != null && !TextUtils.isEmpty(productPrice.getCurrencyCode())) {
        currency = bean.productPrice.getCurrencyCode();
      }
    }

    // The output style follows the input: US uses comma grouping and a decimal point, GERMAN uses
    // dot grouping and a decimal comma, each with at least two decimals.
    if (usePoint) {
      formatter = NumberFormat.getNumberInstance(Locale.US);
    } else {
      formatter = NumberFormat.getNumberInstance(Locale.GERMAN);
    }

    formatter.setMinimumFractionDigits(2);
    DecimalFormat df = (DecimalFormat) formatter;
    // Each run of digits, commas and dots in the original price is replaced by the formatted value
    // and the symbols are kept, so "US$ 1,299.99" over 12 months becomes "US$ 108.33".
    String localPrice = bean.price.replaceAll("[\\d,\\.]+", df.format(price));
    Timber.d("localPrice = " + localPrice);

    // With Stripe, "$" is prepended. With currency "USD", the result then reads "USD $US$ 108.33".
    if (BillingUtils.instance.isPaymentMethod("Stripe")) {
      localPrice = "$" + localPrice;
    }
    return currency + " " + localPrice;
  }
}
