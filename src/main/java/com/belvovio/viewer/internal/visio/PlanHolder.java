/*
 * Plain holder for a version, a label and a list of subscription pricing plans.
 */
package com.belvovio.viewer.internal.visio;

import java.util.ArrayList;
import java.util.List;

class PlanHolder {
    private List<SubscriptionPricingPlan> plans = new ArrayList<>();
    private Long version;
    private String label;

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns the live list, so callers add or remove plans through it; there is no setter.
     */
    public List<SubscriptionPricingPlan> getPlans() {
        return plans;
    }
}
