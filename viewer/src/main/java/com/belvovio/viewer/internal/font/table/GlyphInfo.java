/*
 * Immutable record of one character with its width, height and depth, all fixed in the
 * constructor; width and height have getters, while depth is stored but has no getter in this
 * class.
 */
package com.belvovio.viewer.internal.font.table;

@SuppressWarnings("IntegerDivisionInFloatingPointContext")
public class GlyphInfo
{
    private final char character;
    private final int width;
    private final int height;
    private final int depth;

    public GlyphInfo(char character, int width, int height, int depth)
    {
        this.character = character;
        this.width = width;
        this.height = height;
        this.depth = depth;
    }

    public final char getCharacter()
    {
        return character;
    }

    /**
     * Width in abstract units.
     */
    public final int getWidth()
    {
        return width;
    }

    /**
     * Height in abstract units.
     */
    public final int getHeight()
    {
        return height;
    }
}
