/*
 * Pair of integers fixed at construction and exposed only through getters, plus shared instances
 * for indents, spacing and none, each pairing major 20 or 19 with a minor code.
 */
package com.belvovio.viewer.internal.layout7;

final class UnitPair {
  public static UnitPair leftIndent = new UnitPair(20, 4);
  public static UnitPair rightIndent = new UnitPair(20, 6);
  public static UnitPair topSpacing = new UnitPair(20, 7);
  public static UnitPair bottomSpacing = new UnitPair(20, 5);
  public static UnitPair none = new UnitPair(19, 0);
  private int major;
  private int minor;

  public UnitPair(int major, int minor) {
    this.major = major;
    this.minor = minor;
  }

  public final int getMajor() {
    return this.major;
  }

  public final int getMinor() {
    return this.minor;
  }
}
