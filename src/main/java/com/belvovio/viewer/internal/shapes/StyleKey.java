/*
 * Builds comparable keys for a style from its flags and level, either from a StyleSheet entry by
 * index or from a CellFormat5.
 */
package com.belvovio.viewer.internal.shapes;

class StyleKey {

  BitFlags bits = new BitFlags(false);
  String name;
  int id;

  static StyleKey ofIndex(StyleSheet styleSheet, int idx) {
    StyleKey key = new StyleKey();
    key.bits.setBits(styleSheet.getStyles().get(idx).flags);
    if (key.bits.isSet()) {
      key.bits.setRange(1, 64);
    }
    key.name = NumberParser.toText(styleSheet.getStyles().get(idx).getLevel());
    key.id = styleSheet.getStyles().get(idx).getLevel();
    return key;
  }

  static StyleKey of(CellFormat5 xf) {
    StyleKey key = new StyleKey();
    key.bits.setBits(xf.flags);
    if (key.bits.isSet()) {
      key.bits.setRange(1, 64);
    }
    key.name = NumberParser.toText(xf.getLevel());
    key.id = xf.getLevel();
    return key;
  }

  /**
   * Two keys match when both are null, or when their bits do not differ and their names are equal;
   * id is not compared.
   */
  static boolean matches(StyleKey x, StyleKey y) {
    if (x == null && y == null)
      return true;
    if (x == null || y == null)
      return false;

    if (x.bits.differsFrom(y.bits))
      return false;
    if (!x.name.equals(y.name))
      return false;
    return true;
  }
}
