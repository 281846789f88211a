package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Maps border style names to int values and back.
 */
public class BorderStyleMapper {
  /**
   * Mapped border styles values.
   */
  private static final StringIndex borderStyleNames = new StringIndex(1, new String[] {
      "none",
    "single",
    "thick",
    "double",
    "hairline",
    "dot",
    "dash",
    "dotDash",
    "dashDotDot",
    "triple",
    "thinThickSmall",
    "thickThinSmall",
    "thickBetweenThinSmall",
    "thinThick",
    "thickThin",
    "thickBetweenThin",
    "thinThickLarge",
    "thickThinLarge",
    "thickBetweenThinLarge",
    "wave",
    "doubleWave",
    "dashedSmall",
    "dashDotStroked",
    "threeDEmboss",
    "threeDEngrave",
    "HTMLOutset",
    "HTMLInset",
  });

  /**
   * Parse string text of the border style
   * 
   * @param style Border style string value.
   * 
   * @return The border style value of specified string text.
   */
  public static int parseBorder(String style) {
    // Names not in the table map to 0 instead of indexOf's miss value.
    return borderStyleNames.contains(style)
      ? borderStyleNames.indexOf(style)
      : (int)0;
  }

  /**
   * Format the border style to the string text
   * 
   * @param dashStyle The border style value.
   * 
   * @return The formatted border style string text.
   */
  public static String formatBorder(int dashStyle) {
    // The reverse lookup for parseBorder on known names.
    return borderStyleNames.nameAt(dashStyle);
  }
}
