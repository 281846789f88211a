/*
 * Draws a label one character at a time at per-character points, under the element's frame matrix
 * with y flipped. The font is created from the style's name, size and style. The location and
 * measured size of each drawn character are unioned into one rectangle. That rectangle is set as
 * the bounds before restore is called.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.viewer.internal.c.a.pd.internal.converters3.RectangleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontRepository;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CharHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.MatrixHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RecordingGraphics;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ElementInfo;

public class TextRenderer extends Renderer<ElementInfo> {
    public TextRenderer(ElementInfo element) {
        super(element);
    }

    @Override
    public void draw(RenderContext2 context) {
        String label = this.element.getLabel();
        // A null label returns before any transform, font or bounds change.
        if (label == null) {
            return;
        }

        Matrix2 matrix = MatrixHelper.toMatrix(this.element.getFrame());
        // The y flip is matched by negating each point's y below.
        matrix.scale(1.0F, -1.0F, 0);
        context.transform(matrix);
        Font2 plotFont = this.element.getStyle();
        context.setFont(FontRepository.getDefaultInstance().createFont(plotFont.getName(), plotFont.getSize(), plotFont.getStyle()));
        RectangleF2 overallBounds = RectangleF2.getEmpty();
        int len = label.length();
        // Points are indexed by character position, so there must be at least one per character.
        // Skipped whitespace and control characters still use up their index.
        PointF2[] charOffsets = this.element.getPoints();

        for(int i = 0; i < len; ++i) {
            char ch = label.charAt(i);
            if (!CharHelper.isWhiteSpace(ch) && !CharHelper.isControl(ch)) {
                String ch1 = StringUtils.substring(label, i, 1);
                PointF2 location = charOffsets[i].Clone();
                location.setY(-location.getY());
                context.drawText(ch1, location);
                // Measured with the element's style font rather than the repository font set on
                // the context.
                SizeF2 bounds = RecordingGraphics.measureText(plotFont, ch1);
                if (overallBounds.isEmpty()) {
                    overallBounds = new RectangleF2(location, bounds);
                } else {
                    // The union is written back into overallBounds through CloneTo.
                    RectangleConverter.unionRectangles(overallBounds, new RectangleF2(location, bounds)).CloneTo(overallBounds);
                }
            }
        }

        context.setBounds(overallBounds);
        context.restore();
    }
}
