package com.belvovio.viewer.results;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Default {@link Word}.
 */
public class WordImpl extends TextElementImpl<String> implements Word {
    private static final long serialVersionUID = 1L;

    private final List<Character> characters;

    /**
     * Creates a word.
     *
     * @param word       the word.
     * @param x          the x coordinate.
     * @param y          the y coordinate.
     * @param width      the width.
     * @param height     the height.
     * @param characters the characters.
     */
    public WordImpl(final String word, final double x, final double y, final double width, final double height,
                    final List<Character> characters) {
        super(word, x, y, width, height);
        this.characters = characters == null ? new ArrayList<>() : new ArrayList<>(characters);
    }

    @Override
    public String getWord() {
        return this.getValue();
    }

    @Override
    public List<Character> getCharacters() {
        return Collections.unmodifiableList(this.characters);
    }
}
