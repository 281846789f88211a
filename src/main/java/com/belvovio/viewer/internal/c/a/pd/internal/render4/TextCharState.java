package com.belvovio.viewer.internal.c.a.pd.internal.render4;

// Represents a character positioning state that can be changed inside layout implementation.

public class TextCharState {
    /**
     * Character reference.
     */
    private final TextChar target;

    public boolean absolute;

    /**
     * Set to true for visible characters.
     */
    public boolean visible;

    /**
     * Set to true if the position should be inherited from the previous character.
     */
    public boolean relative;

    /**
     * Set to true for start of new text chunk.
     */
    public boolean chunkStart;

    /**
     * Creates state object wrapper for origin renderer state.
     */
    public TextCharState(TextChar origin) {
        // The state wraps the origin without copying. Index, position and rotation setters write
        // straight through to it.
        this.target = origin;
        this.chunkStart = false;
        this.absolute = false;
        // The visible, relative, chunkStart and absolute flags live only here. TextChar.visible is
        // never changed through this wrapper.
        this.visible = true;
        this.relative = false;
    }

    /**
     * Character index.
     */
    public int getIndex() {
        return this.target.index;
    }

    /**
     * applyPositions reads this index back as a global offset into the layout arrays.
     */
    public void setIndex(int value) {
        this.target.index = value;
    }

    /**
     * X coordinate.
     */
    public float getX() {
        return this.target.x;
    }

    public void setX(float value) {
        this.target.x = value;
    }

    /**
     * Y coordinate.
     */
    public float getY() {
        return this.target.y;
    }

    public void setY(float value) {
        this.target.y = value;
    }

    public float getRotate() {
        return this.target.rotate;
    }

    public void setRotate(float value) {
        this.target.rotate = value;
    }

    /**
     * Advance of the character (the horizontal distance whether the next character should be put).
     */
    public float getAdvance() {
        return this.target.getAdvance();
    }

    /**
     * Returns the string representation of the object.
     */
    @Override
    public String toString() {
        return this.target.toString();
    }
}
