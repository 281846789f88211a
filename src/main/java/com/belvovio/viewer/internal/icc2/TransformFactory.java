/*
 * Builds the transform object for a numeric transform type. 0 gives MatrixTransform2, 1 and 2 give
 * a LutTransform built on the given tag, and 6 gives GrayTransform. Any other value throws
 * FontFormatException2 naming the type, and only the LUT cases use the tag.
 */
package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.exceptions.FontFormatException2;

class TransformFactory {

    public static ColorTransformBase create(int transformType, TagBase tag) {
        switch (transformType) {
            case 0:
                return new MatrixTransform2();
            case 1:
            case 2:
                return new LutTransform(tag);
            case 6:
                return new GrayTransform();
            default:
                throw new FontFormatException2(StringUtil.format("Not supported transformation type: {0}", TypeUtil.transformTypeName(transformType)));
        }
    }

}
