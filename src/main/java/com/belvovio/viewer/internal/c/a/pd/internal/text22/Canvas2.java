/*
 * Declares the operations an implementation must supply: indexed access to paths, glyphs, bounds,
 * points, offsets, indices and flags, bulk filling of index and value arrays, a font, an overall
 * extent and layout bounds, and measuring a LayoutItem. setPointAt, setOffsetAt and setFlagAt pair
 * with getPointAt, getOffsetAt and isFlagSet.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text22;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.LayoutItem;

public interface Canvas2 {
    GraphicsPath getPathAt(int i);

    GraphicsPath getGlyphPath(int i);

    Rectangle2 getBoundsAt(int i);

    Font2 getFont();

    int getIndexAt(int i);

    int[] fillIndices(int i, int i2, int[] iArr);

    PointF2 getPointAt(int i);

    float[] fillValues(int i, int i2, float[] fArr);

    Matrix2 getOffsetAt(int i);

    GraphicsPath getGlyph(int i);

    Rectangle2 getExtent();

    void setPointAt(int i, PointF2 pointF2);

    void setOffsetAt(int i, Matrix2 matrix2);

    void setFlagAt(int i, boolean z);

    boolean isFlagSet(int i);

    int getCount();

    GraphicsPath getDefaultGlyph();

    GraphicsPath getGlyphAt(float f, float f2);

    Rectangle2 getLayoutBounds();

    Rectangle2 measure(LayoutItem item);
}
