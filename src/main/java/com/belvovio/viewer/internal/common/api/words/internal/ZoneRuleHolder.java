/*
 * Adds to ZoneRuleBase a ZoneRuleBuilder slot that any caller can read but only subclasses or this
 * package can replace.
 */
package com.belvovio.viewer.internal.common.api.words.internal;

abstract class ZoneRuleHolder extends ZoneRuleBase {
    private ZoneRuleBuilder zoneRules;

    public final ZoneRuleBuilder getZoneRules() {
        return this.zoneRules;
    }

    protected final void setZoneRules(ZoneRuleBuilder value) {
        this.zoneRules = value;
    }
}
