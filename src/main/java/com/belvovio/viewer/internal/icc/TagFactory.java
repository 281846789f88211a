/*
 * Builds an empty tag object for a type signature so the caller can then read it from the stream;
 * only the curve, parametric, XYZ and four LUT types have classes here.
 */
package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class TagFactory {

    public static ProfileTag create(int type) {
        switch (type) {
            case 1668641398: // 'curv'
                return new CurveTag();
            case 1482250784: // 'XYZ '
                return new XyzTag();
            case 1885434465: // 'para'
                return new ParametricCurveTag();
            case 1835430961: // 'mft1'
                return new Lut8Tag();
            case 1835430962: // 'mft2'
                return new Lut16Tag();
            case 1832993312: // 'mAB '
                return new LutAtoBTag();
            case 1833058592: // 'mBA '
                return new LutBToATag();
            default:
                // The message names the type through describeTagType, which itself throws for
                // signatures it does not know.
                throw new NotSupportedException(StringHelper.format("Tag type {0} is not supported", new Object[]{IccUtils.describeTagType(type)}));
        }
    }

}
