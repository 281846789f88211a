/*
 * Maps a tag type signature to a new, still empty tag object of the matching class; the caller
 * then positions an IccReader at the tag and calls readFrom. Each case returns a fresh instance,
 * so no tag object is shared. Any other signature raises NotSupportedException, naming the
 * signature as text through IccUtils.signatureToString.
 */
package com.belvovio.viewer.internal.c.a.n.internal.icc;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotSupportedException;

class IccTagFactory
{
    public static IccTag create(final int signature) {
        switch (signature) {
            case 1885434465: {
                return new ParametricCurveTag();
            }
            case 1668641398: {
                return new CurveTag();
            }
            case 1833058592: {
                return new LutBToATag();
            }
            case 1832993312: {
                return new LutAToBTag();
            }
            case 1835430961: {
                return new Lut8Tag();
            }
            case 1835430962: {
                return new Lut16Tag();
            }
            case 1482250784: {
                return new XyzTag();
            }
            default: {
                throw new NotSupportedException(StringUtils.format("Tag type {0} is not supported", new Object[] { IccUtils.signatureToString(signature) }));
            }
        }
    }
}
