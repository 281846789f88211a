/*
 * Key made of a DrColor2 value and an index, plus a revision counter that takes no part in
 * equality or hashing. Objects that differ only in revision are therefore equal.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;

class StyleKey3 {
  DrColor2 value;
  int index;
  private int revision;

  StyleKey3() {}

  /**
   * Rebuilds the color from its ARGB int instead of sharing it. The revision is not copied and
   * starts at 0.
   */
  StyleKey3(StyleKey3 other) {
    value = new DrColor2(other.value.toArgb());
    index = other.index;
  }

  /**
   * Requires the exact class StyleKey3, so an instance of a subclass never equals one.
   */
  @Override
  public boolean equals(Object obj) {
    if ((obj == null) || (obj.getClass() != StyleKey3.class)) {
      return false;
    }

    StyleKey3 other = (StyleKey3) obj;
    return (other.index == index) && (value.equals(other.value));
  }

  /**
   * Index 2 with ARGB 5 gives 31 * 2 + 5 = 67; a null value contributes 0.
   */
  @Override
  public int hashCode() {
    return 31 * index + (value == null ? 0 : value.toArgb());
  }

  final int getRevision() {
    return revision;
  }

  final void setRevision(int value) {
    revision = value;
  }
}
