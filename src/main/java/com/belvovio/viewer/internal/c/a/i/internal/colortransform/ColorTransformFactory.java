/*
 * Maps the integer type chosen by ColorTransform.create to a concrete subclass. Type 0 gives the
 * matrix transform, types 1 and 2 give the pipeline transform with the lookup and auxiliary tags,
 * type 6 gives the gray transform, and any other value throws NotSupportedException.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colortransform;

import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.icc.tags.IccTag;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Factory of color transformations.
 */
final class ColorTransformFactory {
    /**
     * Creates a new transformation.
     *
     * @param type     Type.
     * @param tag      Tag.
     * @param auxTag   Auxiliary tag.
     * @return Transformation.
     */
    public static ColorTransform create(int type, IccTag tag, IccTag auxTag) {
        switch (type) {
            case 0:
                return new MatrixColorTransform();
            case 1:
            case 2:
                // The type value is not passed on, so types 1 and 2 are built identically.
                return new PipelineTransform(tag, auxTag);
            case 6:
                return new GrayColorTransform();
            default:
                throw new NotSupportedException(StringHelper.format("Not supported transformation type: {0}",
                        new Object[]{type}));
        }
    }

    /**
     * Private constructor; the class is used only through its static method.
     */
    private ColorTransformFactory() {
    }
}
