/*
 * Offsets geometry drawn for a form field button by the button's bounds position before handing it
 * to the base converter, so shapes laid out relative to the button land at its place on the page.
 * Points and glyph positions are changed in place on the visited nodes, so visiting the same node
 * twice shifts it twice.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.rendering.FormFieldButton;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;

class PathConverter extends ApsToPdfConverter {
    private final FormFieldButton button;

    public PathConverter(ApsToPdfConverter converter, FormFieldButton button) {
        super(converter);
        this.button = button;
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment2 segment) {
        // Shifts the first two points, and when more than two exist the third and fourth; points
        // past the fourth keep their coordinates. Example: bounds at (100, 50) move (0, 0) to
        // (100, 50).
        segment.getPoints().set(0, new PointF2(segment.getPoints().get(0).getX() + button.getBounds().getX(), segment.getPoints().get(0).getY() + button.getBounds().getY()));
        segment.getPoints().set(1, new PointF2(segment.getPoints().get(1).getX() + button.getBounds().getX(), segment.getPoints().get(1).getY() + button.getBounds().getY()));
        if (segment.getPoints().size() > 2) {
            segment.getPoints().set(2, new PointF2(segment.getPoints().get(2).getX() + button.getBounds().getX(), segment.getPoints().get(2).getY() + button.getBounds().getY()));
            segment.getPoints().set(3, new PointF2(segment.getPoints().get(3).getX() + button.getBounds().getX(), segment.getPoints().get(3).getY() + button.getBounds().getY()));
        }

        super.visitPolyLineSegment(segment);
    }

    @Override
    public void visitGlyphs(GlyphsNode glyphs) {
        // Offsets the glyph origin by the same bounds before the base converter writes the text.
        glyphs.setPosition(new PointF2(button.getBounds().getX() + glyphs.getPosition().getX(), button.getBounds().getY() + glyphs.getPosition().getY()));
        super.visitGlyphs(glyphs);
    }
}
