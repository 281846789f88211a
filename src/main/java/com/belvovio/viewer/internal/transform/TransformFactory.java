/*
 * Maps an integer transformation type to a ColorSpaceConverter: 0 gives AdaptiveResampler, 1 and 2
 * give PipelineTransform, 6 gives GrayColorSpace, and any other value throws
 * NotSupportedException2.
 */
package com.belvovio.viewer.internal.transform;

import com.belvovio.viewer.internal.c.a.a.c.curves.TagBase;
import com.belvovio.viewer.internal.imaging.core.engine.common.misc.ContextPolicies;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;

class TransformFactory {
    public static ColorSpaceConverter create(int type, TagBase tag1, TagBase tag2) {
        if (type == 0) {
            return new AdaptiveResampler();
        }
        if (type == 1 || type == 2) {
            return new PipelineTransform(tag1, tag2);
        }
        if (type == 6) {
            return new GrayColorSpace();
        }
        // The message names the type through the names registered in TransformType, where 3, for
        // example, is registered as NdLut.
        throw new NotSupportedException2(StringUtils.format("Not supported transformation type: {0}", ContextPolicies.formatName(TransformType.class, type)));
    }
}
