/*
 * Maps a numeric type to a concrete ColorTransform. 0 gives MatrixColorTransform, 1 and 2 give
 * CurveMatrixTransform with the LUT and gamut tags, 6 gives GrayColorTransform, and any other
 * value throws NotSupportedException.
 */
package com.belvovio.viewer.internal.pd.internal.imaging.internal.colortransform;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.ProfileTag;

final class ColorTransformFactory {
    public static ColorTransform create(int type, ProfileTag lutTag, ProfileTag gamutTag) {
        switch(type) {
            case 0:
                return new MatrixColorTransform();
            case 1:
            case 2:
                return new CurveMatrixTransform(lutTag, gamutTag);
            case 6:
                return new GrayColorTransform();
            default:
                throw new NotSupportedException(StringUtils.format("Not supported transformation type: {0}", new Object[]{type}));
        }
    }

    /**
     * The private constructor leaves the static create as the only entry point.
     */
    private ColorTransformFactory() {
    }
}
