/*
 * Abstract renderer whose subclasses draw onto a GraphicsContext using given RenderOptions. It
 * carries an optional restriction envelope and restriction level, which isLicensed combines with
 * global license state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing5;

public abstract class Renderer {
    com.belvovio.viewer.internal.c.a.pd.internal.codec2.Envelope restriction = null;
    com.belvovio.viewer.internal.c.a.pd.internal.sources.LayoutContext restrictionLevel = com.belvovio.viewer.internal.c.a.pd.internal.sources.LayoutContext.None;

    public abstract void render(GraphicsContext graphics, RenderOptions options) throws Exception;

    void setRestriction(com.belvovio.viewer.internal.c.a.pd.internal.codec2.Envelope restriction) {
        this.restriction = restriction;
    }

    com.belvovio.viewer.internal.c.a.pd.internal.codec2.Envelope getRestriction() {
        return this.restriction;
    }

    void setRestrictionLevel(com.belvovio.viewer.internal.c.a.pd.internal.sources.LayoutContext level) {
        this.restrictionLevel = level;
    }

    com.belvovio.viewer.internal.c.a.pd.internal.sources.LayoutContext getRestrictionLevel() {
        return this.restrictionLevel;
    }

    /**
     * A set envelope takes precedence, and an envelope value of 2 counts as licensed; the value
     * must be an Integer, or unboxing fails. Otherwise, a non-None level is passed to the purchase
     * check, and with neither set only the global checks apply.
     */
    public boolean isLicensed() {
        if (this.restriction != null) {
            int value = (Integer) this.restriction.value;
            return LicenseAccessor.isLicensed()
                    || com.belvovio.viewer.internal.c.a.pd.internal.purchase.PurchaseChecker.getLicenseLevel() == 1
                    || value == 2;
        }
        if (this.restrictionLevel != com.belvovio.viewer.internal.c.a.pd.internal.sources.LayoutContext.None) {
            return LicenseAccessor.isLicensed()
                    || com.belvovio.viewer.internal.c.a.pd.internal.purchase.PurchaseChecker.getLicenseLevel(this.restrictionLevel) == 1;
        }
        return LicenseAccessor.isLicensed()
                || com.belvovio.viewer.internal.c.a.pd.internal.purchase.PurchaseChecker.getLicenseLevel() == 1;
    }
}
