/*
 * Maps a numeric type to a ColorTransform: 0 gives MatrixTransform2, 1 and 2 both give
 * PipelineTransform, 6 gives GrayTransform, and any other type throws NotSupportedException2. Only
 * PipelineTransform receives the tag.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;

class TransformFactory {
    public static ColorTransform create(int type, IccTag tag) {
        switch(type) {
            case 0:
                return new MatrixTransform2();
            case 1:
            case 2:
                return new PipelineTransform(tag);
            case 6:
                return new GrayTransform();
            default:
                throw new NotSupportedException2(StringUtils.format("Not supported transformation type: {0}", new Object[]{CharFactory.box(type)}));
        }
    }
}
