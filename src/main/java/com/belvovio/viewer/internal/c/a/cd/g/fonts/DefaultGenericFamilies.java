/*
 * Maps generic family ids to fixed font names and creates each family once, caching it per id.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fonts;

import com.belvovio.viewer.internal.font.fallback.FontFallback;
import com.belvovio.viewer.internal.geometry6.FontFamily2;

import java.util.HashMap;

public class DefaultGenericFamilies {
  private static final HashMap<Integer, FontFamily2> cache = new HashMap<Integer, FontFamily2>(3);

  public static FontFamily2 getGenericFamily(final int genericId) {
    // The result is stored as returned, so a null family is cached too and is not retried.
    if (!cache.containsKey(genericId)) {
      cache.put(genericId, createGenericFamily(genericId));
    }
    return cache.get(genericId);
  }

  private static FontFamily2 createGenericFamily(final int genericId) {
    String fontfamily;
    switch (genericId) {
      case 0:
        fontfamily = "Times New Roman";
        break;
      case 1:
        fontfamily = "Microsoft Sans Serif";
        break;
      // Any id other than 0 or 1 gets Courier New, but each such id has its own cache entry.
      default:
        fontfamily = "Courier New";
        break;
    }
    return FontFallback.tryCreateFont(fontfamily);
  }
}
