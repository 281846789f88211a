package com.belvovio.viewer.internal.pdf;

/**
 * Represents character bounds info and other data about character.
 */
public final class CharacterInfo {
    private Point2D2 font;

    /**
     * The bounds of the character.
     */
    private Rectangle3 bounds;

    /**
     * Built within the package only; the bounds are stored and returned as given.
     */
    CharacterInfo(Point2D2 font, Rectangle3 bounds) {
        this.font = font;
        this.bounds = bounds;
    }

    public Rectangle3 getBounds() {
        return bounds;
    }

}
