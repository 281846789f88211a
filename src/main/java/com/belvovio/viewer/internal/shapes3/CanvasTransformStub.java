package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.CanvasTransformElement;
import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2;

/**
 * Canvas transform data is not supported: loading fails when a transform is present, writing always fails.
 */
class CanvasTransformStub {
    /**
     * A null transform is accepted so content without one still loads; context and data are not
     * read.
     */
    public static void validateCanvasTransform(ImageContext context, EmptyMarker2 data, CanvasTransformElement transform) {
        if (transform == null) {
            return;
        }

        throw new NotSupportedException2("LoadCanvasTransformElementData");
    }

    public static void writeCanvasTransform(EmptyMarker2 data, CanvasTransformElement transform) {
        throw new NotSupportedException2("WriteCanvasTransformData");
    }
}
