/*
 * Lazily fills a static table of font families under keys 0, 1 and 2, chosen by PANOSE values read
 * from each family's first face. getFamily runs populate whenever the requested key is absent.
 * populate walks the families listed by FontSource in their given order and gives each slot to the
 * first family that passes that slot's test, stopping once all three are filled.
 */
package com.belvovio.viewer.internal.ported.platform.system.base.genericfonts;

import com.belvovio.viewer.internal.drawing10.FontFamily2;
import com.belvovio.viewer.internal.font.table.FontFace;
import com.belvovio.viewer.internal.ported.platform.system.base.fontsources.FontSource;
import com.belvovio.viewer.internal.fonts.panose.Panose;

import java.util.HashMap;

public class FontFamilyResolver
{
    private static HashMap<Integer, FontFamily2> families = new HashMap<Integer, FontFamily2>(3);

    public static FontFamily2 getFamily(Integer key)
    {
        // A key other than 0, 1 or 2 is never stored, so each such call rescans the fonts and then
        // returns null.
        if (!families.containsKey(key))
        {
            populate();
        }
        return families.get(key);
    }

    private static void populate()
    {
        FontSource source = new FontSource();
        int requiredCount = 3;
        int counters = 0;
        for (FontFamily2 family : source.getFamilies())
        {
            FontFace fontFace = source.getFontRegistry().findFontFace(family.getName(), 0);
            if (fontFace != null)
            {
                Panose panose = new Panose(fontFace.getData());
                // Slot 2 takes the first face with proportion 9; this test is separate from the
                // serif tests, so one family can fill slot 2 and also slot 1 or 0.
                if (panose.getProportion() == 9 && !families.containsKey(2))
                {
                    families.put(2, family);
                    counters++;
                }

                // Serif style 11, 12 or 13 goes to slot 1 and never to slot 0, even when slot 1 is
                // already taken; any other style except 1 fills slot 0, so style 1 fills neither.
                if (panose.getSerifStyle() == 11 ||
                    panose.getSerifStyle() == 12 ||
                    panose.getSerifStyle() == 13)
                {
                    if (!families.containsKey(1))
                    {
                        families.put(1, family);
                        counters++;
                    }
                }
                else if ((panose.getSerifStyle() != 1) &&
                         !families.containsKey(0))
                {
                    families.put(0, family);
                    counters++;
                }

                // counters rises only when a slot is newly filled, so reaching 3 means every slot
                // is set.
                if (counters >= requiredCount)
                {
                    break;
                }
            }
        }
        if (counters < requiredCount)
        {
            // Missing entries are stored as null so later lookups do not scan the fonts again.
            if (!families.containsKey(2))
            {
                families.put(2, null);
            }
            if (!families.containsKey(1))
            {
                families.put(1, null);
            }
            if (!families.containsKey(0))
            {
                families.put(0, null);
            }
        }
    }
}
