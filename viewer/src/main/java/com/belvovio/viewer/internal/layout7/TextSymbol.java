/*
 * Holds a character together with its name and an enabled flag; all three are set once by the
 * constructor and only read after that.
 */
package com.belvovio.viewer.internal.layout7;

final class TextSymbol {

  TextSymbol(char character, String name, boolean enabled) {
    this.character = character;
    this.name = name;
    this.enabled = enabled;
  }

  final char getCharacter() {
    return character;
  }

  final String getName() {
    return name;
  }

  final boolean isEnabled() {
    return enabled;
  }

  private char character;

  private String name;

  private boolean enabled;
}
