/*
 * Variant of SegmentedCurveSet that accepts a different type signature and clears
 * usesInputChannels, which swaps which channel count sizes each curve array.
 */
package com.belvovio.viewer.internal.c.a.s.c.tags;

import com.belvovio.viewer.internal.vendor.engine.shapes3.core.profile.ProfileException;

class LegacyCurve extends SegmentedCurveSet {

    public LegacyCurve() {
        super();
        usesInputChannels = false;
    }

    @Override
    protected void validateSignature() {
        if (this.typeSignature != 1832993312) {
            throw new ProfileException();
        }
    }
}
