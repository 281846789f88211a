/*
 * Builds a Font2 from a page descriptor by reading the family name from getLabel (normalised by
 * StringUtils) and the size from getRatio. The style is formed from the low bits of getPageCount.
 * FontRepository's default instance creates the font.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontRepository;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PageDescriptor;

public final class FontConverter {
    public static Font2 createFont(PageDescriptor pageDescriptor) {
        String fontFamily = StringUtils.normalize(pageDescriptor.getLabel());

        int fontStyle = 0x0000;
        // The switch has only a default branch, so every page index takes the same path.
        switch (pageDescriptor.getPageIndex()) {
            default:
                float fontSize = MathHelper.toFloat(pageDescriptor.getRatio());
                // Only bits 1, 2, 4 and 8 are copied, so other bits are dropped. For example, a
                // count of 0x0B sets bits 1, 2 and 8, giving style 11.
                if ((pageDescriptor.getPageCount() & 1) == 1) fontStyle |= 1;
                if ((pageDescriptor.getPageCount() & 2) == 2) fontStyle |= 2;
                if ((pageDescriptor.getPageCount() & 8) == 8) fontStyle |= 8;
                if ((pageDescriptor.getPageCount() & 4) == 4) fontStyle |= 4;
                return FontRepository.getDefaultInstance().createFont(fontFamily, fontSize, fontStyle);
        }
    }

    private FontConverter() {
    }
}
