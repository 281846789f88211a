/*
 * Creates an empty tag object for a tag type signature read from the profile, mapping each
 * supported signature to its class. 'mAB ' gets LutAToBTag, which fixes the forward direction,
 * while 'mBA ' gets a plain CurveSetTag. Any other signature raises FontFormatException2 naming
 * the type.
 */
package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.exceptions.FontFormatException2;

class TagFactory {

    public static TagBase createTag(int tagType) {
        switch (tagType) {
            case 1482250784: // 'XYZ '
                return new XyzTag();
            case 1668641398: // 'curv'
                return new ToneCurve();
            case 1832993312: // 'mAB '
                return new LutAToBTag();
            case 1833058592: // 'mBA '
                return new CurveSetTag();
            case 1835430961: // 'mft1'
                return new MatrixCurveTag();
            case 1835430962: // 'mft2'
                return new Lut16Tag();
            case 1885434465: // 'para'
                return new ParametricCurve();
            default:
                throw new FontFormatException2(StringUtil.format("Tag type {0} is not supported", IccUtils.tagTypeName(tagType)));
        }
    }

}
