package com.belvovio.viewer.internal.c.a.cd.g.metering;

/**
 * Holds a subscription's id and owner name, which start at 0 and null.
 */
class SubscriptionInfo {
    /**
     * Created with the object and never replaced, since there is no setter, so getDetails never
     * returns null.
     */
    private SubscriptionDetails details = new SubscriptionDetails();
    private long subscriptionId;
    private String ownerName;

    /**
     * Get details
     */
    public SubscriptionDetails getDetails() {
        return details;
    }

    /**
     * Get subscription id
     */
    public long getSubscriptionId() {
        return subscriptionId;
    }

    /**
     * Set subscription id
     */
    public void setSubscriptionId(long value) {
        subscriptionId = value;
    }

    /**
     * Get owner name
     */
    public String getOwnerName() {
        return ownerName;
    }

    /**
     * Set owner name
     */
    public void setOwnerName(String value) {
        ownerName = value;
    }
}
