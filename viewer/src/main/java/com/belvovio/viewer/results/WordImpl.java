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
     */
    public WordImpl(String word, double x, double y, double width, double height,
                    List<Character> characters) {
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
