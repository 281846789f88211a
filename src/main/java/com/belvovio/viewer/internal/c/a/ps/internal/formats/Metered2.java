/*
 * Keeps the process-wide metered license object, activates it against a remote subscription
 * service, and reports accumulated usage there. activate searches subscriptions with the public
 * and private keys. When the first result's status counts as active, it stores the keys, sets the
 * license level that getLicenseType reports as Paid, and installs this object as the shared
 * instance. Usage flows in through MeteredAccumulator, whose background threads call
 * reportConsumption on the shared instance; that method drains the pending totals, writes them as
 * subscription items, and puts them back when they were not sent. Server replies with status 500
 * are tolerated for BLOCK_DURATION, timed by blockStartTime, which belongs to the accumulator and
 * is guarded by its lock. Other failed reports, including 500s past that period, are counted and,
 * past a time window and a count, replace the shared instance.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.formats;

import com.belvovio.viewer.internal.drawing7.License2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Net.WebException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DateTime;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.EnvironmentSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;
import com.belvovio.viewer.internal.c.a.ps.internal.pool.HttpWebResponse;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

public class Metered2 {

    /**
     * Eagerly created shared instance. getLicenseType reads it and setInstance and refreshInstance
     * replace it, so activation only takes effect once the activated object is installed here.
     */
    private static Metered2 instance = new Metered2();
    /**
     * Taken inside the class monitor by every reader and writer of instance.
     */
    private static final Object instanceLock = new Object();
    private String publicKey;
    private String privateKey;
    /**
     * getLicenseType reports Paid only for 256, so with this starting value a fresh object reports
     * Evaluation until activation or the 500 grace path sets 256.
     */
    private int licenseLevel = 4096;
    /**
     * Endpoint and client credentials are passed to every PurchaseSession this class opens; reset
     * restores them.
     */
    protected ApiEndpoint endpoint = ApiEndpoint.PRODUCTION;
    protected String clientId = "CLIENT_ID_PLACEHOLDER";
    protected String clientSecret = "CLIENT_SECRET_PLACEHOLDER";

    /**
     * Sent as the site of every subscription search. SubscriptionApi swaps it for a site chosen
     * from the public key prefix when one matches.
     */
    private static final String productName = "Aspose";

    // ==================== 失败状态跟踪 ====================

    /** 首次上报失败的时间戳，未失败时为-1 */
    private long firstFailureTime = -1;

    /** 累计失败次数，超过MAX_FAILURE_COUNT且超过失败窗口后切换为评估模式 */
    private int failureCount = 0;

    /** 保护firstFailureTime、failureCount的锁 */
    private final Object failureLock = new Object();

    /** 最大失败窗口 */
    private static final long MAX_FAILURE_WINDOW = 864000000000L;

    /** 最大失败次数 */
    private static final int MAX_FAILURE_COUNT = 10;

    /**
     * Both the class monitor and instanceLock are taken, matching setInstance and refreshInstance,
     * so a reader sees the latest assigned instance.
     */
    public static synchronized Metered2 getInstance() {
        synchronized (instanceLock) {
            return instance;
        }
    }

    public Metered2() {
        reset();
    }

    /**
     * Restores endpoint and credentials and clears the report failure state; keys and licenseLevel
     * are left as they are.
     */
    private void reset() {
        endpoint = ApiEndpoint.PRODUCTION;
        clientId = "CLIENT_ID_PLACEHOLDER";
        clientSecret = "CLIENT_SECRET_PLACEHOLDER";
        firstFailureTime = -1L;
        failureCount = 0;
    }

    /**
     * Returns true when the keys are accepted, either because the first subscription found is
     * active or because the service answered with a 500 while the block period has not yet run
     * out. Returns false for null or empty keys, an inactive subscription, or any other error; in
     * those cases the keys and licenseLevel stay unchanged.
     */
    public boolean activate(String publicKey, String privateKey) {
        boolean result = false;
        boolean needResetFailureState = false;
        try {
            // Null or empty keys return false without any network call and leave blockStartTime
            // untouched.
            if (publicKey != null && privateKey != null && !publicKey.isEmpty() && !privateKey.isEmpty()) {
                PurchaseSession purchaseSession = new PurchaseSession(this.endpoint, this.clientId, this.clientSecret);
                SubscriptionApi api = purchaseSession.createApi();
                // Only the first subscription in the result decides the outcome; see
                // isSubscriptionActive.
                ItemList subscriptions = api.searchSubscriptions(productName, null, null, null, publicKey, privateKey);
                boolean isActive = isSubscriptionActive(subscriptions);
                if (isActive) {
                    this.publicKey = publicKey;
                    this.privateKey = privateKey;
                    this.licenseLevel = 256;
                    setInstance(this);
                }
                // Set even when the subscription is inactive, so any answered search ends the 500
                // grace period below.
                needResetFailureState = true;
                result = isActive;
                // If setInstance ran above, this is the same object; otherwise the endpoint of
                // this object is copied onto the current shared instance.
                Metered2 currentInstance = instance;
                if (currentInstance != null) {
                    currentInstance.endpoint = this.endpoint;
                }
            } else {
                result = false;
            }
        }
        catch (ApiException e) {
            // A 500 reply starts or continues the grace period. The first one stores the current
            // time in blockStartTime, and until the elapsed time passes BLOCK_DURATION the keys
            // are stored and licenseLevel set to 256 without a subscription check. Example:
            // blockStartTime is -1, it becomes now, elapsed is 0, so activation succeeds.
            if (e.getStatusCode() == 500) {
                long now = System.currentTimeMillis();
                // This array is the accumulator's own field, so writes made here are seen by
                // reportConsumption; both touch it only while holding the accumulator's lock.
                long[] blockStart = MeteredAccumulator.getInstance().blockStartTime;
                boolean blockExceeded = false;

                MeteredAccumulator accJava = (MeteredAccumulator) MeteredAccumulator.getInstance();
                accJava.lock.lock();
                try {
                    if (blockStart[0] == -1) {
                        blockStart[0] = now;
                    }
                    if (System.currentTimeMillis() - MeteredAccumulator.getInstance().blockStartTime[0] > MeteredAccumulator.BLOCK_DURATION) {
                        blockExceeded = true;
                    }
                } finally {
                    accJava.lock.unlock();
                }

                // Once the block period has been exceeded, a 500 no longer activates and result
                // stays false.
                if (!blockExceeded) {
                    this.publicKey = publicKey;
                    this.privateKey = privateKey;
                    this.licenseLevel = 256;
                    setInstance(this);
                    result = true;
                }
            }
            // 其他状态码：不改变licenseLevel，不重置failure counter
        }
        catch (WebException e) {
            // 状态7且服务器返回500时，在限定时间内仍视为已激活
            if (e.getStatus() == 7 &&
                    e.getResponse() != null &&
                    ((HttpWebResponse) e.getResponse()).getStatusCode() == 500) {
                // Status 7 with an HTTP 500 response follows the same grace rule as the 500
                // ApiException above, measured in DateTime ticks.
                long now = DateTime.getNow().getTicks();
                long[] blockStart = MeteredAccumulator.getInstance().blockStartTime;
                boolean blockExceeded = false;
                MeteredAccumulator acc = MeteredAccumulator.getInstance();
                acc.lock.lock();
                try {
                    if (blockStart[0] == -1) {
                        blockStart[0] = now;
                    }
                    if (now - blockStart[0] > MeteredAccumulator.BLOCK_DURATION) {
                        blockExceeded = true;
                    }
                } finally {
                    acc.lock.unlock();
                }
                if (!blockExceeded) {
                    this.publicKey = publicKey;
                    this.privateKey = privateKey;
                    this.licenseLevel = 256;
                    setInstance(this);
                    result = true;
                }
            }
            // 其他WebException状态：不修改任何字段
        }
        catch (Exception e) {
            // 未知异常：不改变licenseLevel，不重置failure counter
        }

        // 查询成功后清除500错误的起始时间
        if (needResetFailureState) {
            // Resetting to -1 means the next 500 opens a fresh grace period instead of continuing
            // an old one.
            MeteredAccumulator acc = MeteredAccumulator.getInstance();
            acc.lock.lock();
            try {
                acc.blockStartTime[0] = (long) -1;
            } finally {
                acc.lock.unlock();
            }
        }

        return result;
    }

    /**
     * Decides by the first subscription only: its status is lowercased and accepted when it
     * contains any of the three listed words. Example: "Trialing" becomes "trialing" and yields
     * true; a null or empty list, or a null status, yields false.
     */
    private static boolean isSubscriptionActive(List<Subscription> subscriptions) {
        boolean result = false;
        if (subscriptions != null && !subscriptions.isEmpty()) {
            String status = subscriptions.get(0).getStatus();
            if (status != null) {
                String statusLower = status.toLowerCase();
                result = statusLower.contains("active") ||
                        statusLower.contains("trialing") ||
                        statusLower.contains("billnotpaidontimeretrying");
            }
        }
        return result;
    }

    /**
     * The ternary maps licenseLevel 256 to 0 and so to Paid; any other value, including the
     * default 4096, maps to 1 and so to Evaluation.
     */
    public static LicenseType getLicenseType() {
        Metered2 instance = getInstance();
        return (instance != null && instance.licenseLevel == 256 ? 0 : 1) != 0
                ? LicenseType.Evaluation
                : LicenseType.Paid;
    }

    /**
     * Called by finishReporting. While an instance exists, it is replaced by a new
     * EnvironmentSettings built with the current instance's endpoint, which removes the current
     * object from the shared slot.
     */
    public static synchronized void refreshInstance() {
        synchronized (instanceLock) {
            if (getInstance() != null) {
                instance = new EnvironmentSettings(instance.endpoint);
            }
            else {
                instance = new Metered2();
            }
        }
    }

    /**
     * Private, so only activate and reportConsumption install a new shared instance.
     */
    private static synchronized void setInstance(Metered2 value) {
        synchronized (instanceLock) {
            instance = value;
        }
    }

    /**
     * Requires keys stored by activate. Throws InvalidOperationException without them or when the
     * search finds no subscription. Reads the first subscription's items and returns the quantity
     * of the first item named "Processed Quantity", or zero when there is none. Service errors are
     * not caught here.
     */
    public BigDecimal getProcessedQuantity() {
        if (this.publicKey == null || this.privateKey == null) {
            throw new InvalidOperationException("You should set metered key firstly.");
        }
        BigDecimal ret = BigDecimal.ZERO;
        PurchaseSession purchaseSession = new PurchaseSession(this.endpoint, this.clientId, this.clientSecret);
        SubscriptionApi api = purchaseSession.createApi();
        ItemList subscriptions = api.searchSubscriptions(productName, null, null, null, this.publicKey, this.privateKey);
        if (subscriptions == null || subscriptions.isEmpty()) {
            throw new InvalidOperationException("There is no subscription.");
        }
        Subscription subscription = subscriptions.get(0);
        // A second SubscriptionApi is created from the same session for the item query.
        SubscriptionItemList subscriptionItems = purchaseSession.createApi().getSubscriptionItems(subscription.getSubscriptionId());
        if (subscriptionItems != null && !subscriptionItems.isEmpty()) {
            Iterator iterator = subscriptionItems.iterator();
            while (iterator.hasNext()) {
                SubscriptionItem item = (SubscriptionItem) iterator.next();
                if (item.getItemName().equals("Processed Quantity")) {
                    ret = item.getQuantity();
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Same steps as getProcessedQuantity, but returns the quantity of the item named "Credits", or
     * zero if it is absent.
     */
    public BigDecimal getCredits() {
        if (this.publicKey == null || this.privateKey == null) {
            throw new InvalidOperationException("You should set metered key firstly.");
        }
        BigDecimal ret = BigDecimal.ZERO;
        PurchaseSession purchaseSession = new PurchaseSession(this.endpoint, this.clientId, this.clientSecret);
        SubscriptionApi api = purchaseSession.createApi();
        ItemList subscriptions = api.searchSubscriptions(productName, null, null, null, this.publicKey, this.privateKey);
        if (subscriptions == null || subscriptions.isEmpty()) {
            throw new InvalidOperationException("There is no subscription.");
        }
        Subscription subscription = subscriptions.get(0);
        SubscriptionItemList subscriptionItems = purchaseSession.createApi().getSubscriptionItems(subscription.getSubscriptionId());
        if (subscriptionItems != null && !subscriptionItems.isEmpty()) {
            Iterator iterator = subscriptionItems.iterator();
            while (iterator.hasNext()) {
                SubscriptionItem item = (SubscriptionItem) iterator.next();
                if (item.getItemName().equals("Credits")) {
                    ret = item.getQuantity();
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Without stored keys nothing is drained. Both totals are drained first, so usage added while
     * the report runs waits for the next report, and nothing is sent when both drained totals are
     * zero. Three flags record the outcome: needsReset puts the drained totals back, isFailure
     * feeds the failure counter, and isSuccess ends the 500 grace period.
     */
    final void reportConsumption() {
        if (this.publicKey != null && this.privateKey != null) {
            MeteredAccumulator acc = MeteredAccumulator.getInstance();

            BigDecimal amount = acc.takeAmount();
            long count = acc.takeCount();
            if (!amount.equals(BigDecimal.ZERO) || count != 0) {
                boolean needsReset = true;
                boolean isFailure = false;
                boolean isSuccess = false;

                try {
                    PurchaseSession purchaseSession = new PurchaseSession(this.endpoint, this.clientId, this.clientSecret);
                    SubscriptionApi api = purchaseSession.createApi();
                    ItemList subscriptions = api.searchSubscriptions(productName, null, null, null, this.publicKey, this.privateKey);
                    boolean isActive = isSubscriptionActive(subscriptions);
                    // An inactive subscription swaps in a new EnvironmentSettings and returns at
                    // once. That return skips the restore step below, so the drained totals are
                    // not put back.
                    if (!isActive) {
                        setInstance(new EnvironmentSettings(this.endpoint));
                        return;
                    } else {
                        if (subscriptions != null && !subscriptions.isEmpty()) {
                            Subscription subscription = subscriptions.get(0);
                            if (subscription.getSubscriptions() != null
                                    && !subscription.getSubscriptions().isEmpty()
                                    && subscription.getSubscriptions().get(0).getProduct() != null) {

                                // If the product family lists a plan with the same id, that plan
                                // object replaces the entry's plan and its features are read
                                // instead; a null family keeps the entry's own plan.
                                ProductPlan selectedPlan = subscription.getSubscriptions().get(0).getProduct();
                                ProductFamily family = purchaseSession.createApi().getProductFamily(selectedPlan.getFamilyId());
                                if (family != null) {
                                    for (ProductPlan plan : family.getPlans()) {
                                        if (plan.getId() == selectedPlan.getId()) {
                                            selectedPlan = plan;
                                            break;
                                        }
                                    }
                                }

                                // Keeps "Processed Quantity" only when amount is positive and
                                // "Credits" only when count is positive.
                                PlanFeatureList planfeatures = new PlanFeatureList();
                                for (PlanFeature pf : selectedPlan.getFeatures()) {
                                    String featureName = pf.getName();
                                    if (amount.compareTo(BigDecimal.ZERO) > 0 && featureName.equals("Processed Quantity")) {
                                        planfeatures.add(pf);
                                    } else if (count > 0 && featureName.equals("Credits")) {
                                        planfeatures.add(pf);
                                    }
                                }

                                // Items are saved only when amount is positive. Example: amount 0
                                // and count 5 selects the Credits feature but sends nothing, so
                                // needsReset stays true and the 5 is added back for a later
                                // report.
                                if (!planfeatures.isEmpty() && amount.compareTo(BigDecimal.ZERO) > 0) {
                                    SubscriptionItemList itemList = new SubscriptionItemList();
                                    for (PlanFeature planFeature : planfeatures) {
                                        if (planFeature.getName().equals("Processed Quantity")) {
                                            SubscriptionItem subscriptionItem = new SubscriptionItem();
                                            subscriptionItem.setProductItemId(planFeature.getId());
                                            subscriptionItem.setQuantity(amount);
                                            subscriptionItem.setSubscriptionId(subscription.getSubscriptionId());
                                            subscriptionItem.setQuantityAccumulated(true);
                                            itemList.add(subscriptionItem);
                                        } else if (planFeature.getName().equals("Credits")) {
                                            SubscriptionItem creditSubscriptionItem = new SubscriptionItem();
                                            creditSubscriptionItem.setProductItemId(planFeature.getId());
                                            creditSubscriptionItem.setQuantity(BigDecimal.valueOf(count));
                                            creditSubscriptionItem.setSubscriptionId(subscription.getSubscriptionId());
                                            creditSubscriptionItem.setQuantityAccumulated(true);
                                            itemList.add(creditSubscriptionItem);
                                        }
                                    }
                                    purchaseSession.createApi().saveSubscriptionItems(subscription.getSubscriptionId(), itemList);
                                    // Only a completed save clears needsReset; every path that
                                    // skips the save restores the totals.
                                    needsReset = false;
                                }
                            }
                        }
                        // Also reached when the subscription has no entry or plan. The call then
                        // counts as a success although nothing was sent and the totals are
                        // restored.
                        isSuccess = true;
                    }
                } catch (ApiException e) {
                    // A 500 within BLOCK_DURATION sets neither flag: the totals are restored, and
                    // because isFailure stays false the failure counter below is cleared. Past
                    // BLOCK_DURATION a 500 counts as a failure.
                    if (e.getStatusCode() != 500) {
                        // 非500 ApiException视为真正失败（不触发500特殊处理）
                        isFailure = true;
                    } else {
                        long[] blockStart = acc.blockStartTime;
                        boolean blockExceeded = false;

                        acc.lock.lock();
                        try {
                            long now = DateTime.getNow().getTicks();
                            if (blockStart[0] == -1) {
                                blockStart[0] = now;
                            }
                            if (now - blockStart[0] > MeteredAccumulator.BLOCK_DURATION) {
                                blockExceeded = true;
                            }
                        } finally {
                            acc.lock.unlock();
                        }

                        if (blockExceeded) {
                            isFailure = true;
                        }
                    }
                } catch (WebException e) {
                    // Status 7 with an HTTP 500 response is handled like a 500 ApiException; any
                    // other WebException is a failure.
                    if (e.getStatus() == 7 &&
                            e.getResponse() != null &&
                            ((HttpWebResponse) e.getResponse()).getStatusCode() == 500) {

                        long[] blockStart = acc.blockStartTime;
                        boolean blockExceeded = false;

                        acc.lock.lock();
                        try {
                            long now = DateTime.getNow().getTicks();
                            if (blockStart[0] == -1) {
                                blockStart[0] = now;
                            }
                            if (now - blockStart[0] > MeteredAccumulator.BLOCK_DURATION) {
                                blockExceeded = true;
                            }
                        } finally {
                            acc.lock.unlock();
                        }

                        if (blockExceeded) {
                            isFailure = true;
                        }
                    } else {
                        isFailure = true;
                    }
                } catch (Exception e) {
                    isFailure = true;
                }

                // ---- 处理结果 ----

                // 未成功上报时还原amount/count，不丢失计费数据
                if (needsReset) {
                    // checkLimit is false so that putting the totals back cannot start another
                    // report thread. These calls drop the values whenever getLicenseType reports
                    // Evaluation.
                    acc.addAmountChecked(amount, false);
                    acc.addCountChecked((long) count, false);
                }

                if (isFailure) {
                    // The shared instance is replaced only when both limits are passed: more than
                    // MAX_FAILURE_WINDOW since the first failure and more than MAX_FAILURE_COUNT
                    // failures, so at least 11. Example: the 11th failure after the window has
                    // passed triggers the swap; an 11th failure inside the window does not.
                    synchronized (failureLock) {
                        long now = DateTime.getNow().getTicks();
                        if (firstFailureTime == -1) {
                            firstFailureTime = now;
                        }
                        failureCount++;
                        if (now - firstFailureTime > MAX_FAILURE_WINDOW && failureCount > MAX_FAILURE_COUNT) {
                            setInstance(new EnvironmentSettings(endpoint));
                        }
                    }
                } else {
                    // Any call that is not a failure, including a tolerated 500, clears the
                    // failure state.
                    synchronized (failureLock) {
                        firstFailureTime = -1;
                        failureCount = 0;
                    }
                }

                if (isSuccess) {
                    // Only a call that got through to the service without an exception ends the
                    // grace period here.
                    acc.lock.lock();
                    try {
                        acc.blockStartTime[0] = (long) -1;
                    } finally {
                        acc.lock.unlock();
                    }
                }
            }
        }
    }

    /**
     * Reports only when the pending amount is positive; a pending count alone does not trigger a
     * report. Returns whether a report was attempted, or false on a RuntimeException.
     */
    private boolean tryReport() {
        try {
            boolean hasAmount = MeteredAccumulator.getInstance().getAmount().compareTo(BigDecimal.ZERO) > 0;
            if (hasAmount) {
                reportConsumption();
            }
            return hasAmount;
        }
        catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * After an attempted report, the thread sleeps for License2.evaluationLimit milliseconds, the
     * unit Thread.sleep takes, before refreshInstance runs. refreshInstance runs in every case. An
     * interrupt is passed to Assert.handleException and the interrupt flag is set again.
     */
    public final void finishReporting() {
        if (this.tryReport()) {
            try {
                Thread.sleep(License2.evaluationLimit);
            }
            catch (InterruptedException e) {
                Assert.handleException(e);
                Thread.currentThread().interrupt();
            }
        }
        refreshInstance();
    }
}
