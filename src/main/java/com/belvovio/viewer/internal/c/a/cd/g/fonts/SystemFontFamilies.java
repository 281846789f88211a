/*
 * Assigns serif, sans-serif and monospace slots from the installed fonts by their Panose values,
 * scanning once on the first miss and caching the picks.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fonts;

import com.belvovio.viewer.internal.core.common.runtime.system.fonts.DefaultFontCollection;
import com.belvovio.viewer.internal.panose.Panose;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.FontEntry;
import com.belvovio.viewer.internal.geometry6.FontFamily2;

import java.util.HashMap;

public class SystemFontFamilies {
  // keys: 0 serif, 1 sans-serif, 2 monospace
  private static final HashMap<Integer, FontFamily2> cache = new HashMap<Integer, FontFamily2>(3);

  public static FontFamily2 getFamily(final Integer genericId) {
    if (!cache.containsKey(genericId)) {
      // Ids outside 0 to 2 are never filled, so each lookup of one rescans and returns null.
      scanSystemFonts();
    }
    return cache.get(genericId);
  }

  private static void scanSystemFonts() {
    DefaultFontCollection fontCollection = new DefaultFontCollection();
    int numFound = 0;
    for (FontFamily2 family : fontCollection.getFamilies()) {
      FontEntry entry =
          fontCollection.getFontCache().findFont(family.getName(), 0);
      if (entry != null) {
        Panose p = new Panose(entry.getPanoseBytes());
        // Proportion 9 fills slot 2; serif style 11, 12 or 13 fills slot 1; any other style except
        // 1 fills slot 0. One family can take slot 2 and one other slot, and earlier families win.
        if (p.getProportion() == 9 && !cache.containsKey(2)) {
          cache.put(2, family);
          numFound++;
        }
        if (p.getSerifStyle() == 11 || p.getSerifStyle() == 12 || p.getSerifStyle() == 13) {
          if (!cache.containsKey(1)) {
            cache.put(1, family);
            numFound++;
          }
        } else if (p.getSerifStyle() != 1 && !cache.containsKey(0)) {
          cache.put(0, family);
          numFound++;
        }

        if (numFound >= 3) {
          break;
        }
      }
    }

    // Unfilled slots get null, so later lookups of 0, 1 or 2 skip the rescan.
    if (numFound < 3) {
      if (!cache.containsKey(2)) {
        cache.put(2, null);
      }
      if (!cache.containsKey(1)) {
        cache.put(1, null);
      }
      if (!cache.containsKey(0)) {
        cache.put(0, null);
      }
    }
  }
}
