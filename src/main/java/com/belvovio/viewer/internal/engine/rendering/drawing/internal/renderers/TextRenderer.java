package com.belvovio.viewer.internal.engine.rendering.drawing.internal.renderers;

import com.belvovio.viewer.internal.engine.rendering.drawing.layout.RectangleUtils;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontCollection2;
import com.belvovio.viewer.internal.c.a.i.internal.pagemodel.PageModel;
import com.belvovio.viewer.internal.c.a.i.internal.pagemodel.SpecElement;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.color2.TransformUtils;
import com.belvovio.viewer.internal.engine.rendering.drawing.formats.vector.diagram.model.TextElement;
import com.belvovio.viewer.internal.drawing3.Font2;
import com.belvovio.viewer.internal.drawing3.Graphics2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.drawing5.Matrix2;

/**
 * Draws text on a single page using given transform matrix.
 */
public class TextRenderer extends SpecElement<TextElement> {
    public TextRenderer(final TextElement text) {
        super(text);
    }

    /**
     * Performs element rendering on given page.
     *
     * @param pageModel Represents two-dimensional drawing model of a single page.
     */
    @Override
    public void render(PageModel pageModel) {
        String text = spec.getText();
        // Returns before a matrix is pushed, so no applyStyles call is needed here. An empty
        // string still pushes a matrix and lays out an empty rectangle.
        if (text == null)
            return;

        // create transform matrix
        Matrix2 matrix = TransformUtils.toMatrix(spec.getTransform());
        // Flips the y axis. Each position's y is negated below so glyphs land at their given
        // points while drawn upright. Example: y 30 is drawn at -30 in the flipped space.
        matrix.scale(1, -1, 0);
        pageModel.addOperation(matrix);

        Font2 font = spec.getFont();
        pageModel.setFont(FontCollection2.getInstance().createFont(
            font.getName(),
            font.getSize(),
            font.getStyle()));

        // bounds of rendered text elements
        RectangleF2 rect = RectangleF2.getEmpty();
        int length = text.length();

        // use predefined character positions
        PointF2[] positions = spec.getCharPositions();
        // Positions are indexed by character index, so getCharPositions must have at least
        // text.length() entries, including entries for skipped whitespace.
        for (int i = 0; i < length; i++) {
            // get character
            char ch = text.charAt(i);

            // ignore whitespace and control characters
            if (CharHelper.isWhiteSpace(ch) || CharHelper.isControl(ch))
                continue;

            // get character as string
            String s = StringHelper.substring(text, i, 1);

            // set element position (y-axis)
            PointF2 location = positions[i].copy();
            location.setY(-location.getY());

            // draw text
            pageModel.addText(s, location);

            // extend bounding rectangle
            SizeF2 size = Graphics2.measure(font, s);
            // The first drawn character seeds the bounds. Later ones are merged into rect in
            // place.
            if (rect.isEmpty())
                rect = new RectangleF2(location, size);
            else
                RectangleUtils.union(rect, new RectangleF2(location, size))
                    .copyTo(rect);
        }

        // layout elements
        pageModel.layoutPage(rect);

        // transform back
        pageModel.applyStyles();
    }
}
