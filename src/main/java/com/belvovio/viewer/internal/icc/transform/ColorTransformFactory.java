package com.belvovio.viewer.internal.icc.transform;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.common.imaging.core.icc.runtime.Strings;
import com.belvovio.viewer.internal.core.imaging.color.engine.tags.Tag;
import com.belvovio.viewer.internal.common.imaging.core.system.NotSupportedException;

/**
 * The factory for profile color transformations
 */
class ColorTransformFactory {
    /**
     * Creates an instance of the transformation from profile's tag data
     * @param type the transformation type
     * @param tag the LUT tag, or null
     * @param chromaticAdaptation the adaptation tag, or null
     * @return the new transformation
     */
    public static ColorTransform createTransform(int type, Tag tag, Tag chromaticAdaptation) {
        // Types 0 and 6 ignore both tags, and only LutTransform receives the adaptation tag. Types
        // 3 to 5 exist in TransformType but are not built here. They throw NotSupportedException,
        // with the type name formatted through TransformType.
        ColorTransform transform;

        switch (type) {
            case 0:
                transform = new MatrixTransform2();
                break;
            case 1:
            case 2:
                transform = new LutTransform(tag, chromaticAdaptation);
                break;
            case 6:
                transform = new MonochromeTransform();
                break;
            default:
                throw new NotSupportedException(Strings.format("Not supported transformation type: {0}", new Object[]{EnumFormatter.formatEnum(TransformType.class, type)}));
        }

        return transform;
    }
}
