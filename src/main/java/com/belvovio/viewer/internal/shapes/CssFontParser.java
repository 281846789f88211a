/*
 * Parses a space-separated CSS font shorthand into a FontInfo3 by testing each token in a fixed
 * order: italic keyword, then weight keyword, then length, and otherwise font family. Keyword
 * tests and size lookups share the FONT_KEYWORDS table. Their switch cases are positions in that
 * array, so inserting or reordering entries there shifts every case after it. resolveFontSize and
 * getSizeKeywordScale turn numeric and keyword sizes into points or scale factors.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.codec.regex.RegexSplitter;
import com.belvovio.viewer.internal.shapes.helpers.switches.KeywordIndex;

class CssFontParser {

  /**
   * Positions 0–11 are weight keywords, 12–18 the legacy size numbers 1 to 7, 19–27 size keywords,
   * and 28–29 generic names that are skipped as family names.
   */
  private static final KeywordIndex FONT_KEYWORDS = new KeywordIndex(new String[]{"bold", "bolder", "lighter",
      "100", "200", "300", "400", "500", "600", "700", "800", "900", "1", "2", "3", "4", "5", "6", "7", "xx-small",
      "x-small", "small", "medium", "large", "x-large", "xx-large", "larger", "smaller", "monospace", "inherit"});

  public static void applyFontShorthand(FontInfo3 font, String value) {

    // A value with no space, such as a lone "bold", changes nothing. For example, "italic bold
    // 12pt Arial" sets italic, bold, 12pt and the name Arial.
    if (value.indexOf(" ") != -1) {

      String[] vals = com.belvovio.viewer.internal.shapes.common.lang.StringUtils.split(value, ' ');

      for (int i = 0; i < vals.length; i++) {
        String fperty = vals[i];

        // Order matters here: "700" is taken as a weight before the length test is reached. Every
        // token that matches nothing goes to applyFontFamily, so with several such tokens the last
        // accepted one sets the name.
        if (isItalicKeyword(fperty)) {
          applyItalic(font, fperty);
        }
        else if (isWeightKeyword(fperty)) {
          applyWeight(font, fperty);
        }
        else if (isLengthValue(fperty)) {
          applyFontSize(font, fperty);
        }
        else {
          applyFontFamily(fperty, font);
        }
      }
    }
  }

  /**
   * Only the suffix is checked, so "12pt" and "150%" qualify, as do the size keywords xx-small
   * through smaller.
   */
  public static boolean isLengthValue(String value) {
    return (value.endsWith("pt") || value.endsWith("px") || value.endsWith("in")
        || value.endsWith("%") || value.endsWith("em") || isSizeKeyword(value));
  }

  public static boolean isItalicKeyword(String value) {
    return ("italic".equals(value) || "oblique".equals(value));
  }

  public static boolean isWeightKeyword(String value) {
    // Cases 0–11 are bold, bolder, lighter and "100" through "900"; "normal" is not in the table,
    // so it returns false.
    switch (FONT_KEYWORDS.indexOf(value)) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
        return true;
      default:
        return false;
    }
  }

  public static void applyItalic(FontInfo3 font, String value) {
    font.setItalic(value.equals("italic") || value.equals("oblique"));
  }

  public static void applyWeight(FontInfo3 font, String value) {

    if ("inherit".equals(value)) {
      return; // Ignore
    }

    // "bold" and "bolder" both set bold, while "lighter" falls through to the default branch and
    // clears it.
    if (value.indexOf("bold") != -1) {
      font.setBold(true);
    }
    else if ("plain".equals(value)) {
      font.setBold(false);
    }
    else if ("normal".equals(value)) {
      font.setBold(false);
    }
    else if (CharHexUtils.isNumeric(value)) {

      try {
        int wht = NumberParser.parseInt(value);
        font.setBold(wht >= 700);
      }
      catch (Exception ex) {
        font.setBold(false);
      }

    }
    else {
      //Default value.
      font.setBold(false);
    }
  }

  public static void applyFontSize(FontInfo3 font, String value) {

    // Relative units are resolved against the font's base size; a result below 1 or above 409
    // points leaves the size unchanged.
    double fontSize = LengthParser.toPoints(font.getBaseFontSize(), value, 0);

    //Ignore the extremes.
    if (fontSize >= 1 && fontSize <= 409) {
      font.setFontSize(fontSize);
    }
  }

  /**
   * With defaultUnit 1 the number is returned unchanged, and any other nonzero unit converts it
   * with ratioToPoints at the current DPI. With 0, numbers above 7 are converted and the rest are
   * looked up as legacy sizes.
   */
  public static double resolveFontSize(String value, int defaultUnit) {

    double fs = NumberParser.parseDouble(value);

    if (defaultUnit != 0) {
      if (defaultUnit == 1) {
        return fs;
      }
      return UnitConverter.ratioToPoints(fs, UnitConverter.getDpi());
    }

    if (fs > 7.0) {
      return UnitConverter.ratioToPoints(fs, UnitConverter.getDpi());
    }

    // Matches the text "1" to "7": for example "3" gives 12 and "7" gives 36, while anything else,
    // such as "0", gives 10.
    switch (FONT_KEYWORDS.indexOf(value)) {
      case 12:
        return 7.5;
      case 13:
        return 10;
      case 14:
        return 12; 
      case 15:
        return 13.5;
      case 16:
        return 18;
      case 17:
        return 24;
      case 18:
        return 36;
      default:
        return 10;
    }
  }

  public static boolean isSizeKeyword(String value) {

    // Lower-cases first, so "X-Large" counts; cases 19–27 are xx-small through smaller.
    switch (FONT_KEYWORDS.indexOf(value.toLowerCase())) {
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
      case 27:
        return true;
      default:
        return false;
    }
  }

  public static double getSizeKeywordScale(String value) {

    // xx-small through xx-large grow from 0.8 to 3.6, larger gives 1.2, smaller gives 0.75, and
    // anything else gives 1.0.
    switch (FONT_KEYWORDS.indexOf(value.toLowerCase())) {
      case 19:
        return 0.8;
      case 20:
        return 1.0;
      case 21:
        return 1.2;
      case 22:
        return 1.4;
      case 23:
        return 1.8;
      case 24:
        return 2.4;
      case 25:
        return 3.6;
      case 26:
        return 1.2;
      case 27:
        return 0.75;
      default:
        return 1.0;
    }
  }

  public static void applyFontFamily(String value, FontInfo3 font) {
    //Apply a font family. Ignore invalid fonts.

    if (com.belvovio.viewer.internal.shapes.common.lang.StringUtils.isEmpty(value)) {
      return;
    }

    //Ignore values longer than 30 characters.
    if (value.length() > 30) {
      return;
    }

    //Ignore font expressions that contain parentheses or "--".
    if (value.indexOf("(") >= 0) {
      return;
    }
    if (value.indexOf(")") >= 0) {
      return;
    }
    if (value.indexOf("--") >= 0) {
      return;
    }

    // Quotes are stripped only after the length and parenthesis checks, so those checks count the
    // quote characters.
    value = com.belvovio.viewer.internal.shapes.common.lang.StringUtils.replace(value, "\"", "");
    value = com.belvovio.viewer.internal.shapes.common.lang.StringUtils.replace(value, "'", "");

    // Any run of whitespace, including the newline, becomes a single space.
    if (value.indexOf("\n") != -1) {
      RegexSplitter splitter = new RegexSplitter("[\\s]+");
      value = splitter.replace(value, " ");
    }

    String fontFamily = value;

    // Only the first name of a comma list is kept, so "Arial,Helvetica" sets Arial.
    String[] fonts = com.belvovio.viewer.internal.shapes.common.lang.StringUtils.split(fontFamily, ',');

    if (fonts.length > 1) {
      fontFamily = fonts[0];
    }

    switch (FONT_KEYWORDS.indexOf(fontFamily)) {
      //Generic keywords are not font names
      case 28:
      case 29:
        break;
      default:
        font.setName(fontFamily);
        break;
    }
  }

}
