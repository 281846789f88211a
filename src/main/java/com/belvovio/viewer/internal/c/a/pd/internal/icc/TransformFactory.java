/*
 * Maps the numeric transform type chosen by ColorTransform3.create to a concrete subclass, handing
 * the two tags only to ToneCurveTransform.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class TransformFactory {
    public static ColorTransform3 createTransform(int transformType, TagRegistry toneCurve, TagRegistry bCurve) {
        ColorTransform3 result;

        // Types 1 and 2 build the same class, types 0 and 6 take no tags, and any other value
        // throws NotSupportedException3.
        switch (transformType) {
            case 0:
                result = new MatrixTrcTransform();
                break;
            case 1:
            case 2:
                result = new ToneCurveTransform(toneCurve, bCurve);
                break;
            case 6:
                result = new GrayTransform();
                break;
            default:
                throw new NotSupportedException3(StringHelper.format("Not supported transformation type: {0}",
                        new Object[]{com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper.box(transformType)}));
        }

        return result;
    }
}
