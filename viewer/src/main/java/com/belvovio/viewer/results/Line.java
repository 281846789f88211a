package com.belvovio.viewer.results;

import java.util.List;

/**
 * A line of page text with its bounding box and words.
 */
public interface Line extends TextElement<String> {
    /**
     * Gets the line text.
     */
    String getLine();

    /**
     * Gets the words of the line.
     */
    List<Word> getWords();
}
