package com.belvovio.viewer.internal.c.a.pd.internal.render4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.render.text.TextNodeRenderer;

/**
 * Represents a character positioning state that can be changed inside layout implementation.
 */
public class TextChar {
    /**
     * Is character visible?
     */
    public boolean visible;

    /**
     * Text node run.
     */
    public TextNodeRenderer run;

    /**
     * Character reference.
     */
    public char character;

    /**
     * Character index.
     */
    public int index;

    /**
     * Character x coordinate.
     */
    public float x;

    /**
     * Character y coordinate.
     */
    public float y;

    /**
     * Character rotation angle.
     */
    public float rotate;

    /**
     * New characters start visible. Index, x, y and rotate stay 0 until layout sets them.
     */
    public TextChar(TextNodeRenderer run, char ch) {
        this.run = run;
        this.visible = true;
        this.character = ch;
    }

    /**
     * Advance of the character (the horizontal distance whether the next character should be put).
     */
    public float getAdvance() {
        // The advance is read from the run's drawing state at call time, not cached.
        return run.getContext().getDrawingState().getCharAdvance(character);
    }

    /**
     * Returns the string representation of the object.
     */
    @Override
    public String toString() {
        // The format is character, x, y, index, for debugging output.
        return StringHelper.format("{0} x:{1} y:{2} index:{3}",
                new Object[]{this.character, this.x, this.y, this.index});
    }
}
