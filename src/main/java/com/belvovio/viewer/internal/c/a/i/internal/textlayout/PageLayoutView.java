/*
 * Declares per-index access to laid-out text: glyph codes, positions, transforms and visibility,
 * the paths and rectangles derived from them, and setters for position, transform and visibility.
 * PageLayout implements it with lazily built caches that those setters reset, so a caller that
 * changes a glyph should read derived bounds again rather than keep results obtained earlier.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textlayout;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.Matrix;
import com.belvovio.viewer.internal.core.engine.imaging.internal.text2.AttributedStringIterator;

public interface PageLayoutView {

    public GraphicsPath getRowBounds(int pageIndex);

    public GraphicsPath getGlyphBounds(int pageIndex);

    public RectF getGlyphArea(int pageIndex);

    public TextSource getTextSource();

    public int getGlyphCode(int pageIndex);

    // codes is optional; when null a new array is returned.
    public int[] getGlyphCodes(int index, int length, int[] codes);

    public FloatPoint getGlyphPosition(int pageIndex);

    /**
     * In PageLayout a null values array is replaced by a new array of 2*length floats, filled as
     * x, y pairs starting at slot 0.
     */
    public float[] fillGlyphPositions(int index, int length, float[] values);

    public Matrix getGlyphTransform(int pageIndex);

    public GraphicsPath getGlyphSelection(int pageIndex);

    public RectF getLayoutRect();

    /**
     * In PageLayout pageIndex may be one past the last glyph, because positions hold one extra
     * slot.
     */
    public void setGlyphPosition(int pageIndex, FloatPoint position);

    public void setGlyphTransform(int pageIndex, Matrix value);

    public void setVisible(int pageIndex, boolean visible);

    public boolean isVisible(int pageIndex);

    public int getPageCount();

    public GraphicsPath getFullBounds();

    public GraphicsPath translateBounds(float dx, float dy);

    public RectF getContentRect();

    public RectF getPaintBounds(AttributedStringIterator iterator);
}
