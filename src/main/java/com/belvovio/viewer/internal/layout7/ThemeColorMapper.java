/*
 * Converts theme colour names to colour indexes 0 to 15 and back. toColorIndex accepts both short
 * names such as "dk1" and long scheme names such as "dark1". toString returns the short name for
 * an index and toSchemeName the long one. Given that NameIndex.indexOf returns a name's position
 * in the list, each name that toString or toSchemeName returns for 0 to 15 maps back to the same
 * index.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.StringUtil;

final class ThemeColorMapper {
  /**
   * Short and long names sit in pairs, except "dark1" and "dark2", the long names of "dk1" and
   * "dk2", which come last. The switch below relies on these positions, so reordering entries
   * changes the result.
   */
  private static final NameIndex themeNames = new NameIndex("accent1", "accent2", "accent3", "accent4", "accent5", "accent6", "dk1", "dk2", "folHlink", "followedHyperlink", "hlink", "hyperlink", "lt1", "light1", "lt2", "light2", "tx1", "text1", "text2", "tx2", "bg1", "background1", "bg2", "background2", "dark1", "dark2");

  static int toColorIndex(String name) {
    // Names that StringUtil.isNotEmpty rejects give -1, which toString turns back into the empty
    // string.
    if (!StringUtil.isNotEmpty(name)) {
      return -1;
    } else {
      // Each short and long pair shares one index; for example, "hlink" at position 10 and
      // "hyperlink" at 11 both give 10. "text2" comes before "tx2" in the list, but both give 13.
      switch (themeNames.indexOf(name)) {
        case 0:
          return 4;
        case 1:
          return 5;
        case 2:
          return 6;
        case 3:
          return 7;
        case 4:
          return 8;
        case 5:
          return 9;
        case 6:
          return 0;
        case 7:
          return 2;
        case 8:
        case 9:
          return 11;
        case 10:
        case 11:
          return 10;
        case 12:
        case 13:
          return 1;
        case 14:
        case 15:
          return 3;
        case 16:
        case 17:
          return 12;
        case 18:
        case 19:
          return 13;
        case 20:
        case 21:
          return 14;
        case 22:
        case 23:
          return 15;
        case 24:
          return 0;
        case 25:
          return 2;
        default:
          // A position with no case, such as that of an unknown name, gives 0, the same index as
          // "dk1".
          return 0;
      }
    }
  }

  static String toString(int color) {
    switch (color) {
      case -1:
        return "";
      case 0:
        return "dk1";
      case 1:
        return "lt1";
      case 2:
        return "dk2";
      case 3:
        return "lt2";
      case 4:
        return "accent1";
      case 5:
        return "accent2";
      case 6:
        return "accent3";
      case 7:
        return "accent4";
      case 8:
        return "accent5";
      case 9:
        return "accent6";
      case 10:
        return "hlink";
      case 11:
        return "folHlink";
      case 12:
        return "tx1";
      case 13:
        return "tx2";
      case 14:
        return "bg1";
      case 15:
        return "bg2";
      default:
        // Only -1 to 15 are accepted; any other value throws IllegalArgumentException.
        throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: color");
    }
  }

  static String toSchemeName(int position) {
    // Unlike toString there is no -1 case, so -1 also throws here.
    switch (position) {
      case 0:
        return "dark1";
      case 1:
        return "light1";
      case 2:
        return "dark2";
      case 3:
        return "light2";
      case 4:
        return "accent1";
      case 5:
        return "accent2";
      case 6:
        return "accent3";
      case 7:
        return "accent4";
      case 8:
        return "accent5";
      case 9:
        return "accent6";
      case 10:
        return "hyperlink";
      case 11:
        return "followedHyperlink";
      case 12:
        return "text1";
      case 13:
        return "text2";
      case 14:
        return "background1";
      case 15:
        return "background2";
      default:
        throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: color");
    }
  }
}
