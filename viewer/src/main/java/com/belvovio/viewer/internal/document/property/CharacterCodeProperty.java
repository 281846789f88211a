/*
 * Gets and sets a character code held as a String.
 */
package com.belvovio.viewer.internal.document.property;

public interface CharacterCodeProperty {

    String getCharacterCode();

    void setCharacterCode(String characterCode);
}
