package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AutomaticModeMapper {
  /**
   * Mapped values of automatic mode.
   */
  private final static StringIndex modeMapper = new StringIndex(1, new String[] {
    "manual",
    "automatic",
    "semi-automatic"
    });

  /**
   * Parse string text to the Automatic mode value
   * 
   * @param text Automatic mode string text.
   * 
   * @return The Automatic mode value of the specified text.
   */
  public static int parseMode(String text) {
    // Text that is not in the table maps to 0 instead of to the value indexOf returns for a miss.
    return modeMapper.contains(text)
      ? modeMapper.indexOf(text)
      : (int)0;
  }

  /**
   * Format the Automatic mode value to the string text
   * 
   * @param mode The Automatic mode value.
   * 
   * @return The formatted Automatic mode string text.
   */
  public static String formatMode(int mode) {
    // The reverse lookup for parseMode on known names.
    return modeMapper.nameAt(mode);
  }
}
