/*
 * Computes text bounds as the union of one rectangle per visible character. Each rectangle sits at
 * that character's stored position, raised by a quarter of the font size and sized by measuring
 * the character alone. The union's four corners go through the element's transform and then widen
 * the shared min and max points by half the stroke width. Text with no visible characters leaves
 * the points and the flag unchanged.
 */
package com.belvovio.viewer.internal.c.a.i.internal.boundaryidentifiers;

import com.belvovio.viewer.internal.drawing3.Font2;
import com.belvovio.viewer.internal.drawing3.Graphics2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.engine.rendering.imaging.formats.vector.model.shapes.TextElement;
import com.belvovio.viewer.internal.engine.rendering.imaging.geometry.RectangleOps;
import com.belvovio.viewer.internal.engine.rendering.imaging.formats.vector.model.styles.StrokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.boundary.BoundaryIdentifier;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;

/**
 * Defines base implementation of text boundary identifier.
 */
public class TextBoundaryIdentifier extends BoundaryIdentifier<TextElement> {
    /**
     * Initializes a new instance of the {@link TextBoundaryIdentifier} class.
     *
     * @param spec The specification.
     */
    public TextBoundaryIdentifier(TextElement spec) {
        super(spec);
    }

    /**
     * Accumulates the points which are located on the object border.
     *
     * @param strokeContext The stroke context object.
     * @param minPoint      The min point.
     * @param maxPoint      The max point.
     * @param dummy         Set to true when at least one point has been accumulated.
     */
    @Override
    public void accumulatePoints(StrokeContext strokeContext, PointF2[] minPoint, PointF2[] maxPoint, boolean[] dummy) {
        Font2 font = spec.getFont();
        RectangleF2 wordsUnion = RectangleF2.empty();
        String text = spec.getText();
        int length = text.length();
        // Positions are indexed by character index, so the array needs at least as many entries as
        // the text has characters.
        PointF2[] positions = spec.getCharPositions();

        for (int i = 0; i < length; i++) {
            char symbol = text.charAt(i);
            if (CharHelper.isWhiteSpace(symbol) || CharHelper.isControl(symbol)) {
                continue;
            }
            String word = StringHelper.substring(text, i, 1);
            PointF2 position = positions[i].copy();
            // For a font size of 12, the y value is lowered by 3 before measuring.
            position.setY(position.getY() - font.getSize() / 4.0F);
            SizeF2 wordSize = Graphics2.measureString(font, word);

            // The first visible character starts the union, and later ones are merged into it.
            if (wordsUnion.isEmpty()) {
                wordsUnion = new RectangleF2(position, wordSize);
            } else {
                wordsUnion = RectangleOps.union(wordsUnion, new RectangleF2(position, wordSize));
            }
        }

        // Whitespace-only or empty text returns here without setting the flag.
        if (wordsUnion.isEmpty()) {
            return;
        }

        PointF2[] corners = {
            new PointF2(wordsUnion.getX(), wordsUnion.getY()),
            new PointF2(wordsUnion.getRight(), wordsUnion.getY()),
            new PointF2(wordsUnion.getRight(), wordsUnion.getBottom()),
            new PointF2(wordsUnion.getX(), wordsUnion.getBottom())
        };

        // All four corners are transformed, so a rotation or skew is still covered by the min and
        // max.
        spec.getTransform().transform(corners);

        // For a line width of 2 and a corner at (10, 20), min drops to at most (9, 19) and max
        // rises to at least (11, 21).
        float lw = strokeContext != null ? strokeContext.getLineWidth() : 0;
        for (PointF2 corner : corners) {
            clampMax(minPoint, corner.getX(), corner.getY(), lw);
            clampMin(maxPoint, corner.getX(), corner.getY(), lw);
            dummy[0] = true;
        }
    }
}
