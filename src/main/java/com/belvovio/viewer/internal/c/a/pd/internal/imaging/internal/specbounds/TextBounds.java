/*
 * Measures a text label glyph by glyph. Each visible character is measured with the element's font
 * at its own stored position, and the resulting rectangles are unioned. The four corners of the
 * union are then mapped through the element's frame. Whitespace and control characters take no
 * part, and a label with nothing left to measure adds nothing and leaves boundsDefined unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.specbounds;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RecordingGraphics;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bounds.SpecBoundsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CharHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ElementInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.GraphicsState;

/// <summary>
/// Calculates bounds of a text string.
/// </summary>
public class TextBounds extends SpecBoundsBase<ElementInfo> {
    public TextBounds(ElementInfo spec) {
        super(spec);
    }

    @Override
    public void accumulateBounds(GraphicsState state, PointF2[] min, PointF2[] max, boolean[] boundsDefined) {
        Font2 font = spec.getStyle();
        RectangleF2 bounds = RectangleF2.getEmpty();
        //accumulate
        String text = spec.getLabel();
        // Positions are indexed by character, so this array needs at least as many entries as the
        // label has characters.
        PointF2[] charPositions = spec.getPoints();
        for (int i = 0, length = text.length(); i < length; ++i) {
            char ch = text.charAt(i);
            if (!CharHelper.isWhiteSpace(ch) && !CharHelper.isControl(ch)) {
                String str = StringUtils.substring(text, i, 1);
                PointF2 p = charPositions[i].Clone();

                // Each glyph box starts a quarter of the font size above its stored position; for
                // example, a size of 12 moves y up by 3.
                p.setY(p.getY() - (font.getSize() / 4));

                SizeF2 textSize = RecordingGraphics.measureText(font, str);
                // The first measured glyph replaces the empty starting rectangle, and later glyphs
                // are unioned into it.
                if (bounds.isEmpty()) {
                    bounds = new RectangleF2(p, textSize);
                } else {
                    bounds = RectangleF2.union(bounds, new RectangleF2(p, textSize));
                }
            }
        }

        // With no visible glyphs, the method returns without touching min, max or boundsDefined,
        // so any bounds accumulated elsewhere stay as they were.
        if (bounds.isEmpty()) {
            return;
        }
        //expand/transform
        PointF2[] points = new PointF2[4];

        // The corners are taken from the union before the transform so that a rotated or skewed
        // frame still maps all four extremes.
        points[0] = new PointF2(bounds.getX(), bounds.getY());
        points[1] = new PointF2(bounds.getRight(), bounds.getY());
        points[2] = new PointF2(bounds.getRight(), bounds.getBottom());
        points[3] = new PointF2(bounds.getX(), bounds.getBottom());

        spec.getFrame().transformPoints(points);

        // Half the line width widens every transformed corner when a state is given.
        float strokeWidth = state != null ? state.getLineWidth() : 0;

        for (PointF2 point : points) {
            extendMaxCorner(min, point.getX(), point.getY(), strokeWidth);
            extendMinCorner(max, point.getX(), point.getY(), strokeWidth);
        }

        boundsDefined[0] = true;
    }
}
