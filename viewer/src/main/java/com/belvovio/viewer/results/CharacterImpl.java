package com.belvovio.viewer.results;

/**
 * Default {@link Character}.
 */
public class CharacterImpl extends TextElementImpl<java.lang.Character> implements Character {
    private static final long serialVersionUID = 1L;

    /**
     * Creates a character.
     *
     * @param character the character.
     * @param x         the x coordinate.
     * @param y         the y coordinate.
     * @param width     the width.
     * @param height    the height.
     */
    public CharacterImpl(final char character, final double x, final double y, final double width, final double height) {
        super(character, x, y, width, height);
    }

    @Override
    public char getCharacter() {
        return this.getValue();
    }
}
