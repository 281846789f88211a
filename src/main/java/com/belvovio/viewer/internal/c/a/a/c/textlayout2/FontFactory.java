/*
 * Builds a FontSpec whose size is the given length converted to points and tagged with the POINT
 * graphics unit, so the size is read as points.
 */
package com.belvovio.viewer.internal.c.a.a.c.textlayout2;

import com.belvovio.viewer.internal.drawing.FontSpec;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Length2;

public class FontFactory {
    public static FontSpec createFont(String familyName, Length2 length, int style) {
        return new FontSpec(familyName, length.getPoints(), style, GraphicsUnit.POINT.getValue());
    }
}
