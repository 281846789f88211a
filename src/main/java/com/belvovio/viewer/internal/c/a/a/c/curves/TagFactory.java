/*
 * Maps a tag-type signature to a new, unread instance of the matching tag class, and the caller
 * must still call read. Two different signatures both produce MatrixFloatTag. Any unlisted
 * signature throws NotSupportedException2, with the type named through IccMath.tagTypeName.
 */
package com.belvovio.viewer.internal.c.a.a.c.curves;

import com.belvovio.viewer.internal.c.a.a.c.icc2.IccMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;

class TagFactory {
    public static TagBase forTag(int tagType) {
        // A fresh object is created on every call, so callers filling an array get independent
        // segments.
        switch(tagType) {
            case 1482250784:
                return new CurveMatrixTag();
            case 1667785060:
                return new MatrixFloatTag();
            case 1668641398:
                return new Countable();
            case 1832993312:
                return new CurveVariantTag();
            case 1833058592:
                return new SegmentedCurveTag();
            case 1835430961:
                return new CurveSegmentsTag();
            case 1835430962:
                return new SampledCurveTag();
            case 1885434465:
                return new ParametricCurveTag();
            case 1936077618:
                return new MatrixFloatTag();
            case 1936287520:
                return new BytesTag();
            default:
                throw new NotSupportedException2(StringUtils.format("Tag type {0} is not supported", new Object[]{IccMath.tagTypeName(tagType)}));
        }
    }
}
