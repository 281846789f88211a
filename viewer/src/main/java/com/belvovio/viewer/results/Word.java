package com.belvovio.viewer.results;

import java.util.List;

/**
 * A word of page text with its bounding box and characters.
 */
public interface Word extends TextElement<String> {
    /**
     * Gets the word.
     *
     * @return the word.
     */
    String getWord();

    /**
     * Gets the characters of the word.
     *
     * @return the characters.
     */
    List<Character> getCharacters();
}
