/*
 * Maps a numeric transformation type to a ColorTransform subclass: 0 gives MatrixTrcTransform, 1
 * and 2 give ColorTransformPipeline around the tag, and 6 gives GrayTransform. Any other number
 * throws NotSupportedException. The tag is ignored for types 0 and 6, so null is accepted there.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.lib.core.runtime.common.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.lib.core.runtime.system.NotSupportedException;

class ColorTransformFactory {
    public static ColorTransform create(int type, TagElement tag) {
        switch (type) {
            case 0:
                return new MatrixTrcTransform();
            case 1:
            case 2:
                return new ColorTransformPipeline(tag);
            case 6:
                return new GrayTransform();
            default:
                throw new NotSupportedException(StringHelper.format("Not supported transformation type: {0}",
                        new Object[]{TypeHelper.box(type)}));
        }
    }
}
