/*
 * Maps the numeric transform kinds chosen in ColorTransform.create to concrete classes. The curve
 * and blackpoint arguments reach only the LUT transform; the matrix and gray transforms ignore
 * them.
 */
package com.belvovio.viewer.internal.color.transform;

import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.icctags.TagData;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

final class TransformFactory {
    /**
     Creates concrete transform.
     @param type The type.
     @param curve The curve.
     @param blackpoint The blackpoint.
     @returns Transformation.
     */
    public static ColorTransform create(int type, TagData curve, TagData blackpoint) {
        switch (type) {
            case 0:
                return new MatrixTransform2();
            // Kinds 1 and 2, chosen for three-channel and four-channel colour spaces, both build
            // the same LutTransform.
            case 1:
            case 2:
                return new LutTransform(curve, blackpoint);
            case 6:
                return new GrayTransform();
            default:
                throw new NotSupportedException2(Strings.format("Not supported transformation type: {0}", new Object[]{Integer.valueOf(type)}));
        }
    }
}
