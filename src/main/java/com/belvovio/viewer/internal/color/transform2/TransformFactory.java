/*
 * Maps a transform-type code to a new ColorTransform: 0 to the matrix transform, 1 and 2 to the
 * LUT transform built from the two tags, 6 to the monochrome transform.
 */
package com.belvovio.viewer.internal.color.transform2;

import com.belvovio.viewer.internal.core.api.shapes.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.c.a.s.c.tags.TagBase;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * The transformation factory.
 */
class TransformFactory {
    public static ColorTransform create(int transformType, TagBase tag1, TagBase tag2) {
        // values of TransformType
        switch (transformType) {
            case 0:
                return new MatrixTransform2();
            case 1:
            case 2:
                return new LutTransform(tag1, tag2);
            case 6:
                return new MonochromeTransform();
            // Codes 3, 4 and 5, and any value not registered, end here; the message shows the name
            // EnumConverter gives for the code.
            default:
                throw new FontFormatException2(StringUtil.format("Not supported transformation type: {0}",
                        EnumConverter.getName(TransformType.class, transformType)));
        }
    }
}
