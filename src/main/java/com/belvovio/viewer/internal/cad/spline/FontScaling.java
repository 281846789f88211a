/*
 * Turns a text height into a drawing size by multiplying it by a font-dependent factor. When
 * adjustWidth is set and the family isn't Cordia New, computeFontScale swaps the default factor
 * for units-per-em divided by a cached "AHLMN" measurement or by the leading. scaleToFont divides
 * the height back out, leaving just the factor.
 */
package com.belvovio.viewer.internal.cad.spline;

import com.belvovio.viewer.internal.font.truetype.FontFace;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public final class FontScaling {

    /**
     * Shared by all calls and keyed by font name, so each font is measured once.
     */
    private static Dictionary2<String, Short> fontWidthCache = new Dictionary2<>();

    public static float scaleToFont(FontFace font, double maxValue) {
        // maxValue cancels out, giving 1/scale, or 1/(0.9·scale) for the isocp families.
        return (float) (maxValue / computeFontScale(font, maxValue, true));
    }

    public static float computeFontScale(FontFace font, double maxValue, boolean adjustWidth) {
        String[] icpList = new String[]{"isocp", "isocp2", "isocp3", "isocpeur", "geniso"};
        String[] symbolList = new String[]{"Symath", "Symap", "Symeteo"};
        String[] cordiaList = new String[]{"Cordia New"};
        TextMeasure font2 = new TextMeasure(1.0f, 0, font);
        double scale = 1.38504159450531D;
        // do some special preset for some fonts
        if (adjustWidth) {
            short widthB;
            // Cordia New keeps the default scale
            if (ArrayUtils2.indexOf(cordiaList, font.getFamilyName()) < 0) {
                if (fontWidthCache == null) {
                    fontWidthCache = new Dictionary2<>();
                }

                // Locking keeps the lookup and the insert as one step across threads.
                synchronized (fontWidthCache) {
                    if (fontWidthCache.containsKey(font2.getFontName())) {
                        widthB = fontWidthCache.get_Item(font2.getFontName());
                    } else {
                        widthB = font2.getFont().getMaxValue("AHLMN");
                        fontWidthCache.set_Item(font2.getFontName(), widthB);
                    }
                }
                // Symbol families or a non-positive measurement fall back to the leading; if the
                // leading is 0 the default factor stays. Example: 2048 units per em over a width
                // of 1478 gives about 1.386.
                if (widthB > 0 && ArrayUtils2.indexOf(symbolList, font.getFamilyName()) < 0) {
                    scale = 1.0 * font2.getFont().getUnitsPerEm() / widthB;
                } else if (font2.getFont().getLeading() != 0) {
                    scale = 1.0 * font2.getFont().getUnitsPerEm() / font2.getFont().getLeading();
                }
            }
            String subname = Strings.normalizeCase(font.getFamilyName());
            // isocp fonts are made thinner
            if (ArrayUtils2.indexOf(icpList, subname) >= 0) {
                maxValue *= 0.9F;
            }
        }
        return (float) (maxValue * scale);
    }

}
