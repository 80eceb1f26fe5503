/*
 * Runs the in-game purchase flow through one shared presenter. It waits for the proxy's
 * initialization callback and checks the login state stored in preferences. It then shows a
 * channel-picker fragment and asks the server to create an order for the chosen channel. The proxy
 * pays that order, and the outcome is checked with a signed query before a result fragment is
 * shown. The isPaying and isClickable flags block re-entry across these asynchronous callbacks,
 * and each request body gets appid, timestamp and nonce before SignUtils.encStr. Subscriptions use
 * a separate HttpSender path with a bounded status poll.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameCode;
import com.xiaomi.mgp.sdk.MiGameOrder;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.constant.UrlPath;
import com.xiaomi.mgp.sdk.migamesdk.ui.FetchingFragment;
import com.xiaomi.mgp.sdk.migamesdk.ui.PayFragment;
import com.xiaomi.mgp.sdk.migamesdk.ui.PayResultFragment;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;
import com.xiaomi.mgp.sdk.migamesdk.util.SignUtils;
import com.xiaomi.mgp.sdk.migamesdk.util.StampUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both the fragment listeners and the proxy listeners are implemented here, so UI events and
 * asynchronous results all land on the same instance and act on the same fields.
 */
public class MIPayPresenter
        implements PayFragment.OnPayFragmentListener, PayResultFragment.OnPayResultFragmentListener,
                   MIPayProxy.OnInitializeFinishedListener, MIPayProxy.OnCreateOrderFinishedListener,
                   MIPayProxy.OnPayFinishedListener, MIPayProxy.OnQueryOrderFinishedListener {

  /**
   * Created lazily by getInstance; because the constructor starts proxy initialization, the first
   * getInstance call is what starts init.
   */
  private static MIPayPresenter mInstance = null;
  /**
   * Counts status queries for the current subscription. subscribeGoods resets it to 0, and
   * querySubscribeResult adds 1 before each query; polling stops once it reaches 3.
   */
  private int queryIndex = 0;
  /**
   * The channel of the payment in flight. pay(activity, order, channel) sets it, and
   * payFragmentClicked overwrites it. payFinished uses it to choose the query body, and it is
   * stamped on every MIPayInfo.
   */
  private int mChannel = 0;
  /**
   * Set only by initializeFinished, whatever errorCode that callback carries, so it records that
   * initialization answered.
   */
  private boolean isInited = false;

  /**
   * Both public pay overloads set this to true before calling the private pay, and the picker UI
   * is shown only when it is true.
   */
  private boolean isOptional = true;
  /**
   * Rejects a second pay() while one flow is running. Cleared when order creation fails, payment
   * fails, a query answers, or the picker is closed or dismissed.
   */
  private boolean isPaying = false;
  /**
   * Rejects a second channel click while an order is being created or paid; cleared on the same
   * paths as isPaying.
   */
  private boolean isClickable = true;
  // To cache the query order, avoid multiple user operations intermediate channel
  // just storing one order
  private ArrayList<MiGameOrder> orderQueue = new ArrayList<MiGameOrder>();
  MIPayProxy mProxy;
  /**
   * The activity used for toasts, preferences and fragment transactions. Each public entry point
   * and refreshContext replace it, so later callbacks act on the most recent activity.
   */
  private Activity mContext;
  /**
   * The waiting dialog added by startQueryUI; queryOrderFinished removes it.
   */
  FetchingFragment mFetchingFragment;
  /**
   * The order in flight. createOrderFininshed fills in the server orderId, createtime and
   * extension, and the result callbacks read them back.
   */
  MiGameOrder mOrder;

  /**
   * Takes the SDK's current activity and starts proxy initialization; isInited stays false until
   * initializeFinished arrives.
   */
  private MIPayPresenter() {
    mContext = MiGameSdk.getInstance().getContext();
    mProxy = new MIPayProxy(mContext);
    mProxy.initialize(mContext, this);
  }

  /**
   * Double-checked locking: the unsynchronized check skips the lock once the instance exists, and
   * the second check inside the lock stops two threads from both constructing one.
   */
  public static MIPayPresenter getInstance() {
    if (mInstance == null) {
      synchronized (MIPayPresenter.class) {
        if (mInstance == null) {
          mInstance = new MIPayPresenter();
        }
      }
    }
    return mInstance;
  }

  /**
   * Points both the presenter and its proxy at the same new activity, so fragments and proxy work
   * target one screen.
   */
  public void refreshContext(Activity activity) {
    if (mProxy == null) {
      return;
    }
    mContext = activity;
    mProxy.refreshContext(activity);
  }

  ///////////////////////////////////  Initialize  //////////////////////////////////////////////////////////////////////

  @Override public void initializeFinished(int errorCode, String desc) {
    isInited = true;
    Log.d("MiGameSDK", "initialize finished --> " + desc);
  }

  ///////////////////////////////////  Fetch Products  ///////////////////////////////////////////////////////////////////

  public void fetchProducts(List<String> productIds) {
    // Reports by toast and sends no request until initialization has answered.
    if (!isInited) {
      Toast.makeText(mContext, "initialize failed or not call init", Toast.LENGTH_SHORT).show();
      return;
    }

    mProxy.fetchChannelProducts(productIds, new MIContact.IFetchFinishedListener() {
      @Override public void fetchProductFinished(Map<String, MIProductDetails> result) {
        Log.d("MiGameSDK", "Fetch product --> " + result);
        // A map with at least one entry counts as success. An empty map is still passed to the
        // SDK, but with CODE_FETCH_PRODUCT_FAILED.
        if (result.size() >= 1) {
          MiGameSdk.getInstance().onFetchProductsResult(MiGameCode.CODE_FETCH_PRODUCT_SUCCESS, result);
        } else {
          MiGameSdk.getInstance().onFetchProductsResult(MiGameCode.CODE_FETCH_PRODUCT_FAILED, result);
        }
      }
    });
  }

  ///////////////////////////////////  Pay  //////////////////////////////////////////////////////////

  public void pay(Activity activity, MiGameOrder order, int channel) {
    // Stores the caller's channel, but a later picker click in payFragmentClicked replaces it with
    // the user's choice.
    this.mContext = activity;
    this.mChannel = channel;
    this.mOrder = order;
    this.isOptional = true;
    pay(mOrder);
  }

  public void pay(Activity activity, MiGameOrder order) {
    this.mContext = activity;
    mOrder = order;
    isOptional = true;
    pay(mOrder);
  }

  private void pay(MiGameOrder order) {
    if (!isInited) {
      Toast.makeText(mContext, "initialize failed or not call init", Toast.LENGTH_SHORT).show();
      return;
    }

    if (isPaying) {
      Toast.makeText(mContext, "pay is paying, please wait for a minute and try again", Toast.LENGTH_SHORT).show();
      return;
    }

    // loginFrom defaults to -1 when no channelId is stored. A USER_VISITOR_CALLBACK login with a
    // non-empty visitorId is refused before the login check.
    int loginFrom = PreferencesUtils.getInt(MiGameSdk.getInstance().getContext(), "channelId", -1);
    String visitorId =
            PreferencesUtils.getString(MiGameSdk.getInstance().getContext(), "visitorId");
    if (Constants.USER_VISITOR_CALLBACK == loginFrom && !"".equals(visitorId)) {
      Toast.makeText(MiGameSdk.getInstance().getContext(),
              ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_pay_error_unsupport_channel"),
              Toast.LENGTH_SHORT).show();
      return;
    }

    // Both conditions must hold: isLogin true and a non-empty userId. For example, isLogin true
    // with userId "" still gets the login toast.
    String userId = PreferencesUtils.getString(mContext, "userId");
    boolean isLogin = PreferencesUtils.getBoolean(mContext, "isLogin", false);
    if (!isLogin || userId.equals("")) {
      Toast.makeText(mContext, "please login first", Toast.LENGTH_SHORT).show();
      return;
    }
    // Set only after every guard has passed, so a rejected call leaves the flag clear for the next
    // attempt.
    isPaying = true;

    if (isOptional) {
      startUserPayUI(mContext, order);
    }
  }

  /**
   * The picker gets the order as a Parcelable under "order" and this presenter as its listener, so
   * the click, close, dismiss and resume events return here.
   */
  private void startUserPayUI(Activity activity, MiGameOrder order) {
    // start User choose pay channel UI
    Bundle bundle = new Bundle();
    bundle.putParcelable("order", order);

    PayFragment fragment = new PayFragment();
    fragment.setArguments(bundle);
    fragment.setPayFragment(this);

    FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
    ft.add(fragment, "mi_pay");
    // commitAllowingStateLoss lets the transaction commit even after the activity has saved its
    // state, instead of throwing.
    ft.commitAllowingStateLoss();
  }

  @Override public void payFragmentClicked(int channel, PayFragment fragment) {
    if (!isClickable) {
      Toast.makeText(mContext, "channel is processing , please wait for the result", Toast.LENGTH_SHORT).show();
      return;
    }
    // Stays false until creation fails, payment fails, a query answers, or the picker is closed or
    // dismissed.
    isClickable = false;
    this.mChannel = channel;
    mOrder.setChannelId(channel);
    createOfficialOrder(mOrder);
  }

  private void createOfficialOrder(MiGameOrder order) {
    long appId = MiGameSdk.getInstance().getParams().getLong("appid");
    String userIdString = PreferencesUtils.getString(mContext, "userId");
    // An empty stored userId is sent as 0. Any other value must parse as a long, or Long.parseLong
    // throws NumberFormatException, which the JSONException handler below does not catch.
    long userId = userIdString.equals("") ? 0 : Long.parseLong(PreferencesUtils.getString(mContext, "userId"));

    JSONObject params = new JSONObject();
    // Sent as an empty object under "extension".
    JSONObject extention = new JSONObject();
    try {
      params.put("appid", appId);
      params.put("channelId", mChannel);
      params.put("userId", userId);
      params.put("productId", order.getProductId());
      params.put("productName", order.getProductName());
      params.put("productDesc", order.getProductDesc());
      params.put("money", order.getMoney());
      params.put("currencyType", order.getCurrencyType());
      params.put("cpOrderId", order.getCpOrderId());
      params.put("cpTransparent", order.getCpTransparent());
      params.put("timestamp", StampUtils.timestamp());
      // The nonce is seeded with the create-order path; the query and receipt bodies seed it with
      // their own paths.
      params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().createOrder()));
      params.put("extension", extention);
      // Runs after every field is put, as in every other request body here; new fields belong
      // above this call.
      SignUtils.encStr(params);
      mProxy.createOrder(mContext, params, this);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override public void createOrderFininshed(int errorCode, JSONObject result, String desc) {
    // Only ORDER_CREATE_FAILED counts as failure; any other code goes on to read the result
    // fields.
    if (errorCode == Constants.ORDER_CREATE_FAILED) {
      isPaying = false;
      isClickable = true;
      Toast.makeText(mContext, "create order failed,please try again", Toast.LENGTH_SHORT).show();
      return;
    }

    try {
      // If a field is missing, the exception is logged and the setters after it are skipped. For
      // example, with no "extension" the orderId and createtime are still set. The order is queued
      // and paid either way.
      mOrder.setOrderId(result.getString("orderId"));
      mOrder.setCreatetime(result.getLong("createtime"));
      mOrder.setExtension(result.getString("extension"));
      mOrder.setChannelId(mChannel);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // The queue holds at most one order: it is cleared before the new one is added, so
    // payFragmentResume always sees the latest order.
    if (orderQueue.size() > 0) {
      orderQueue.clear();
    }
    orderQueue.add(mOrder);

    mProxy.startPay(mContext, mOrder, mChannel, this);
  }

  /**
   * Clears both flags, so closing the picker ends the flow and a new pay() is accepted.
   */
  @Override public void payFragmentClose(PayFragment fragment) {
    isClickable = true;
    isPaying = false;
    if (fragment != null) {
      FragmentTransaction ft = mContext.getFragmentManager().beginTransaction();
      ft.remove(fragment);
      ft.commitAllowingStateLoss();
    }
  }

  /**
   * The picker's resume hook is how a PAY_WEPAY payment gets verified, because payFinished returns
   * early for that channel. Only a cached order on that channel triggers a query.
   */
  @Override public void payFragmentResume(PayFragment fragment) {
    if (orderQueue.size() <= 0) {
      Log.d("MiGameSDK", "No cache order when fragment onResume");
      return;
    }

    MiGameOrder order = orderQueue.get(0);
    if (order.getChannelId() != Constants.PAY_WEPAY) {
      Log.d("MiGameSDK", "Not support this channel for onResume queryOrder--->" + order.getChannelId());
      return;
    }

    long appId = MiGameSdk.getInstance().getParams().getLong("appid");
    String userIdString = PreferencesUtils.getString(mContext, "userId");
    long userId = userIdString.equals("") ? 0 : Long.parseLong(PreferencesUtils.getString(mContext, "userId"));

    JSONObject params = new JSONObject();
    try {
      params.put("appid", appId);
      params.put("userId", userId);
      params.put("orderId", order.getOrderId());
      params.put("channelId", order.getChannelId());
      params.put("timestamp", StampUtils.timestamp());
      params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().queryOrder()));
      SignUtils.encStr(params);
      // Uses the cached order's channel rather than mChannel; both hold the same value once
      // createOrderFininshed has queued the order.
      mProxy.queryOrder(mContext, order.getChannelId(), params, this);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override public void payFinished(int errorCode, MIPayResult result, String reason) {
    // The failure branch needs both ORDER_PAY_FAILED and a null result. Because reason + "" turns
    // a null reason into the text "null", the desc is never null.
    if (errorCode == Constants.ORDER_PAY_FAILED && result == null) {
      isPaying = false;
      isClickable = true;

      MIPayInfo info = new MIPayInfo();
      info.setChannelId(mChannel);
      // Createtime is reported as 0 here because no server verification has run.
      info.setCreatetime(0);
      info.setOrderId(mOrder.getOrderId());
      info.setProductId(mOrder.getProductId());
      info.setProductName(mOrder.getProductName());
      info.setDesc(reason + "");

      startResultUI(errorCode, info);
      // Clearing the queue stops a later picker resume from querying an order that has already
      // failed.
      if (orderQueue.size() > 0) {
        orderQueue.clear();
      }
      MiGameSdk.getInstance().onPayCompletedResult(MiGameCode.CODE_PAY_FAILED, info);
      return;
    }

    // channel 4 is queried when the pay fragment resumes
    if (mChannel == Constants.PAY_WEPAY) {
      Log.d("MiGameSDK", "waiting for onResume Query operation and stop payFinish query");
      return;
    }

    // startQueryUI
    startQueryUI();

    long appId = MiGameSdk.getInstance().getParams().getLong("appid");
    String userIdString = PreferencesUtils.getString(mContext, "userId");
    long userId = userIdString.equals("") ? 0 : Long.parseLong(userIdString);

    JSONObject params = new JSONObject();
    try {
      // PAY_GOOGLEPAY sends receipt data from result's GooglePayResult, with a nonce seeded by the
      // receipt path. The other listed channels send only order identity with a query-path nonce.
      // Channel value 12 shares that second body.
      switch (mChannel) {
        case Constants.PAY_GOOGLEPAY:
          params.put("appid", appId);
          params.put("channelId", mChannel);
          params.put("money", mOrder.getMoney());
          params.put("orderId", mOrder.getOrderId());
          params.put("signature", result.getGooglePayResult().getSignature());
          params.put("signatureData", result.getGooglePayResult().getPurchaseData());
          params.put("timestamp", StampUtils.timestamp());
          params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().validateReceipt()));
          SignUtils.encStr(params);
          break;
        case Constants.PAY_MIPAY:
        case Constants.PAY_WEPAY:
        case Constants.PAY_ALIPAY:
        case 12:
          params.put("appid", appId);
          params.put("userId", userId);
          params.put("orderId", mOrder.getOrderId());
          params.put("channelId", mChannel);
          params.put("timestamp", StampUtils.timestamp());
          params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().queryOrder()));
          SignUtils.encStr(params);
          break;
      }

      mProxy.queryOrder(mContext, mChannel, params, this);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Does the same as payFragmentClose: both flags are cleared and the picker is removed.
   */
  @Override public void payFragmentDissmiss(PayFragment fragment) {
    isClickable = true;
    isPaying = false;
    if (fragment != null) {
      FragmentTransaction ft = mContext.getFragmentManager().beginTransaction();
      ft.remove(fragment);
      ft.commitAllowingStateLoss();
    }
  }

  /**
   * The dialog shows currency, product name and price from mOrder. setCancelable(false) keeps the
   * user from dismissing it.
   */
  private void startQueryUI() {
    Bundle bundle = new Bundle();
    bundle.putString("currency", mOrder.getCurrencyType());
    bundle.putString("goods", mOrder.getProductName());
    bundle.putString("price", mOrder.getMoney());
    mFetchingFragment = new FetchingFragment();
    mFetchingFragment.setArguments(bundle);
    mFetchingFragment.setCancelable(false);
    FragmentTransaction ft = mContext.getFragmentManager().beginTransaction();
    ft.add(mFetchingFragment, "mi_fetching");
    ft.commitAllowingStateLoss();
  }

  /**
   * Both flags are cleared before any branch, so every query answer ends the flow, whatever its
   * code.
   */
  @Override public void queryOrderFinished(int errorCode, JSONObject result, String desc) {
    isClickable = true;
    isPaying = false;

    if (mFetchingFragment != null) {
      FragmentTransaction ft = mContext.getFragmentManager().beginTransaction();
      ft.remove(mFetchingFragment);
      ft.commitAllowingStateLoss();
    }
    MIPayInfo info = new MIPayInfo();
    // ORDER_QUERY_UNKNOWN and ORDER_QUERY_FAILED both report CODE_PAY_FAILED and differ only in
    // their description text. For any other code, info stays empty and the SDK gets no callback,
    // but the result UI is still shown.
    switch (errorCode) {
      case Constants.ORDER_QUERY_SUCCESS:
        info.setChannelId(mChannel);
        info.setCreatetime(mOrder.getCreatetime());
        info.setOrderId(mOrder.getOrderId());
        info.setProductId(mOrder.getProductId());
        info.setProductName(mOrder.getProductName());
        info.setDesc(ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_pay_success"));
        MiGameSdk.getInstance().onPayCompletedResult(MiGameCode.CODE_PAY_SUCCESS, info);
        break;
      case Constants.ORDER_QUERY_UNKNOWN:
        info.setChannelId(mChannel);
        info.setCreatetime(mOrder.getCreatetime());
        info.setOrderId(mOrder.getOrderId());
        info.setProductId(mOrder.getProductId());
        info.setProductName(mOrder.getProductName());
        info.setDesc(ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_pay_unknown"));
        MiGameSdk.getInstance().onPayCompletedResult(MiGameCode.CODE_PAY_FAILED, info);
        break;
      case Constants.ORDER_QUERY_FAILED:
        info.setChannelId(mChannel);
        info.setCreatetime(mOrder.getCreatetime());
        info.setOrderId(mOrder.getOrderId());
        info.setProductId(mOrder.getProductId());
        info.setProductName(mOrder.getProductName());
        info.setDesc(ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_pay_failed"));
        MiGameSdk.getInstance().onPayCompletedResult(MiGameCode.CODE_PAY_FAILED, info);
        break;
    }

    // Emptying the queue keeps a later picker resume from querying this order again.
    if (orderQueue.size() > 0) {
      orderQueue.clear();
    }
    // The result fragment gets the raw query errorCode, not the MiGameCode sent to the SDK.
    startResultUI(errorCode, info);
  }

  /**
   * Passes the code and description under "code" and "desc", and registers this presenter for the
   * fragment's confirm, close and dismiss events.
   */
  private void startResultUI(int code, MIPayInfo info) {
    Bundle bundle = new Bundle();
    bundle.putInt("code", code);
    bundle.putString("desc", info.getDesc());
    PayResultFragment fragment = new PayResultFragment();
    fragment.setArguments(bundle);
    fragment.setFragmentListener(this);
    FragmentTransaction ft = mContext.getFragmentManager().beginTransaction();
    ft.add(fragment, "mi_result");
    ft.commitAllowingStateLoss();
  }

  /**
   * The result-fragment handlers only remove the fragment; the flags were already cleared before
   * it was shown.
   */
  @Override public void payResultConfirm(PayResultFragment fragment) {
    if (fragment != null) {
      FragmentTransaction ft = mContext.getFragmentManager().beginTransaction();
      ft.remove(fragment);
      ft.commitAllowingStateLoss();
    }
  }

  @Override public void payResultClose(PayResultFragment fragment) {
    if (fragment != null) {
      FragmentTransaction ft = mContext.getFragmentManager().beginTransaction();
      ft.remove(fragment);
      ft.commitAllowingStateLoss();
    }
  }

  @Override public void payResultDismiss(PayResultFragment fragment) {
    if (fragment != null) {
      FragmentTransaction ft = mContext.getFragmentManager().beginTransaction();
      ft.remove(fragment);
      ft.commitAllowingStateLoss();
    }
  }

  ///////////////////////////////////  Subscribe  //////////////////////////////////////////////////////////////////////
  public void subscribeGoods(Activity activity, int channelId, Map<String, String> goodInfo) {
    // Subscriptions skip the isInited and isPaying checks. They require only a stored userId; an
    // empty one logs and returns without any SDK callback.
    mContext = activity;
    long appId = MiGameSdk.getInstance().getParams().getLong("appid");
    String userIdString = PreferencesUtils.getString(mContext, "userId");
    if (userIdString.equals("")) {
      Log.d("MiGameSDK", "please login first");
      return;
    }
    long userId = Long.parseLong(userIdString);

    JSONObject params = new JSONObject();
    JSONObject extention = new JSONObject();
    try {
      params.put("appid", appId);
      params.put("channelId", channelId);
      params.put("userId", userId);
      // org.json's put drops the key when the value is null, so a key missing from goodInfo is
      // left out of the body rather than sent as null.
      params.put("productId", goodInfo.get("productId"));
      params.put("productName", goodInfo.get("productName"));
      params.put("productDesc", goodInfo.get("productDesc"));
      params.put("money", goodInfo.get("money"));
      params.put("cpOrderId", goodInfo.get("cpOrderId"));
      params.put("cpTransparent", goodInfo.get("cpTransparent"));
      // The currency is fixed to CNY rather than taken from goodInfo.
      params.put("currencyType", "CNY");
      params.put("timestamp", StampUtils.timestamp());
      params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().createOrder()));
      params.put("extension", extention);
      SignUtils.encStr(params);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // each subscription gets its own set of query attempts
    queryIndex = 0;
    sendSubscribeRequest(params, channelId);
  }

  private void sendSubscribeRequest(JSONObject params, final int channelId) {
    // A successful create response starts the status poll. A failure reports CODE_SUBSCRIBE_FAILED
    // with the server's desc.
    HttpSender.sendSynPost(UrlPath.getInstance().subscribeGoods(), params, new HttpListener() {
      @Override public void onSuccess(int errorCode, JSONObject result, String desc) {
        querySubscribeResult(result, channelId);
      }

      @Override public void onFailed(int errorCode, String desc) {
        MiGameSdk.getInstance().onSubscribeGoodsResult(MiGameCode.CODE_SUBSCRIBE_FAILED, desc);
      }
    });
  }

  /**
   * The counter rises before each query, so the first call sets it to 1. The first call reads
   * orderId from the create response; each retry passes its own params, which carry the same
   * orderId key.
   */
  private void querySubscribeResult(JSONObject result, final int channelId) {
    queryIndex += 1;
    long appId = MiGameSdk.getInstance().getParams().getLong("appid");
    String userIdString = PreferencesUtils.getString(mContext, "userId");
    long userId = userIdString.equals("") ? 0 : Long.parseLong(userIdString);

    final JSONObject params = new JSONObject();
    try {
      params.put("appid", appId);
      params.put("userId", userId);
      params.put("channelId", channelId);
      // If orderId is missing, the exception is logged and the query is still sent without it.
      params.put("orderId", result.getString("orderId"));
      params.put("timestamp", StampUtils.timestamp());
      params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().queryOrder()));
      SignUtils.encStr(params);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    HttpSender.sendSynPost(UrlPath.getInstance().queryOrder(), params, new HttpListener() {
      @Override public void onSuccess(int errorCode, JSONObject result, String desc) {
        try {
          // A state of 3 reports success. A missing state logs the exception and sends no SDK
          // callback.
          if (result.getInt("state") == 3) {
            MiGameSdk.getInstance().onSubscribeGoodsResult(MiGameCode.CODE_SUBSCRIBE_SUCCESS, desc);
          } else {
            // retry the query up to three times in total
            if (queryIndex < 3) {
              querySubscribeResult(params, channelId);
            } else {
              MiGameSdk.getInstance().onSubscribeGoodsResult(MiGameCode.CODE_SUBSCRIBE_UNKNOWN,
                      "your order is processing please confirm your state");
              Log.d("MiGameSDK", "subscribe query success");
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      // A transport failure at any poll step ends polling at once with CODE_SUBSCRIBE_FAILED.
      @Override public void onFailed(int errorCode, String desc) {
        Log.d("MiGameSDK", "subscribe query failed：" + desc);
        MiGameSdk.getInstance().onSubscribeGoodsResult(MiGameCode.CODE_SUBSCRIBE_FAILED, desc);
      }
    });
  }

  /**
   * Sends the stored token with the request. Unlike the other bodies it carries no timestamp or
   * nonce, and an empty goodInfo map stops the call before any request.
   */
  public void unsubscribeGoods(Activity activity, int channelId, Map<String, String> goodInfo) {
    this.mContext = activity;
    long appId = MiGameSdk.getInstance().getParams().getLong("appid");
    String userIdString = PreferencesUtils.getString(mContext, "userId");
    String token = PreferencesUtils.getString(mContext, "token");
    if (userIdString.equals("")) {
      Log.d("MiGameSDK", "please login first");
      return;
    }
    long userId = Long.parseLong(userIdString);

    if (goodInfo.size() == 0) {
      Log.d("MiGameSDK", "your order params is wrong, please confirm first");
      return;
    }

    JSONObject params = new JSONObject();
    try {
      params.put("appid", appId);
      params.put("channelId", channelId);
      params.put("userId", userId);
      params.put("token", token);
      params.put("cpOrderId", goodInfo.get("cpOrderId"));
      params.put("productId", goodInfo.get("productId"));
      SignUtils.encStr(params);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    sendUnsubscribeRequest(params);
  }

  /**
   * Both outcomes report fixed messages; the server's desc is not passed on.
   */
  private void sendUnsubscribeRequest(JSONObject params) {
    HttpSender.sendSynPost(UrlPath.getInstance().unsubscribeGoods(), params, new HttpListener() {

      @Override public void onSuccess(int errorCode, JSONObject result, String desc) {
        MiGameSdk.getInstance().onUnsubscribeGoodsResult(MiGameCode.CODE_UNSUBSCRIBE_SUCCESS, "unsubscribe success");
      }

      @Override public void onFailed(int errorCode, String desc) {
        MiGameSdk.getInstance().onUnsubscribeGoodsResult(MiGameCode.CODE_UNSUBSCRIBE_FAILED, "unsubscribe failed");
      }
    });
  }

}
