package com.belvovio.viewer.internal.c.a.pd.internal.icc2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Factory for creation classes of tags by signature.
 */
class TagTypeFactory {
    /**
     * Creates a tag by header signature.
     * @param signature Signature of header.
     * @return New instance.
     */
    public static TagType create(int signature) {
        // Dispatch is on the type signature stored at the tag data, not on the tag table
        // signature. Unknown types throw rather than return null, so callers get either an
        // instance or an exception.
        switch (signature) {
            case 1482250784: // 'XYZ '
                return new PathNode();
            case 1668641398: // 'curv'
                return new CurveType();
            case 1832993312: // 'mAB '
                return new LutMabType();
            case 1833058592: // 'mBA '
                return new LutAtoBType();
            case 1835430961: // 'mft1'
                return new LutMft1Type();
            case 1835430962: // 'mft2'
                return new LutMft2Type();
            case 1885434465: // 'para'
                return new ParametricCurve();
            default:
                throw new NotSupportedException3(
                        StringHelper.format("Tag type {0} is not supported", IccUtils.getTagName(signature)));
        }
    }
}
