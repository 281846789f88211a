/*
 * Holds an AffineMatrix under the name brush and an array of FloatArrayElement references. The
 * array is stored and returned as the same object, so edits made through getElements change the
 * record.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.AffineMatrix;

public final class ContainerRecord extends Element2 {
    private AffineMatrix brush;
    private FloatArrayElement[] elements;

    public final AffineMatrix getBrush() {
        return brush;
    }

    public final void setBrush(AffineMatrix value) {
        brush = value;
    }

    public final FloatArrayElement[] getElements() {
        return elements;
    }

    public final void setElements(FloatArrayElement[] value) {
        elements = value;
    }
}
