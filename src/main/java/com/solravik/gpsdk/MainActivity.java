/*
 * Bridges a Unity game to Google Play Games sign-in and Google Play Billing. Static entry points
 * (Login, queryProductDetails, Pay) report their results back through UnityPlayer.UnitySendMessage
 * to the ChannelSDK object. All state lives in static fields shared by the callbacks: the billing
 * client, the cached ProductDetails keyed by product ID, the cpOrderId-to-otherParam map, and the
 * login and query flags. onCreate builds and connects the billing client; Login chains
 * authentication, player lookup and server access, then marks the session logged in and scans for
 * unconsumed purchases. Pay launches a flow tagged with cpOrderId, and each purchase update is
 * reported to Unity and then consumed.
 */
package com.solravik.gpsdk;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
    private static MainActivity mSelfActivity;
    private static String TAG = "GPSDK";

    /**
     * Built in initGooglePlay on the UI thread; queryPurchases returns early while it is null or
     * not yet connected.
     */
    private static BillingClient mBillingClient;
    /**
     * Created lazily on the first Login and reused by checkServerToken, so checkServerToken only
     * works once Login has run.
     */
    private static GamesSignInClient mGamesSignInClient;
    /**
     * Maps product ID to ProductDetails and is filled by queryProductDetails and by the
     * single-product lookup in Pay. Pay skips its lookup when the ID is already present, and
     * sendProductDetailsInfo2Unity reports every entry.
     */
    private static HashMap<String, ProductDetails> mProductDetailsMap = new HashMap<>();
    /**
     * Counts startConnection attempts and only ever grows. With a limit of 3, connectGooglePlay
     * lets counts 0 to 3 through, so at most four attempts are made per process.
     */
    private static int mConnectGooglePlayCount = 0;
    private static int ConnectGooglePlayLimit = 3;
    private static Map<String, String> mPayInfoMap = new HashMap<String, String>();
    /**
     * Becomes true only once sendLoginResult2Unity has both a player and a token; queryPurchases
     * does nothing until then.
     */
    private static boolean mLogined = false;
    /**
     * Set when a product details response succeeds, so a later successful billing connection does
     * not replay mQueryProductJson.
     */
    private static boolean mQueryProductDetailsed = false;
    /**
     * Holds the last JSON passed to queryProductDetails; if that query ran before the client
     * connected, onBillingSetupFinished replays it.
     */
    private static String mQueryProductJson = "";
    /**
     * 缓存已处理过购买结果
     */
    private static Map<String, Long> mPurchaseCallbackMap = new HashMap<String, Long>();

    /**
     * Receives the results of flows launched by finalPay. Each purchase first goes through
     * handlePurchase, which reports and consumes it, and then through onPayResult, which sends a
     * second PayResultCallback only for orders started by Pay. Cancellation is only logged; other
     * codes go to checkBillResult, which may reconnect.
     */
    static PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(
                BillingResult billingResult,
                List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                    onPayResult(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Handle an error caused by a user cancelling the purchase flow.
                Log.e(TAG, "用户取消购买");
            } else {
                // Handle any other error codes.
                checkBillResult(billingResult);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelfActivity = this;
        // Static fields outlive the activity, so a recreated activity resets the login and product
        // query flags before reconnecting billing.
        mLogined = false;
        mQueryProductDetailsed = false;
        mQueryProductJson = "";
        initGooglePlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up purchases that completed or stayed pending while the app was in the background;
        // queryPurchases returns early until billing is ready and the user is logged in.
        queryPurchases();
    }

    static void initGooglePlay() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // enablePendingPurchases lets pending payments be delivered, and handlePurchase
                // ignores them until their state becomes PURCHASED.
                mBillingClient = BillingClient.newBuilder(UnityPlayer.currentActivity)
                        .setListener(purchasesUpdatedListener)
                        .enablePendingPurchases()
                        .build();
                // The connection starts only after the client exists, inside the same UI-thread
                // task.
                connectGooglePlay();
            }
        });
    }

    static void connectGooglePlay() {
        // For example, counts 0, 1, 2 and 3 pass this check and are raised to 1 through 4; at 4
        // the check fails, so disconnects and SERVICE_DISCONNECTED results stop reconnecting after
        // the fourth attempt.
        if (mConnectGooglePlayCount > ConnectGooglePlayLimit) {
            return;
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                mConnectGooglePlayCount++;
                Log.i(TAG, "结算服务，第" + mConnectGooglePlayCount + "次尝试连接GooglePlay");
                mBillingClient.startConnection(new BillingClientStateListener() {

                    @Override
                    public void onBillingServiceDisconnected() {
                        // Reconnect right away, up to the retry limit.
                        Log.e(TAG, "结算服务与GooglePlay断开连接了，尝试重新连接");
                        connectGooglePlay();
                    }

                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // The BillingClient is ready.
                            Log.i(TAG, "结算服务连接GooglePlay成功");
                            // Replays a product query that Unity issued before the connection was
                            // ready, so prices still reach Unity; once one query has succeeded, it
                            // is not repeated.
                            if (!mQueryProductDetailsed && !mQueryProductJson.isEmpty()) {
                                queryProductDetails(mQueryProductJson);
                            }
                        } else {
                            Log.e(TAG, "结算服务连接GooglePlay失败：" + billingResult.getDebugMessage());
                            // A failed setup leads to a reconnect only when its code is
                            // SERVICE_DISCONNECTED; other failures leave the client unconnected.
                            checkBillResult(billingResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * Entry point called from Unity. It checks the current authentication first and calls signIn
     * only when that check fails or reports not authenticated. Both paths end in
     * checkCurrentPlayer; a failed signIn is only logged, so Unity gets no login callback in that
     * case.
     */
    public static void Login() {
        Log.i(TAG, "调用登录");
        if (mGamesSignInClient == null) {
            // 创建GamesSignInClient
            mGamesSignInClient = PlayGames.getGamesSignInClient(UnityPlayer.currentActivity);
        }
        // 1、查询登录状态
        mGamesSignInClient.isAuthenticated().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
            @Override
            public void onComplete(Task<AuthenticationResult> task) {
                // A failed task counts as not authenticated, and getResult is only reached when
                // the task succeeded.
                boolean isAuthenticated = (task.isSuccessful() &&
                        task.getResult().isAuthenticated());
                if (!isAuthenticated) {
                    // 没有登录，调用signIn接口
                    Log.i(TAG, "调用signIn接口");
                    mGamesSignInClient.signIn().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
                        @Override
                        public void onComplete(Task<AuthenticationResult> task) {
                            boolean isAuthenticated = (task.isSuccessful() &&
                                    task.getResult().isAuthenticated());
                            if (isAuthenticated) {
                                checkCurrentPlayer();
                            } else {
                                Log.e(TAG, "gamesSignInClient.signIn() fail," + (task.isSuccessful() ? task.getResult() : task.getException()));
                            }
                        }
                    });
                } else {
                    checkCurrentPlayer();
                }
            }
        });

    }

    static void checkCurrentPlayer() {
        Log.i(TAG, "检测当前玩家信息");
        PlayGames.getPlayersClient(UnityPlayer.currentActivity).getCurrentPlayer()
                .addOnCompleteListener(new OnCompleteListener<Player>() {
                    @Override
                    public void onComplete(Task<Player> task) {
                        // A failed player lookup passes null, which checkServerToken logs before
                        // stopping.
                        checkServerToken(task.isSuccessful() ? task.getResult() : null);
                    }
                });
    }

    static void checkServerToken(final Player player) {
        if (player == null) {
            Log.e(TAG, "登录失败，player为null");
            return;
        }
        Log.i(TAG, "检测授权代码");
        // The client ID is read from the manifest meta-data key WP_GP_CLIENT_ID. Missing
        // meta-data, a missing key or a lookup error leaves it null or empty, which ends login
        // without any callback to Unity.
        String clientId = "";
        try {
            ApplicationInfo info = UnityPlayer.currentActivity.getPackageManager()
                    .getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                clientId = info.metaData.getString("WP_GP_CLIENT_ID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (clientId == null || clientId.isEmpty()) {
            Log.e(TAG, "无法获取WP_GP_CLIENT_ID参数");
            return;
        }
        // Uses the GamesSignInClient created in Login; on success, the returned string is passed
        // to Unity as session_key.
        mGamesSignInClient.requestServerSideAccess(clientId, false)
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (task.isSuccessful()) {
                            String serverAuthToken = task.getResult();
                            sendLoginResult2Unity(player, serverAuthToken);
                        } else {
                            // Handle failure.
                            Log.e(TAG, "获取授权代码失败:" + task.toString());
                        }
                    }
                });
    }

    static void sendLoginResult2Unity(final Player player, final String serverAuthToken) {
        if (player == null) {
            Log.e(TAG, "登录失败，player为null");
            return;
        }
        if (serverAuthToken == null || serverAuthToken.isEmpty()) {
            Log.e(TAG, "登录失败，serverAuthToken为空");
            return;
        }
        // Set before the message is posted, so the queryPurchases call at the end passes its login
        // check.
        mLogined = true;
        Log.i(TAG, "登录完毕：" + player.getPlayerId());
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("open_id", player.getPlayerId());
                    jsonObject.put("username", player.getDisplayName());
                    jsonObject.put("session_key", serverAuthToken);
                    jsonObject.put("channel_id", "");
                    // Converts milliseconds to whole seconds; for example, 12345678 ms becomes
                    // 12345.
                    jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
                    UnityPlayer.UnitySendMessage("ChannelSDK", "LoginResultCallback", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Now that mLogined is true, this scans for purchases that were not yet consumed, provided
        // billing is ready.
        queryPurchases();
    }

    public static void Init() {

    }

    /**
     * Expects a JSON array parsed into ProductInfo items, each giving a product ID and type. The
     * JSON is stored first, so a later successful connection runs this again if no query has
     * succeeded yet.
     */
    public static void queryProductDetails(String productInfoJson) {
        mQueryProductJson = productInfoJson;
        List<QueryProductDetailsParams.Product> productList = new ArrayList<QueryProductDetailsParams.Product>();
        try {
            // Any parse or builder exception aborts the whole query, so no partial product list is
            // sent.
            List<ProductInfo> productInfoList = JSON.parseArray(productInfoJson, ProductInfo.class);
            for (ProductInfo productInfo : productInfoList) {
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productInfo.getProductId())
                        .setProductType(productInfo.getProductType())
                        .build());
            }
        } catch (Exception e) {
            Log.e(TAG, "查询商品出现异常");
            e.printStackTrace();
            return;
        }

        if (productList.size() == 0) {
            Log.e(TAG, "需要查询的商品个数为0，不查询");
            return;
        }
        final QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mBillingClient.queryProductDetailsAsync(
                        queryProductDetailsParams,
                        new ProductDetailsResponseListener() {
                            public void onProductDetailsResponse(
                                    BillingResult billingResult,
                                    List<ProductDetails> productDetailsList) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    // Successful results are merged into the cache, replacing
                                    // earlier entries with the same ID; the whole cache is then
                                    // sent, not just this response.
                                    for (ProductDetails productDetails : productDetailsList) {
                                        mProductDetailsMap.put(productDetails.getProductId(), productDetails);
                                    }
                                    sendProductDetailsInfo2Unity();
                                } else {
                                    Log.e(TAG, "无法查询到后台商品信息：" + billingResult.getDebugMessage());
                                    checkBillResult(billingResult);
                                }
                            }
                        }
                );
            }
        });
    }

    static void sendProductDetailsInfo2Unity() {
        // Set before the empty check, so an OK response with no products still stops
        // onBillingSetupFinished from replaying the query.
        mQueryProductDetailsed = true;
        if (mProductDetailsMap.size() == 0) {
            return;
        }

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    for (Map.Entry<String, ProductDetails> entry:mProductDetailsMap.entrySet()) {
                        ProductDetails productDetails = entry.getValue();
                        ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
                        // Products without one-time offer details are left out of the JSON but
                        // stay in the cache.
                        if (offerDetails == null) {
                            Log.w(TAG, "无法获取价格详情：" + productDetails.getProductId());
                            continue;
                        }
                        JSONObject productJson = new JSONObject();
                        // Converts micros to a decimal amount; for example, 1990000 becomes 1.99.
                        productJson.put("priceAmount", offerDetails.getPriceAmountMicros() * 1.0 / 1000000);
                        productJson.put("currencyCode", offerDetails.getPriceCurrencyCode());
                        productJson.put("formattedPrice", offerDetails.getFormattedPrice());
                        jsonObject.put(productDetails.getProductId(), productJson);
                    }
                    // The object is keyed by product ID, and each entry holds priceAmount,
                    // currencyCode and formattedPrice. It is still sent, as an empty object, when
                    // every cached product was skipped.
                    UnityPlayer.UnitySendMessage("ChannelSDK", "QueryProductDetailsResult", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs only when the client exists, is connected and login has finished; it is called from
     * onResume and sendLoginResult2Unity.
     */
    static void queryPurchases(){
        if (mBillingClient == null) {
            return;
        }
        if (!mBillingClient.isReady()) {
            return;
        }
        if (!mLogined) {
            return;
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // 查询类型为INAPP的购买情况，Google服务器上未完成的物品处理，就在这个地方
                mBillingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                // Each owned PURCHASED item is reported and consumed through
                                // handlePurchase. onPayResult is not called here, so no otherParam
                                // message is sent for purchases found this way.
                                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                                        list != null) {
                                    for (final Purchase purchase : list) {
                                        handlePurchase(purchase);
                                    }
                                } else {
                                    checkBillResult(billingResult);
                                }
                            }
                        }
                );
            }
        });
    }

    /**
     * Entry point called from Unity. otherParam is stored under cpOrderId before anything else, so
     * onPayResult can return it when the purchase arrives. A product missing from the cache is
     * first looked up as INAPP; if that lookup fails or does not return the ID, no flow is
     * launched.
     */
    public static void Pay(final String cpOrderId,
                           final String productId,
                           final String otherParam){
        Log.i(TAG, "开始调用支付");
        mPayInfoMap.put(cpOrderId, otherParam);
        if (!mProductDetailsMap.containsKey(productId)) {
            Log.i(TAG, "没有缓存到后台的商品信息，需要单独查询:" + productId);
            List<QueryProductDetailsParams.Product> productList = new ArrayList<QueryProductDetailsParams.Product>();
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
            final QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();

            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mBillingClient.queryProductDetailsAsync(
                            queryProductDetailsParams,
                            new ProductDetailsResponseListener() {
                                public void onProductDetailsResponse(
                                        BillingResult billingResult,
                                        List<ProductDetails> productDetailsList) {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        ProductDetails productDetails = null;
                                        for (ProductDetails item : productDetailsList) {
                                            mProductDetailsMap.put(item.getProductId(), item);
                                            // The whole response is cached, but only the item
                                            // whose ID equals productId is bought.
                                            if (item.getProductId().equals(productId)) {
                                                productDetails = item;
                                            }
                                        }
                                        if (productDetails != null) {
                                            finalPay(cpOrderId, productDetails);
                                        }
                                    } else {
                                        Log.e(TAG, "无法查询到后台商品信息：" + billingResult.getDebugMessage());
                                        checkBillResult(billingResult);
                                    }
                                }
                            }
                    );
                }
            });
        } else {
            // A cached product goes straight to finalPay without a new lookup.
            finalPay(cpOrderId, mProductDetailsMap.get(productId));
        }
    }

    static void finalPay(final String cpOrderId, final ProductDetails productDetails) {
        Log.i(TAG, "准备调用支付接口");
        if (productDetails == null) {
            Log.e(TAG, "商品信息为空，不继续购买");
            return;
        }

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                        new ArrayList<BillingFlowParams.ProductDetailsParams>();
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                );

                // cpOrderId is written into both the account and profile identifiers; onPayResult
                // and sendPurchaseResult2Unity read it back from the profile ID to link the
                // purchase to its order.
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setIsOfferPersonalized(true)
                        .setObfuscatedAccountId(cpOrderId)
                        .setObfuscatedProfileId(cpOrderId)
                        .build();

                // Launch the billing flow
                BillingResult billingResult = mBillingClient.launchBillingFlow(UnityPlayer.currentActivity, billingFlowParams);
                // OK only means the purchase screen opened; the outcome arrives later in
                // purchasesUpdatedListener.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, "购买流程启动成功");
                } else {
                    checkBillResult(billingResult);
                }
            }
        });
    }

    /**
     * Sends the code 1000 message with the stored otherParam. It runs after handlePurchase for the
     * same purchase, so Unity receives both PayResultCallback payloads.
     */
    static void onPayResult(final Purchase purchase) {
        if (purchase == null) {
            return;
        }
        // 判断购买是否成功
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        // Only purchases launched by Pay in this process have an entry. Any other purchase gets no
        // callback here; one made outside Pay may have no account identifiers at all.
        if (purchase.getAccountIdentifiers() == null) {
            return;
        }
        String obfuscatedProfileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        if (!mPayInfoMap.containsKey(obfuscatedProfileId)) {
            return;
        }
        // The entry is read, not removed, so repeated updates for the same order return the same
        // otherParam.
        final String otherParam = mPayInfoMap.get(obfuscatedProfileId);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    // putOpt skips a null otherParam, in which case the message holds only code
                    // and payType.
                    jsonObject.putOpt("code", 1000);
                    jsonObject.putOpt("payType", "Google");
                    jsonObject.putOpt("otherParam", otherParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage("ChannelSDK", "PayResultCallback", jsonObject.toString());
            }
        });
    }

    /**
     * Reports a PURCHASED purchase to Unity and requests its consumption, at most once per order
     * ID within any 10-second window.
     */
    static void handlePurchase(final Purchase purchase) {
        if (purchase == null) {
            return;
        }
        // 判断购买是否成功
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        String orderId = purchase.getOrderId();
        // An order not seen before starts from 0, so the difference is at least 10 and the order
        // is handled.
        Long lastCallbackTime = 0L;
        if (mPurchaseCallbackMap.containsKey(orderId)) {
            lastCallbackTime = mPurchaseCallbackMap.get(orderId);
        }
        // For example, an order handled at 1000 stores 1000; the same order at 1005 gives 5 and is
        // skipped, while at 1012 it gives 12 and is handled again.
        long timeNow = System.currentTimeMillis() / 1000;
        // 10秒内，已处理的购买结果不重复回调和处理
        if (timeNow - lastCallbackTime >= 10) {
            sendPurchaseResult2Unity(purchase);
            // Consumption is requested right after the message is posted, without waiting for any
            // reply from Unity; a consumed item can be bought again.
            consumeOwnedPurchase(purchase.getPurchaseToken());
            // The time is recorded after both calls and keyed by Google's order ID, not by
            // cpOrderId.
            mPurchaseCallbackMap.put(orderId, timeNow);
        }
    }

    /**
     * Sends the purchase token, package name and signature to Unity under PayResultCallback; it is
     * called only from handlePurchase.
     */
    static void sendPurchaseResult2Unity(final Purchase purchase) {
        if (purchase == null) {
            return;
        }
        // 判断购买是否成功
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        // The profile ID carries cpOrderId and is sent as "orderId". Google's own order ID is not
        // in this payload. A purchase with no account identifiers is sent without "orderId".
        String cpOrderId = purchase.getAccountIdentifiers() == null ? null
                : purchase.getAccountIdentifiers().getObfuscatedProfileId();
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("purchaseToken", purchase.getPurchaseToken());
                    jsonObject.put("orderId", cpOrderId);
                    jsonObject.put("packageName", purchase.getPackageName());
                    jsonObject.put("signature", purchase.getSignature());
                    UnityPlayer.UnitySendMessage("ChannelSDK", "PayResultCallback", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Ignores a null or empty token. The consume itself runs on the UI thread; its result is only
     * logged, and failures are passed to checkBillResult.
     */
    public static void consumeOwnedPurchase(final String purchaseToken) {
        if (purchaseToken == null || purchaseToken.isEmpty()) {
            return;
        }
        Log.i(TAG, "准备消耗商品");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchaseToken)
                                .build();

                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(
                            BillingResult billingResult,
                            String purchaseToken
                    ) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.i(TAG, "consumeOwnedPurchase 完毕");
                        } else {
                            Log.e(TAG, "物品购买后，消耗商品失败:" + billingResult.getDebugMessage());
                            checkBillResult(billingResult);
                        }

                    }
                };
                mBillingClient.consumeAsync(consumeParams, listener);
            }
        });
    }

    /**
     * Ignores OK, logs any other code, and reconnects only on SERVICE_DISCONNECTED, subject to the
     * attempt limit in connectGooglePlay.
     */
    static void checkBillResult(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            return;
        }
        Log.e(TAG, "checkBillResult responseCode="+billingResult.getResponseCode()+";msg="+billingResult.getDebugMessage());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            Log.e(TAG, "客户端应用通过 BillingClient 与 Google Play 商店服务的连接已中断");
            connectGooglePlay();
        }
    }
}
