/*
 * Derives a double array from the decode array of the ImageReader2 it wraps. The array is built on
 * the first successful getWidths call and the cached array is returned afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.widths;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.xobject.ImageReader2;

public class GlyphWidthTable implements WidthSource {
    private ImageReader2 fontResource;
    private double[] widths;

    public GlyphWidthTable(ImageReader2 fontResource) {
        this.fontResource = fontResource;
    }
    
    @Override
    public ImageReader2 getFontResource() {
        return fontResource;
    }
    
    @Override
    public double[] getWidths() {
        // When the decode array is null nothing is cached and null is returned, so a later call
        // tries again.
        if ((widths == null) && (fontResource.getDecodeArray() != null)) {
            widths = new double[fontResource.getDecodeArray().size()];
            for (int i = 0; i < fontResource.getDecodeArray().size(); i++) {
                PdfObject item = fontResource.getDecodeArray().get(i);
                // Only PdfReal entries are copied. An entry of any other class leaves its slot at
                // 0.0, so indexes still line up with the decode array.
                if (item instanceof PdfReal) {
                    widths[i] = item.asNumber().toDouble();
                }
            }
        }
        return widths;
    }

}
