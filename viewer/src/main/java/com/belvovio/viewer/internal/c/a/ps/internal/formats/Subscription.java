/*
 * A subscription returned by the search. Its status decides activation and its id addresses the
 * item URLs.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.formats;

class Subscription {

    /**
     * Final and never null; Metered2 reads only the plan of its first entry.
     */
    private final SubscriptionEntryList subscriptions = new SubscriptionEntryList();
    private long subscriptionId;
    private String status;

    public SubscriptionEntryList getSubscriptions() {
        return this.subscriptions;
    }

    public long getSubscriptionId() {
        return this.subscriptionId;
    }

    public void setSubscriptionId(long value) {
        this.subscriptionId = value;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String value) {
        this.status = value;
    }

}
