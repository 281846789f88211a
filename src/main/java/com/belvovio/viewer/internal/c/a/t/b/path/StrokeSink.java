/*
 * Declares the operations a stroke consumer must accept: building a path point by point, filling
 * and stroking it with Attributes, saving, restoring, resetting and flushing drawing state,
 * opening and closing layers, and drawing text, glyph data and styled shape groups. No call order
 * or behaviour is fixed here; that is left to implementations and their callers.
 */
package com.belvovio.viewer.internal.c.a.t.b.path;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.c.a.t.b.layout2.Attributes;
import com.belvovio.viewer.internal.shapes4.Clip;
import com.belvovio.viewer.internal.shapes4.StyledGroup;
import com.belvovio.viewer.internal.shapes4.TextNode;

import java.util.LinkedList;
import java.util.Map;

public interface StrokeSink {
    void setFillRule(int fillRule);

    void closePath();

    void moveTo(float x, float y);

    void lineTo(float x, float y, Attributes attributes);

    void endPath();

    void setPaint(Attributes attributes);

    void beginLayer();

    void setStyle(FloatRectangle rectangle);

    void restoreState();

    void fillPath(Attributes attributes);

    void saveState();

    void drawArc(float extent, Attributes attributes);

    void endLayer();

    void setStrokeGeometry(Clip clip);

    void strokeEnd();

    void drawStroke(float width, Attributes attributes, boolean closed);

    void resetState();

    void drawText(String text, Attributes attributes);

    /**
     * Glyphs arrive as raw bytes together with their origin, size, and bold, italic and vertical
     * flags.
     */
    void drawGlyphs(FloatPoint origin, FloatSize size, byte[] data, boolean bold, boolean italic, boolean vertical, Attributes attributes);

    void drawShape(StyledGroup group, Map<TextNode, Integer> indices);

    void strokePath(Attributes attributes);

    void flushState();

    /**
     * Layers are keyed by integer, each holding an ordered list of rectangles.
     */
    void setLayers(Map<Integer, LinkedList<FloatRectangle>> layers);

    /**
     * A two-level lookup: an integer key, then a rectangle for each Clip.
     */
    void setCache(Map<Integer, Map<Clip, FloatRectangle>> cache);
}
