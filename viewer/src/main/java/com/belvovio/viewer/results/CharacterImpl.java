package com.belvovio.viewer.results;

/**
 * Default {@link Character}.
 */
public class CharacterImpl extends TextElementImpl<java.lang.Character> implements Character {
    private static final long serialVersionUID = 1L;

    /**
     * Creates a character.
     */
    public CharacterImpl(char character, double x, double y, double width, double height) {
        super(character, x, y, width, height);
    }

    @Override
    public char getCharacter() {
        return this.getValue();
    }
}
