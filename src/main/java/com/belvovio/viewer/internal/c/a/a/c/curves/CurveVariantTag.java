/*
 * Parsed with SegmentedCurveTag's layout, but it accepts a different signature, and its
 * constructor clears the inherited segmented flag.
 */
package com.belvovio.viewer.internal.c.a.a.c.curves;

import com.belvovio.viewer.internal.imaging.errors.DataException;

class CurveVariantTag extends SegmentedCurveTag {
    public CurveVariantTag() {
        this.segmented = false;
    }

    @Override
    protected void verifySignature() {
        if (this.signature != 1832993312) {
            throw new DataException();
        }
    }
}
