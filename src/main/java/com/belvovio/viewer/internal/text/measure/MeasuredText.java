/*
 * Describes one laid-out line or run of text: its glyph and char counts, advances and vertical
 * metrics, and how to draw it or build its outline and highlight shapes at a given baseline and
 * left edge.
 */
package com.belvovio.viewer.internal.text.measure;

import com.belvovio.viewer.internal.core.common.render.graphics.geometry6.Graphics2;
import com.belvovio.viewer.internal.geometry6.TextFont;

import java.awt.Shape;

public interface MeasuredText {

    public int getGlyphCount();

    public int getCharCount();

    public float getAdvance(int start, int end);

    public float getAscent();

    public float getDescent();

    public float getLeading();

    public float getHeight();

    public float getMaxWidth();

    public float getBaseline();

    public void draw(Graphics2 graphics2D, float baseline, float left);

    public Shape getOutline(float baseline, float left, TextFont font);

    public Shape getHighlight(float baseline, float left);
}
