package com.belvovio.viewer.internal.core.api.tools.base.text;

import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.drawing10.StyledFont;

import java.awt.Shape;

/**
 * Interface for entities that represent glyphs of font as shapes.
 */
public interface GlyphShape {
    /**
     * Outlines are placed at x, y; the second form takes the font to use.
     */
    Shape getOutline(float x, float y);
    Shape getOutlineWithFont(float x, float y, StyledFont font);

    void drawTo(Canvas2 canvas, float x, float y);

    /** Ascent of font. */
    float getAscent();
}
