package com.belvovio.viewer.internal.c.a.pd.internal.drawing5;

/**
 * All state is static and shared by the whole process. These accessors do no synchronization.
 */
class CodecState {
  static private int level;
  static private boolean compact;
  static private boolean locked;
  static private int counter;

  static {
    reset();
  }

  /**
   * Resets level, compact flag and counter to their initial values.
   */
  static void reset() {
    // reset leaves locked alone, so locked is false only from its field default until set.
    level = 48;
    compact = true;
    counter = 0;
  }

  /**
   * Gets the buffer size: 256 at level 128 when not compact, else 4096.
   * @return the buffer size
   */
  static int getBufferSize() {
    // Only level 128 with compact false gives 256. After reset (level 48, compact true) the size
    // is 4096.
    if (level == 128 && !compact) {
      return 256;
    }
    else {
      return 4096;
    }
  }

  /**
   * Gets counter
   *
   * @return the counter
   */
  static int getCounter() {
    return counter;
  }

  /**
   * Sets counter
   *
   * @param value the counter
   */
  static void setCounter(int value) {
    counter = value;
  }

  /**
   * Gets codec level
   *
   * @return the codec level
   */
  static int getLevel() {
    return level;
  }

  /**
   * Sets codec level
   * @param value the codec level
   */
  static void setLevel(int value) {
    level = value;
  }

  /**
   * Gets the compact flag
   *
   * @return the compact flag
   */
  static boolean isCompact() {
    return compact;
  }

  /**
   * Sets compact flag
   *
   * @param value the compact flag
   */
  static void setCompact(boolean value) {
    compact = value;
  }

  /**
   * Gets the locked flag
   *
   * @return the locked flag
   */
  static boolean isLocked() {
    return locked;
  }

  /**
   * Sets the locked flag
   *
   * @param value the locked flag
   */
  static void setLocked(boolean value) {
    locked = value;
  }
}
