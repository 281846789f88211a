/*
 * Holds a border's type, size and spacing as small integer codes, with value equality and
 * conversion into a BorderInfo. Subclasses set the codes through package-level setters and copy
 * them with copyTo; the setters accept any int, and the valid ranges are enforced only when
 * toBorder runs.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.BorderInfo;

abstract class BorderBase {

  /**
   * Defaults are size 1, type 0 and space 1, so a fresh instance converts without error.
   */
  private int size = 1;
  private int type = 0;
  private int space = 1;

  protected final void copyTo(BorderBase other) {
    other.size  = this.size;
    other.space = this.space;
    other.type   = this.type;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Requires exactly the same class, so two different subclasses holding equal codes still
    // compare unequal.
    if (!ArchiveUtil.sameClass(this, obj)) {
      return false;
    }
    BorderBase other = (BorderBase) obj;
    return other.type == type &&
           other.size  == size &&
           other.space == space;
  }

  @Override
  public int hashCode() {
    // XOR of the three codes keeps equal objects equal in hash, e.g. type 0, size 1, space 1 gives
    // 0.
    return type ^ size ^ space;
  }

  /**
   * Each code goes through a switch that returns it unchanged when in range (type 0 to 5, size and
   * space 0 to 2) and throws IllegalArgumentException otherwise, so a size of 3 stored earlier
   * fails only here.
   */
  protected final BorderInfo toBorder() {
    BorderInfo q = new BorderInfo();
    q.setType  (toBorderType(type));
    q.setWidth (toBorderSize(size));
    q.setSpace (toBorderSpace(space));
    return q;
  }

  private static int toBorderType(int value) {
    switch (value) {
      case  0: return   0;
      case  1: return   1;
      case  2: return   2;
      case  3: return   3;
      case  4: return   4;
      case  5: return   5;

      default:
        throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: type");
    }
  }

  private static int toBorderSize(int value) {
    switch (value) {
      case  0: return  0;
      case  1: return  1;
      case  2: return  2;

      default:
        throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: size");
    }
  }

  private static int toBorderSpace(int value) {
    switch (value) {
      case  0: return  0;
      case  1: return  1;
      case  2: return  2;

      default:
        throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: size");
    }
  }

  final int getSize() {
    return size;
  }

  final void setSize(int value) {
    size = value;
  }

  final int getSpace() {
    return space;
  }

  final void setSpace(int value) {
    space = value;
  }

  final int getType() {
    return type;
  }

  final void setType(int value) {
    type = value;
  }

}
