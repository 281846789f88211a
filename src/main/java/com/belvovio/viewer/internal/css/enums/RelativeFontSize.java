package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Sets the size relatively to inherited value (parent's font size). 
 */
public final class RelativeFontSize extends EnumHelper {
  static {
    // Larger is 0 and Smaller is 1; both are relative to the parent's font size, not absolute
    // sizes.
    register(new SimpleEnumInfo(RelativeFontSize.class, Integer.class) {
      {
        /**
         * Larger font size.
         */
        addConstant("Larger", 0L);

        /**
         * Smaller font size.
         */
        addConstant("Smaller", 1L);
      }
    });
  }

  /**
   * Initializes a new instance of the {@link RelativeFontSize} class.
   */
  private RelativeFontSize() {
  }
}
