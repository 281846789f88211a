/*
 * Maps a tag type signature to a new, unread tag object of the matching class; the caller must
 * call readFrom afterwards to fill it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class TagFactory {
    public static TagBase createTag(int typeSignature) {
        switch (typeSignature) {
            // 'XYZ ' yields MatrixTag, 'curv' yields CurveTag and 'para' yields
            // ParametricCurveTag. Each of the four LUT signatures maps to the class whose
            // checkSignature accepts it.
            case 1482250784:
                return new MatrixTag();
            case 1668641398:
                return new CurveTag();
            case 1832993312:
                return new LutBToATag();
            case 1833058592:
                return new LutAToBTag();
            case 1835430961:
                return new Lut8Tag();
            case 1835430962:
                return new Lut16Tag();
            case 1885434465:
                return new ParametricCurveTag();
            default:
                // Unknown signatures throw, naming the type through ColorUtils.tagTypeName, so
                // callers such as IccProfileReader fail instead of receiving null.
                throw new NotSupportedException2(
                        Strings.format("Tag type {0} is not supported", new Object[]{
                                ColorUtils.tagTypeName(typeSignature)})
                );
        }
    }
}
