/*
 * Maps a tag type signature to a new, unread object of the tag class that parses it, leaving the
 * reading to the caller; two signatures share MatrixTag.
 */
package com.belvovio.viewer.internal.c.a.i.internal.icc.tags;

import com.belvovio.viewer.internal.core.drawing.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.IccMath;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

final class TagFactory {
    public static IccTag createTag(int signature) {
        switch (signature) {
            case 1482250784:
                return new XyzTag();
            case 1667785060:
            case 1936077618:
                return new MatrixTag();
            case 1668641398:
                return new CurveTag();
            case 1832993312:
                return new LutAtoBTag();
            case 1833058592:
                return new LutBtoATag();
            case 1835430961:
                return new Lut8Tag();
            case 1835430962:
                return new Lut16Tag();
            case 1885434465:
                return new ParametricCurveTag();
            case 1936287520:
                return new SignatureTag();
            default:
                // For a signature that tagTypeName does not list, tagTypeName throws its own
                // NotSupportedException first, so the message becomes "Invalid TagTypeSignature".
                throw new NotSupportedException(StringHelper.format("Tag type {0} is not supported", new Object[]{IccMath.tagTypeName(signature)}));
        }
    }

    private TagFactory() {
    }
}
