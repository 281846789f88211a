/*
 * Meters usage cost. refresh drains the cost accumulated in MeteredCounter, looks up the first
 * subscription's status and pricing plan, and posts the cost as usage items; when nothing gets
 * posted, the cost goes back to the counter. A single shared instance sits in a static field
 * guarded by instanceLock and is swapped for a fresh one when the subscription is inactive or
 * failures persist. Failure tracking uses instance fields under failureLock, plus a shared
 * first-server-error time in MeteredCounter.countHolder that is guarded by its flushLock.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metering;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.c.a.cd.g.e.net.WebException2;
import com.belvovio.viewer.internal.shared.platform.runtime.system.net.WebResponse;

import java.math.BigDecimal;
import java.util.List;

/**
 * Reports metered usage to the purchase service and tracks the subscription state.
 */
public class LicenseChecker {
    /**
     * Created eagerly when the class loads and replaced only through setInstance.
     */
    private static LicenseChecker instance = new LicenseChecker();
    private static final Object instanceLock = new Object();
    private String publicApiKey;
    private String privateApiKey;
    private int bufferSize = 4096;

    /**
     * Gets a single instance of the <c>LicenseChecker</c> class.
     *
     * @return Single instance of the <c>LicenseChecker</c> class.
     */
    public static LicenseChecker getInstance() {
        synchronized (instanceLock) {
            return instance;
        }
    }

    /**
     * Initialises a new instance of the <c>LicenseChecker</c> class.
     */
    public LicenseChecker() {
        // The constructor body runs after all field initializers, so the values set by reset are
        // the ones that hold.
        reset();
    }

    /**
     * Reset all parameters to default.
     */
    private void reset() {
        environment = Environment2.PRODUCTION;
        clientKey = "";
        privateKey = "";
        lastFailureTime = -1L;
        failureCount = 0;
    }

    /**
     * A null or empty list gives false. Only the first entry's owner name is checked, lowercased,
     * for any of the three status words as a substring.
     */
    private static boolean isActive(List<SubscriptionInfo> subscriptions) {
        if (subscriptions == null || subscriptions.isEmpty()) {
            return false;
        }
        String status = subscriptions.get(0).getOwnerName();
        return status != null && (status.toLowerCase().contains("active") ||
                status.toLowerCase().contains("trialing") ||
                status.toLowerCase().contains("billnotpaidontimeretrying"));
    }

    public static int getLicenseStatus()
        {
            // Returns 1 only when the current instance's bufferSize is 256; it returns 0
            // otherwise, including when the instance is null.
            return instance != null && instance.bufferSize == 256 ? 1 : 0;
        }

    /**
     * Set a single instance of the <c>LicenseChecker</c> class.
     *
     * @param newValue A new single instance of the <c>LicenseChecker</c> class.
     */
    private static synchronized void setInstance(LicenseChecker newValue) {
        // getInstance reads the field under instanceLock too, so readers see either the old
        // instance or the new one in full.
        synchronized (instanceLock) {
            instance = newValue;
        }
    }


    /**
     * Guards lastFailureTime and failureCount.
     */
    private final Object failureLock = new Object();
    /**
     * -1 means no failure has been recorded since the last run without errors.
     */
    private long lastFailureTime = -1L;
    private int failureCount = 0;


    protected String clientKey = "";
    protected String privateKey = "";
    protected Environment2 environment = Environment2.PRODUCTION;



    void refresh() {
        // Returns before draining, so cost keeps accumulating in the counter until both API keys
        // are set.
        if (publicApiKey == null || privateApiKey == null) {
            // Nothing is reported until both API keys are set
            return;
        }
        final BigDecimal cost = MeteredCounter.getInstance().drainCost();
        // BigDecimal.equals also compares scale, so a drained 0.00 does not return here; the
        // compareTo check further down keeps such a value from being posted.
        if (cost.equals(BigDecimal.ZERO)) {
            return;
        }

        // Stays 1 unless usage is actually posted, which tells the restore step below to return
        // the cost to the counter.
        int restoreFlag = 1;
        boolean exceptionFlag = false;
        boolean succeeded = false;
        try {
            ApiFactory factory = new ApiFactory(environment, clientKey, privateKey);
            SubscriptionInfoList subscriptions = factory.createApi().getSubscriptions(
                    "Aspose", null, null, null, publicApiKey, privateApiKey);
            // On an inactive subscription, the shared instance is replaced and the method returns
            // at once, before the restore and failure-tracking steps below.
            if (!isActive(subscriptions)) {
                setInstance(new LicenseChecker());
                return;
            }

            // Only the first subscription's first detail record is used.
            if (subscriptions != null && !subscriptions.isEmpty()
                    && subscriptions.get(0).getDetails() != null && !subscriptions.get(0).getDetails().isEmpty()
                    && subscriptions.get(0).getDetails().get(0).getRecord() != null) {
                UsageRecord userBatchRecord = subscriptions.get(0).getDetails().get(0).getRecord();
                // Looks the product up by the value that was parsed from the plan's ProductId
                // element.
                UsageBatch batch = factory.createApi().getProductInfo(userBatchRecord.getTimestamp());
                if (batch != null) {
                    // Replaces the subscription's plan with the first catalog record whose
                    // quantity value is equal. If there is no match or no batch, the
                    // subscription's own record is kept.
                    for (UsageRecord record : batch.getRecords()) {
                        if (record.getQuantity() != userBatchRecord.getQuantity()) {
                            continue;
                        }

                        userBatchRecord = record;

                        break;
                    }
                }

                ProductItemList priceScheme = new ProductItemList();
                for (ProductItem item : userBatchRecord.getItems()) {
                    // Only items named "Processed Quantity" are reported.
                    if (item.getName().equals("Processed Quantity")) {
                        priceScheme.add(item);
                    }
                }

                // Each matching item gets a usage item carrying the whole drained cost.
                // restoreFlag is cleared only after the PUT returns without throwing.
                if (!priceScheme.isEmpty() && cost.compareTo(BigDecimal.ZERO) > 0) {
                    SubscriptionItemList result = new SubscriptionItemList();
                    for (ProductItem item : priceScheme) {
                        UsageItem usageItem = new UsageItem();
                        usageItem.setItemId(item.getId());
                        usageItem.setCost(cost);
                        usageItem.setSubscriptionId(subscriptions.get(0).getSubscriptionId());
                        usageItem.setProcessed(true);
                        result.add(usageItem);
                    }
                    factory.createApi().updateSubscriptionItems(subscriptions.get(0).getSubscriptionId(), result);
                    restoreFlag = 0;
                }
            }
            // Set whenever no exception was thrown, even when nothing was posted.
            succeeded = true;
        } catch (ApiException apiEx) {
            // A server error counts as a failure only once the first one is older than the limit
            if (apiEx.getErrorCode() == 500) {
                boolean limitExceeded = false;
                MeteredCounter counter = MeteredCounter.getInstance();
                counter.flushLock.lock();
                try {
                    long current = DateTimeNow.current().getTicks();
                    if (counter.countHolder[0] == -1L) {
                        counter.countHolder[0] = current;
                    }
                    if (current - counter.countHolder[0] > 864000000000L) {
                        limitExceeded = true;
                    }
                } finally {
                    counter.flushLock.unlock();
                }
                if (limitExceeded) {
                    exceptionFlag = true;
                }
            } else {
                exceptionFlag = true;
            }
        } catch (WebException2 webEx) {
            // Status 7 with a 500 response follows the same rule as an ApiException 500. Status 7
            // without a 500 response, and every other status, counts as a failure right away.
            if (webEx.getStatus() == 7) {
                if (webEx.getResponse() != null && ((WebResponse) webEx.getResponse()).getStatusCode() == 500) {
                    boolean limitExceeded = false;
                    MeteredCounter counter = MeteredCounter.getInstance();
                    counter.flushLock.lock();
                    try {
                        long current = DateTimeNow.current().getTicks();
                        if (counter.countHolder[0] == -1L) {
                            counter.countHolder[0] = current;
                        }
                        if (current - counter.countHolder[0] > 864000000000L) {
                            limitExceeded = true;
                        }
                    } finally {
                        counter.flushLock.unlock();
                    }
                    if (limitExceeded) {
                        exceptionFlag = true;
                    }
                } else {
                    exceptionFlag = true;
                }
            } else {
                exceptionFlag = true;
            }
        } catch (Exception genEx) {
            exceptionFlag = true;
        }

        // Any run that did not post the cost puts it back with addCostAndFlush, so a later refresh
        // reports it again.
        if (restoreFlag != 0) {
            MeteredCounter.getInstance().addCostAndFlush(cost, false);
        }

        if (exceptionFlag) {
            synchronized (failureLock) {
                long current = DateTimeNow.current().getTicks();
                // The window starts at the first failure and keeps that start until a run without
                // errors clears it.
                if (lastFailureTime == -1L) {
                    lastFailureTime = current;
                }
                failureCount++;
                // Both conditions are needed: for example, an 11th failure still inside the tick
                // limit does not reset, and neither does the 3rd failure after the limit.
                if (current - lastFailureTime > 864000000000L &&
                        failureCount > 10) {
                    // The new instance's publicApiKey and privateApiKey are null, so later refresh
                    // calls on it return at the first check.
                    setInstance(new LicenseChecker());
                }
            }
        } else {
            // Any run without a counted failure clears the failure window and count.
            synchronized (failureLock) {
                lastFailureTime = -1L;
                failureCount = 0;
            }
        }

        if (succeeded) {
            MeteredCounter counter = MeteredCounter.getInstance();
            counter.flushLock.lock();
            try {
                // After a successful run, the shared 500 stamp is cleared, so the next server
                // error starts a new window.
                counter.countHolder[0] = -1L;
            } finally {
                counter.flushLock.unlock();
            }
        }
    }

}
