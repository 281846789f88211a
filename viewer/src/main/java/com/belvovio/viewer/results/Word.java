package com.belvovio.viewer.results;

import java.util.List;

/**
 * A word of page text with its bounding box and characters.
 */
public interface Word extends TextElement<String> {
    /**
     * Gets the word.
     */
    String getWord();

    /**
     * Gets the characters of the word.
     */
    List<Character> getCharacters();
}
