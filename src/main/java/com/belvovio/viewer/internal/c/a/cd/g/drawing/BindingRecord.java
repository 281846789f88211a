/*
 * Holds three references for one drawing element: an AffineMatrix under the name fill, one
 * FloatArrayElement and one MeasureRecord. Each is set and read through plain accessors with no
 * checks, so any of them is null until it is set.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.AffineMatrix;

public class BindingRecord extends Element2 {
    private AffineMatrix fill;
    private FloatArrayElement element;
    /**
     * The outline is the width, height and layer record of this package, and TableRecord reaches
     * this class through its footer.
     */
    private MeasureRecord outline;

    public final AffineMatrix getFill() {
        return fill;
    }

    public final void setFill(AffineMatrix value) {
        fill = value;
    }

    public final FloatArrayElement getElement() {
        return element;
    }

    public final void setElement(FloatArrayElement value) {
        element = value;
    }

    public final MeasureRecord getOutline() {
        return outline;
    }

    public final void setOutline(MeasureRecord value) {
        outline = value;
    }
}
