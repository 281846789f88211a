/*
 * Orders CSS property names for output. Names in the fixed list sort by their list position, then
 * unlisted names with the "-aw-" prefix, then other unlisted names; the last two groups sort by
 * invariant-culture string comparison.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.model.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.document.model.internal.OrderedDictionary;

import java.util.Comparator;

final class CssPropertyComparator implements Comparator {
  /**
   * Maps each listed name to its 1-based list position. It is filled by the static block, which
   * must run after both field initializers.
   */
  private static OrderedDictionary<String, Integer> PROPERTY_ORDER = new OrderedDictionary();
  private static String[] PROPERTY_NAMES = {"size", "width", "height", "margin", "margin-top", "margin-right", "margin-left", "margin-bottom", "text-indent", "text-align", "page-break-before", "page-break-inside", "page-break-after", "line-height", "widows", "orphans", "writing-mode", "border", "border-style", "border-width", "border-color", "border-top", "border-top-style", "border-top-width", "border-top-color", "border-right", "border-right-style", "border-right-width", "border-right-color", "border-left", "border-left-style", "border-left-width", "border-left-color", "border-bottom", "border-bottom-style", "border-bottom-width", "border-bottom-color", "padding", "padding-top", "padding-right", "padding-left", "padding-bottom", "font", "font-family", "font-size", "font-weight", "font-style", "font-variant", "text-decoration", "text-transform", "letter-spacing", "vertical-align", "color", "background", "background-color", "display", "list-style", "list-style-type", "list-style-image", "list-style-position", "src"};

  private static int compareNames(String first, String second) {
    // Unlisted names get Integer.MAX_VALUE, so any listed name compares lower than any unlisted
    // one.
    int xOrder = ArchiveUtil.getOrDefault(PROPERTY_ORDER, first, Integer.MAX_VALUE);
    int yOrder = ArchiveUtil.getOrDefault(PROPERTY_ORDER, second, Integer.MAX_VALUE);

    if (xOrder == Integer.MAX_VALUE && yOrder == Integer.MAX_VALUE) {
      boolean xIsCust = StringUtil.startsWith(first, "-aw-", MatchOptions.ORDINAL);
      if (xIsCust == StringUtil.startsWith(second, "-aw-", MatchOptions.ORDINAL)) {
        return StringUtil.compare(first, second, MatchOptions.INVARIANT_CULTURE);
      } else {
        // Only one of the names has the prefix: "-aw-x" against "zoom" returns -1, so the prefixed
        // name comes first.
        return xIsCust ? -1 : 1;
      }
    } else {
      // At least one name is listed: "size" (1) against "width" (2) gives a negative result.
      return ArchiveUtil.compare(xOrder, yOrder);
    }
  }

  @Override
  public final int compare(Object x, Object y) {
    return compareNames((String) x, (String) y);
  }

  static {
    int index = 0;
    for (String name : PROPERTY_NAMES) {
      // The pre-increment starts ranks at 1, so "size" gets 1.
      PROPERTY_ORDER.add(name, ++index);
    }
  }
}
