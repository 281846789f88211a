/*
 * Maps a numeric transform type to a new ColorTransform subclass with no profile bound;
 * ColorTransform.create binds it afterwards.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.shared.core.base.runtime.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.shared.core.base.common.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

class TransformFactory {
    public static ColorTransform forType(int transformType, IccTag tag) {
        ColorTransform skip = null;
        // Types 1 and 2 both build a LutTransform from tag; types 0 and 6 ignore tag, and any
        // other type throws.
        switch (transformType) {
            case 0:
                skip = new MatrixTransform2();
                break;
            case 1:
            case 2:
                skip = new LutTransform(tag);
                break;
            case 6:
                skip = new GrayTransform();
                break;
            default:

                throw new InvalidStateException(StringHelper.format("Not supported transformation type: {0}", new Object[]{TypeHelper.box(transformType)}));
        }
        return skip;
    }
}
