/*
 * Holds two shared 64-entry byte tables, filled once by the static initializer when the class is
 * first used.
 */
package com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon;

public class CodeTables {
  /**
   * Public, static and not final, so a change to the array or its elements by any code is seen by
   * every later user.
   */
  public static byte[] sizeTable;

  public static byte[] codeTable;

  static {
    // Laid out nine per line, 64 entries in all, matching DecoderLimits.blockSize.
    CodeTables.sizeTable = new byte[] {
            (byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 2,
            (byte) 2, (byte) 2, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 2, (byte) 2,
            (byte) 2, (byte) 2, (byte) 4, (byte) 5, (byte) 7, (byte) 9, (byte) 2, (byte) 2, (byte) 2,
            (byte) 4, (byte) 5, (byte) 7, (byte) 9, (byte) 12, (byte) 3, (byte) 3, (byte) 4, (byte) 5,
            (byte) 8, (byte) 10, (byte) 12, (byte) 12, (byte) 4, (byte) 4, (byte) 5, (byte) 7, (byte) 10,
            (byte) 12, (byte) 12, (byte) 12, (byte) 5, (byte) 5, (byte) 7, (byte) 9, (byte) 12, (byte) 12,
            (byte) 12, (byte) 12, (byte) 6, (byte) 6, (byte) 9, (byte) 12, (byte) 12, (byte) 12, (byte) 12,
            (byte) 12
    };
    // Also 64 entries, eight per line. Read as an 8 by 8 grid it is symmetric, with the entry at
    // row r, column c equal to the one at row c, column r.
    CodeTables.codeTable = new byte[] {
            (byte) 7, (byte) 7, (byte) 13, (byte) 24, (byte) 20, (byte) 20, (byte) 17, (byte) 17,
            (byte) 7, (byte) 12, (byte) 16, (byte) 14, (byte) 14, (byte) 12, (byte) 12, (byte) 12,
            (byte) 13, (byte) 16, (byte) 14, (byte) 14, (byte) 12, (byte) 12, (byte) 12, (byte) 12,
            (byte) 24, (byte) 14, (byte) 14, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12,
            (byte) 20, (byte) 14, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12,
            (byte) 20, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12,
            (byte) 17, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12,
            (byte) 17, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12
    };
  }
}
