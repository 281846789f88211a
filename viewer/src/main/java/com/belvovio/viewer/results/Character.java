package com.belvovio.viewer.results;

/**
 * A character of page text with its bounding box.
 */
public interface Character extends TextElement<java.lang.Character> {
    /**
     * Gets the character.
     */
    char getCharacter();
}
