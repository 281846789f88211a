/*
 * Typed accessors over the inherited property store for a symbol character, font id and size, each
 * under its own numeric key, with getType reporting 15.
 */
package com.belvovio.viewer.internal.layout7;

final class CharacterFormat extends NodeFilter2 {
  @Override
  final int getType() {
    return 15;
  }

  final char getSymbolChar() {
    return (Character) this.getProperty(15280);
  }

  final void setSymbolChar(char value) {
    // Each setter's third argument tells whether the value differs from its own constant: this
    // character here, 1 for the font id and 0 for the size.
    this.setProperty(15280, value, value != '\u23df');
  }

  final int getSymbolFontId() {
    return (Integer) this.getProperty(15290);
  }

  final void setSymbolFontId(int value) {
    this.setProperty(15290, value, value != 1);
  }

  final int getSymbolSize() {
    return (Integer) this.getProperty(15300);
  }

  final void setSymbolSize(int value) {
    this.setProperty(15300, value, value != 0);
  }
}
