/*
 * Maps an ICC tag type signature to a fresh instance of the matching tag class, and throws
 * NotSupportedException3 naming the signature for any value not listed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class TagTypeFactory
{
    public static TagRegistry create(int signature)
    {
        switch (signature) {
            case 1482250784:
                return new XyzTag();
            // Both signatures yield MatrixTag, so the returned class does not show which one was
            // read.
            case 1667785060:
            case 1936077618:
                return new MatrixTag();
            case 1668641398:
                return new ToneCurve();
            case 1832993312:
                return new ParametricCurve();
            case 1833058592:
                return new LookupTag();
            // This is the signature Lut8Tag.checkSignature requires, so the Lut8Tag made here
            // passes that check in read.
            case 1835430961:
                return new Lut8Tag();
            // Shares ToneCurve with 1668641398.
            case 1835430962:
                return new ToneCurve();
            case 1885434465:
                return new GammaTableTag();
            case 1936287520:
                return new PathNode();
            default:
                throw new NotSupportedException3(StringHelper.format("Tag type {0} is not supported",
                        MatrixMath.toSignatureString(signature)));
        }
    }
}
