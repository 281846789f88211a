/*
 * Maps generic kinds to installed families by reading PANOSE data from each face. Key 2 gets the
 * first family whose proportion is 9, key 1 the first with serif style 11, 12 or 13, and key 0 the
 * first with any other serif style except 1. One scan of SystemFontCollection fills all three
 * keys. Kinds left unfound are stored as null, so later lookups skip the scan.
 */
package com.belvovio.viewer.internal.engine.core.shared.drawing.fontconfig;

import com.belvovio.viewer.internal.engine.core.shared.drawing.fontcollection.SystemFontCollection;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FontFamily2;
import com.belvovio.viewer.internal.font.cache2.GlyphMetrics2;
import com.belvovio.viewer.internal.engine.core.shared.drawing.typography.Panose;

import java.util.HashMap;

public class GenericFamilyIndex {
    private static HashMap<Integer, FontFamily2> indexMap = new HashMap<Integer, FontFamily2>(3);

    public static FontFamily2 getFamily(Integer fontFamily) {
        // After one populate, keys 0, 1 and 2 are always present. Only a key outside them, such as
        // 5, rescans the fonts on each call, and it still gets null.
        if (!GenericFamilyIndex.indexMap.containsKey(fontFamily)) {
            populate();
        }
        return GenericFamilyIndex.indexMap.get(fontFamily);
    }

    // Takes the first installed family found for each generic kind (0, 1, 2) by its PANOSE data.
    private static void populate() {
        final SystemFontCollection families = new SystemFontCollection();
        int count = 0;
        for (final FontFamily2 family : families.getItems()) {
            final GlyphMetrics2 metrics = families.getHandle().findFace(family.getName(), 0);
            if (metrics != null) {
                final Panose panose = new Panose(metrics.getData());
                // This test is independent of the serif test below, so one family can fill key 2
                // and also key 0 or 1 in the same pass.
                if (panose.getProportion() == 9 && !GenericFamilyIndex.indexMap.containsKey(2)) {
                    GenericFamilyIndex.indexMap.put(2, family);
                    ++count;
                }
                if (panose.getSerifStyle() == 11 || panose.getSerifStyle() == 12 || panose.getSerifStyle() == 13) {
                    if (!GenericFamilyIndex.indexMap.containsKey(1)) {
                        GenericFamilyIndex.indexMap.put(1, family);
                        ++count;
                    }
                } else if (panose.getSerifStyle() != 1 && !GenericFamilyIndex.indexMap.containsKey(0)) {
                    GenericFamilyIndex.indexMap.put(0, family);
                    ++count;
                }
            }
            // count rises only when a key is first filled, so reaching 3 means all three keys are
            // set and the scan can end early.
            if (count >= 3) {
                break;
            }
        }
        if (count < 3) {
            if (!GenericFamilyIndex.indexMap.containsKey(2)) {
                GenericFamilyIndex.indexMap.put(2, null);
            }
            if (!GenericFamilyIndex.indexMap.containsKey(1)) {
                GenericFamilyIndex.indexMap.put(1, null);
            }
            if (!GenericFamilyIndex.indexMap.containsKey(0)) {
                GenericFamilyIndex.indexMap.put(0, null);
            }
        }
    }
}
