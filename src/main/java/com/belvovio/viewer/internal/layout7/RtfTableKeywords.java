/*
 * Two-way tables between RTF table control words and numeric codes. Each lookup takes either a
 * keyword or a code. Where a boolean flag is present, true selects the table-style (\ts) map and
 * false the cell (\cl) map. Text direction exists only for cells, and conditional formats and
 * borders can only be looked up by code here.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.KeywordMap;

final class RtfTableKeywords {
  private static KeywordMap cellVertAlignMap = new KeywordMap();
  private static KeywordMap tableVertAlignMap = new KeywordMap();
  private static KeywordMap cellTextDirectionMap = new KeywordMap();
  private static KeywordMap cellShadingMap = new KeywordMap();
  private static KeywordMap tableShadingMap = new KeywordMap();
  private static KeywordMap tableConditionalMap = new KeywordMap();
  private static KeywordMap cellBorderMap = new KeywordMap();
  private static KeywordMap tableBorderMap = new KeywordMap();

  static {
    // Top, center and bottom alignment become 0, 1 and 2.
    cellVertAlignMap.put("\\clvertalt", 0);
    cellVertAlignMap.put("\\clvertalc", 1);
    cellVertAlignMap.put("\\clvertalb", 2);
    tableVertAlignMap.put("\\tsvertalt", 0);
    tableVertAlignMap.put("\\tsvertalc", 1);
    tableVertAlignMap.put("\\tsvertalb", 2);
    // No keyword is registered under code 2, so getTextDirectionName(2) gets a code with no entry.
    cellTextDirectionMap.put("\\cltxlrtb", 0);
    cellTextDirectionMap.put("\\cltxbtlr", 3);
    cellTextDirectionMap.put("\\cltxtbrl", 1);
    cellTextDirectionMap.put("\\cltxlrtbv", 4);
    cellTextDirectionMap.put("\\cltxtbrlv", 5);
    // Pattern fills take codes 20 to 25, and their dark (dk) variants take 14 to 19, both in the
    // same order: horizontal, vertical, forward diagonal, backward diagonal, cross and diagonal
    // cross.
    cellShadingMap.put("\\clbghoriz", 20);
    cellShadingMap.put("\\clbgvert", 21);
    cellShadingMap.put("\\clbgfdiag", 22);
    cellShadingMap.put("\\clbgbdiag", 23);
    cellShadingMap.put("\\clbgcross", 24);
    cellShadingMap.put("\\clbgdcross", 25);
    cellShadingMap.put("\\clbgdkhor", 14);
    cellShadingMap.put("\\clbgdkvert", 15);
    cellShadingMap.put("\\clbgdkfdiag", 16);
    cellShadingMap.put("\\clbgdkbdiag", 17);
    cellShadingMap.put("\\clbgdkcross", 18);
    cellShadingMap.put("\\clbgdkdcross", 19);
    tableShadingMap.put("\\tsbghoriz", 20);
    tableShadingMap.put("\\tsbgvert", 21);
    tableShadingMap.put("\\tsbgfdiag", 22);
    tableShadingMap.put("\\tsbgbdiag", 23);
    tableShadingMap.put("\\tsbgcross", 24);
    tableShadingMap.put("\\tsbgdcross", 25);
    tableShadingMap.put("\\tsbgdkhor", 14);
    tableShadingMap.put("\\tsbgdkvert", 15);
    tableShadingMap.put("\\tsbgdkfdiag", 16);
    tableShadingMap.put("\\tsbgdkbdiag", 17);
    tableShadingMap.put("\\tsbgdkcross", 18);
    tableShadingMap.put("\\tsbgdkdcross", 19);
    // Banding, first and last row or column, and the four corner cells take codes 1 to 12. Code 0
    // is registered with the empty keyword, matching the default that getConditionalName passes.
    tableConditionalMap.put("\\tscbandhorzodd", 5);
    tableConditionalMap.put("\\tscbandvertodd", 6);
    tableConditionalMap.put("\\tscbandhorzeven", 7);
    tableConditionalMap.put("\\tscbandverteven", 8);
    tableConditionalMap.put("\\tscfirstcol", 2);
    tableConditionalMap.put("\\tscfirstrow", 1);
    tableConditionalMap.put("\\tsclastcol", 4);
    tableConditionalMap.put("\\tsclastrow", 3);
    tableConditionalMap.put("\\tscnecell", 10);
    tableConditionalMap.put("\\tscnwcell", 9);
    tableConditionalMap.put("\\tscsecell", 12);
    tableConditionalMap.put("\\tscswcell", 11);
    tableConditionalMap.put("", 0);
    // Cell sides top, left, bottom and right map to 3110, 3120, 3130 and 3140, and the two
    // diagonals to 3150 and 3160.
    cellBorderMap.put("\\clbrdrl", 3120);
    cellBorderMap.put("\\clbrdrr", 3140);
    cellBorderMap.put("\\clbrdrt", 3110);
    cellBorderMap.put("\\clbrdrb", 3130);
    cellBorderMap.put("\\cldgll", 3160);
    cellBorderMap.put("\\cldglu", 3150);
    tableBorderMap.put("\\tsbrdrl", 3120);
    tableBorderMap.put("\\tsbrdrr", 3140);
    tableBorderMap.put("\\tsbrdrt", 3110);
    tableBorderMap.put("\\tsbrdrb", 3130);
    // Table styles pair \tsbrdrdgl with 3150 and \tsbrdrdgr with 3160. They also add inside
    // horizontal and vertical borders, 3200 and 3210, which have no cell keyword.
    tableBorderMap.put("\\tsbrdrdgr", 3160);
    tableBorderMap.put("\\tsbrdrdgl", 3150);
    tableBorderMap.put("\\tsbrdrh", 3200);
    tableBorderMap.put("\\tsbrdrv", 3210);
  }

  static int getVertAlignCode(String driver, boolean flag) {
    if (flag) {
      return tableVertAlignMap.getCode(driver);
    }
    return cellVertAlignMap.getCode(driver);
  }

  static String getVertAlignName(int code, boolean flag) {
    if (flag) {
      return tableVertAlignMap.getName(code);
    }
    return cellVertAlignMap.getName(code);
  }

  static int getTextDirectionCode(String keyword) {
    return cellTextDirectionMap.getCode(keyword);
  }

  static String getTextDirectionName(int code) {
    return cellTextDirectionMap.getName(code);
  }

  static int getShadingCode(String driver, boolean flag) {
    if (flag) {
      return tableShadingMap.getCode(driver);
    }
    return cellShadingMap.getCode(driver);
  }

  static String getShadingName(int code, boolean flag) {
    if (flag) {
      return tableShadingMap.getName(code);
    }
    return cellShadingMap.getName(code);
  }

  static String getConditionalName(int code) {
    return tableConditionalMap.getName(code, "");
  }

  static String getBorderName(int code, boolean flag) {
    if (flag) {
      return tableBorderMap.getName(code);
    }
    return cellBorderMap.getName(code);
  }
}
