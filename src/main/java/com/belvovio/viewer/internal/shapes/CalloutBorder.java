/*
 * Renders a framed shape whose outline is made of five separate paths, then lays its text inside.
 * draw builds the five pieces through buildCorner with indexes 0 to 4, fills and strokes them, and
 * then calls drawContent. buildCorner and drawContent each compute the same inset adj: the first
 * data link, or 13630 when there is none, times the shorter side, divided by 100000. The element's
 * orientation, 1 to 4, decides which edge carries the band and where the small curls sit. Fills
 * happen only with a non-empty shape transform, and strokes only with non-empty sizing.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.geometry.UnitConverter;

/**
 * The canvas, element and start coordinates go to the ElementRenderer constructor, and this class
 * reads them back as inherited fields.
 */
class CalloutBorder extends ElementRenderer {

    CalloutBorder(DrawingCanvas canvas, float startX, float startY, ShapeElement element) throws Exception {
        super(canvas, startX, startY, element);
    }

    /**
     * Paints in three stages: fills, then strokes, then text, so stroke lines lie over the fills
     * and text lies over both.
     */
    @Override
    void draw() throws Exception {
        float left = element.getLeftPos();
        float top = element.getTopPos();
        float width = element.getWidth();
        float height = element.getHeight();

        // The box is built from the element's left, top, width and height; drawContent starts from
        // getBounds instead.
        RectangleF2 bounds = new RectangleF2(left, top, width, height);
        PathBuilder frameRegion = new PathBuilder();
        frameRegion.addRectangle(bounds);

        // Plain brush for pieces 0, 1 and 3, made from the transform and a rectangle path covering
        // the whole box.
        Brush2 fillBrush = ShapeRenderHelper.createFillFor(element.getShapeTransform(), frameRegion);
        // Second brush over the same box, used only for pieces 2 and 4.
        Brush2 gradientBrush = ShapeRenderHelper.createFill(element.getShapeTransform(), bounds, 0.8f, 0.0f);
        // Stroke state from the element's sizing; it is built even when sizing is empty, but it is
        // used only after the isEmpty check below.
        GraphicsState2 sizing = ShapeRenderHelper.createStroke(element.getSizing());

        // Each call recomputes adj and switches on orientation; an orientation outside 1 to 4
        // gives five empty paths, so the body draws nothing while text is still laid out.
        PathBuilder path1 = buildCorner(left, top, width, height, 0);
        PathBuilder path2 = buildCorner(left, top, width, height, 1);
        PathBuilder path3 = buildCorner(left, top, width, height, 2);
        PathBuilder path4 = buildCorner(left, top, width, height, 3);
        PathBuilder path5 = buildCorner(left, top, width, height, 4);

        // An empty transform skips every fill, leaving only strokes and text.
        boolean isTransformEmpty = element.getShapeTransform().isEmpty();
        if ( !isTransformEmpty ) {
            canvas.fillPath(fillBrush, path1);
            canvas.fillPath(fillBrush, path2);
            canvas.fillPath(fillBrush, path4);
            // Pieces 2 and 4 are filled after 0, 1 and 3, so the second brush paints over any
            // overlap with them.
            canvas.fillPath(gradientBrush, path3);
            canvas.fillPath(gradientBrush, path5);
        }

        // All five pieces are stroked in index order with one shared stroke state.
        if ( !element.getSizing().isEmpty() ) {
            canvas.drawPath(sizing, path1);
            canvas.drawPath(sizing, path2);
            canvas.drawPath(sizing, path3);
            canvas.drawPath(sizing, path4);
            canvas.drawPath(sizing, path5);
        }

        // Text is drawn last, whatever the fill and stroke checks decided.
        drawContent();
    }

    /**
     * Narrows the element's bounds in steps (stroke, style offset, minimum font height, then the
     * adj inset plus a fixed margin of 5) and hands the result to ShapeRenderHelper.drawText.
     */
    @Override
    void drawContent() throws Exception {
        RectangleF2 bounds = element.getBounds();
        if ( !element.getSizing().isEmpty() ) {
            // Moves the edges in by half the stroke width so the text stays clear of the stroke;
            // for example, stroke width 4 passes -2 on each axis.
            bounds.inflate(-(element.getSizing().getWidth() / 2), -(element.getSizing().getWidth() / 2));
        }

        // The offset comes from the font metrics through getQuarterHeight and is used only for
        // styles 0, 7, 8 and 9.
        float lineHeight = ShapeRenderHelper.getQuarterHeight(element.getFontMetrics());
        // Styles 7 and 9 move X right by the offset but keep the width, so the right edge moves
        // too; styles 0 and 8 keep X and shorten the width instead. Any other style leaves the box
        // alone.
        if (element.getStyleA() == 7 || element.getStyleA() == 9) {
            bounds.setX(bounds.getX() + lineHeight);
        } else if (element.getStyleA() == 0 || element.getStyleA() == 8) {
            bounds.setWidth(bounds.getWidth() - lineHeight);
        }

        int fontH = element.getFontMetrics().getHeight();
        // A box shorter than one font line grows to exactly the font height around its old
        // vertical center: height 10 with font height 16 gives dY 3, so Y moves up by 3 and the
        // height becomes 16.
        if (bounds.getHeight() < fontH) {
            float dY = (fontH - bounds.getHeight()) / 2;
            bounds = new RectangleF2(bounds.getX(), bounds.getY() - dY, bounds.getWidth(), fontH);
        }
        // Text made of a single newline draws nothing; the bounds work above then has no effect.
        if (element.getTextName().equals("\n")) {
            return;
        }

        // Same adj as in buildCorner: the first data link times the shorter side over 100000, with
        // 13630 used when there are no links or the list is empty. Width 200 and height 100 give
        // 13630*100/100000 = 13.63.
        float adj = 0;
        if (element.getDataLinks() != null) {
            if (element.getDataLinks().els.size() > 0) {
                adj = ((UnitConverter.toFloat(element.getDataLinks().els.get(0)) * (element.getWidth() > element.getHeight() ? element.getHeight() : element.getWidth())) / 100000);
            } else {
                adj = ((13630f * (element.getWidth() > element.getHeight() ? element.getHeight() : element.getWidth())) / 100000);
            }
        } else {
            adj = ((13630f * (element.getWidth() > element.getHeight() ? element.getHeight() : element.getWidth())) / 100000);
        }

        // Insets by 5+adj on each side horizontally and by adj on each side vertically. With adj
        // 13.63, the width shrinks by 37.26 and the height by 27.26. Nothing clamps the result, so
        // a small shape can end up with a negative width or height.
        bounds.setX(bounds.getX() + (5 + adj));
        bounds.setWidth(bounds.getWidth() - (2 * (5 + adj)));
        bounds.setY(bounds.getY() + adj);
        bounds.setHeight(bounds.getHeight() - (2 * adj));

        // The narrowed box goes to the helper together with the text, format, metrics, style set
        // and the three style values, all passed through unchanged.
        ShapeRenderHelper.drawText(
                canvas, element, bounds,
                element.getTextName(), element.getTextFormat(), element.getFontMetrics(),
                element.getStyleSet(), element.getStyleA(), element.getStyleB(), element.getStyleC());
    }

    /**
     * Builds one of the five outline pieces for the current orientation. Indexes 0 to 3 pick a
     * specific piece, and any other index takes the last branch. Coordinates use adj as the full
     * corner size and adj/2 for the small curls.
     */
    private PathBuilder buildCorner(float left, float top, float width, float height, int index) {
        PathBuilder path = new PathBuilder();
        // Repeats drawContent's adj calculation so the outline and the text inset agree.
        float adj = 0;
        if (element.getDataLinks() != null) {
            if (element.getDataLinks().els.size() > 0) {
                adj = ((UnitConverter.toFloat(element.getDataLinks().els.get(0)) * (element.getWidth() > element.getHeight() ? element.getHeight() : element.getWidth())) / 100000);
            } else {
                adj = ((13630f * (element.getWidth() > element.getHeight() ? element.getHeight() : element.getWidth())) / 100000);
            }
        } else {
            adj = ((13630f * (element.getWidth() > element.getHeight() ? element.getHeight() : element.getWidth())) / 100000);
        }
        float adjustment = adj;
        // 1 puts the band along the top with the curls at the left, 2 puts it along the bottom at
        // the left, 3 along the bottom at the right, and 4 along the top at the right. Each case
        // builds the same kinds of pieces with the same offsets, placed against the other edges.
        switch ( element.orientation ) {
           
            case 1:
                // Index 0 is the main body: the left edge at x=left+adj running down to the
                // bottom, the bottom edge, the right edge at x=left+width-adj running back up to
                // top+adj, and a half-size curl inside the band near its left end.
                if (index == 0) {
                    path.addArc((left + adjustment), top, adjustment, adjustment, 0, -180);
                    path.addLine((left + adjustment), (top + (adjustment / 2)), (left + adjustment), ((top + height) - (adjustment / 2)));
                    path.addArc(left, ((top + height) - adjustment), adjustment, adjustment, 0, 90);
                    // startFigure separates the left edge from the bottom-and-right run within
                    // this one path.
                    path.startFigure();
                    path.addLine((left + (adjustment / 2)), (top + height), ((left + width) - (1.5f * adjustment)), (top + height));
                    path.addArc(((left + width) - (2 * adjustment)), ((top + height) - adjustment), adjustment, adjustment, 90, -90);
                    path.addLine(((left + width) - adjustment), ((top + height) - (adjustment / 2)), ((left + width) - adjustment), (top + adjustment));

                    path.addArc((left + (1.25f * adjustment)), (top + (adjustment / 2)), (adjustment / 2), (adjustment / 2), 90, 180);
                    path.addLine((left + (1.5f * adjustment)), (top + (adjustment / 2)), (left + (2 * adjustment)), (top + (adjustment / 2)));
                } else if (index == 1) {
                    path.addArc((left + adjustment), top, adjustment, adjustment, -90, 180);
                    path.startFigure();
                    path.addLine((left + (1.5f * adjustment)), (top + adjustment), ((left + width) - (adjustment / 2f)), (top + adjustment));
                    path.addArc(((left + width) - adjustment), top, adjustment, adjustment, 90, -180);
                    path.addLine(((left + width) - (adjustment / 2)), top, (left + (1.5f * adjustment)), top);
                } else if (index == 2) {
                    path.addArc((left + adjustment), top, adjustment, adjustment, 0, 90);

                    path.addArc((left + (1.25f * adjustment)), (top + (adjustment / 2)), (adjustment / 2), (adjustment / 2), 90, 180);
                    path.closeFigure();
                } else if (index == 3) {
                    path.addArc((left + (0.25f * adjustment)), ((top + height) - adjustment), (adjustment / 2), (adjustment / 2), -90, 180);
                    path.startFigure();
                    path.addLine((left + (adjustment / 2)), ((top + height) - (adjustment / 2)), (left + adjustment), ((top + height) - (adjustment / 2)));

                    path.addLine((left + adjustment), ((top + height) - (adjustment / 2)), (left + adjustment), ((top + height) - adjustment));
                    path.addLine((left + adjustment), ((top + height) - adjustment), (left + (adjustment / 2)), ((top + height) - adjustment));
                } else {
                    path.addArc((left + (0.25f * adjustment)), ((top + height) - adjustment), (adjustment / 2), (adjustment / 2), 90, -180);
                    path.startFigure();
                    path.addArc(left, ((top + height) - adjustment), adjustment, adjustment, -90, -270);
                    path.addLine((left + adjustment), ((top + height) - (adjustment / 2)), (left + (adjustment / 2)), ((top + height) - (adjustment / 2)));
                }
                break;
            // Case 1 flipped vertically: the band sits at top+height-adj, and the corner curls
            // move to the top-left.
            case 2:
                if(index == 0)
                {
                    path.addArc((left + adjustment), ((top + height) - adjustment), adjustment, adjustment, 0, 180);
                    path.addLine((left + adjustment), ((top + height) - (adjustment / 2)), (left + adjustment), (top + (adjustment / 2)));
                    path.addArc(left, top, adjustment, adjustment, 0, -90);
                    path.startFigure();
                    path.addLine((left + (adjustment / 2)), top, ((left + width) - (1.5f * adjustment)), top);
                    path.addArc(((left + width) - (2 * adjustment)), top, adjustment, adjustment, 270, 90);
                    path.addLine(((left + width) - adjustment), (top + (adjustment / 2)), ((left + width) - adjustment), ((top + height) - adjustment));

                    path.addArc((left + (1.25f * adjustment)), ((top + height) - adjustment), (adjustment / 2), (adjustment / 2), 270, -180);
                    path.addLine((left + (1.5f * adjustment)), ((top + height) - (adjustment / 2)), (left + (2 * adjustment)), ((top + height) - (adjustment / 2)));
                }
                else if(index == 1)
                {
                    path.addArc((left + adjustment), ((top + height) - adjustment), adjustment, adjustment, 270, 180);
                    path.startFigure();
                    path.addLine((left + (1.5f * adjustment)), (top + height), ((left + width) - (adjustment / 2f)), (top + height));
                    path.addArc(((left + width) - adjustment), ((top + height) - adjustment), adjustment, adjustment, 90, -180);
                    path.addLine(((left + width) - (adjustment / 2)), ((top + height) - adjustment), (left + (1.5f * adjustment)), ((top + height) - adjustment));
                }
                else if(index == 2)
                {
                    path.addArc((left + adjustment), ((top + height) - adjustment), adjustment, adjustment, 0, -90);

                    path.addArc((left + (1.25f * adjustment)), ((top + height) - adjustment), (adjustment / 2), (adjustment / 2), 270, -180);
                    path.closeFigure();
                }
                else if(index == 3)
                {
                    path.addArc((left + (0.25f * adjustment)), (top + (adjustment / 2)), (adjustment / 2), (adjustment / 2), 270, 180);
                    path.startFigure();
                    path.addLine((left + (adjustment / 2)), (top + adjustment), (left + adjustment), (top + adjustment));

                    path.addLine((left + adjustment), (top + adjustment), (left + adjustment), (top + (adjustment / 2)));
                    path.addLine((left + adjustment), (top + (adjustment / 2)), (left + (adjustment / 2)), (top + (adjustment / 2)));
                }
                else
                {
                    path.addArc((left + (0.25f * adjustment)), (top + (adjustment / 2)), (adjustment / 2), (adjustment / 2), 270, 180);
                    path.startFigure();
                    path.addArc(left, top, adjustment, adjustment, 90, 270);
                    path.addLine((left + adjustment), (top + (adjustment / 2)), (left + (adjustment / 2)), (top + (adjustment / 2)));
                }
                break;
            // Band along the bottom with its curl near the right end, corner pieces at the
            // top-right, and the body's left edge running down at x=left+adj.
            case 3:
                if(index == 0)
                {
                    path.addArc(((left + width) - (2 * adjustment)), ((top + height) - adjustment), adjustment, adjustment, 180, -180);
                    path.addLine(((left + width) - adjustment), ((top + height) - (adjustment / 2)), ((left + width) - adjustment), (top + (adjustment / 2)));
                    path.addArc(((left + width) - adjustment), top, adjustment, adjustment, 180, 90);
                    path.startFigure();
                    path.addLine(((left + width) - (adjustment / 2)), top, (left + (1.5f * adjustment)), top);
                    path.addArc((left + adjustment), top, adjustment, adjustment, 270, -90);
                    path.addLine((left + adjustment), (top + (adjustment / 2)), (left + adjustment), ((top + height) - adjustment));
                    path.addLine((left + adjustment), ((top + height) - adjustment), ((left + width) - (1.5f * adjustment)), ((top + height) - adjustment));

                    path.addArc(((left + width) - (1.75f * adjustment)), ((top + height) - adjustment), (adjustment / 2), (adjustment / 2), 270, 180);
                    path.addLine(((left + width) - (1.5f * adjustment)), ((top + height) - (adjustment / 2)), ((left + width) - (2 * adjustment)), ((top + height) - (adjustment / 2)));
                }
                else if(index == 1)
                {
                    path.addLine(((left + width) - (1.5f * adjustment)), ((top + height) - adjustment), (left + (adjustment / 2)), ((top + height) - adjustment));
                    path.addArc(left, (top + height - adjustment), adjustment, adjustment, 270, -180);
                    path.addLine((left + (adjustment / 2)), (top + height), ((left + width) - (1.5f * adjustment)), (top + height));
                    path.startFigure();
                    path.addArc(((left + width) - (2 * adjustment)), (top + height - adjustment), adjustment, adjustment, 90, 180);
                }
                else if(index == 2)
                {
                    path.addArc(((left + width) - (2 * adjustment)), ((top + height) - adjustment), adjustment, adjustment, 270, -90);

                    path.addArc(((left + width) - (1.75f * adjustment)), ((top + height) - adjustment), (adjustment / 2), (adjustment / 2), 90, -180);
                    path.closeFigure();
                }
                else if(index == 3)
                {
                    path.addArc(((left + width) - (0.75f * adjustment)), (top + (adjustment / 2)), (adjustment / 2), (adjustment / 2), 270, -180);
                    path.startFigure();
                    path.addLine(((left + width) - (adjustment / 2)), (top + adjustment), ((left + width) - adjustment), (top + adjustment));

                    path.addLine(((left + width) - adjustment), (top + adjustment), ((left + width) - adjustment), (top + (adjustment / 2)));
                    path.addLine(((left + width) - adjustment), (top + (adjustment / 2)), ((left + width) - (adjustment / 2)), (top + (adjustment / 2)));
                }
                else
                {
                    path.addArc(((left + width) - (0.75f * adjustment)), (top + (adjustment / 2)), (adjustment / 2), (adjustment / 2), 270, -180);

                    path.addArc(((left + width) - adjustment), top, adjustment, adjustment, 90, -270);
                    path.addLine(((left + width) - adjustment), (top + (adjustment / 2)), ((left + width) - (adjustment / 2)), (top + (adjustment / 2)));
                    path.startFigure();
                }
                break;
            // Case 3 flipped vertically: the band runs along the top with its curl near the right
            // end, and the corner pieces sit at the bottom-right.
            case 4:
                if(index == 0)
                {
                    path.addArc(((left + width) - (2 * adjustment)), top, adjustment, adjustment, 180, 180);
                    path.addLine(((left + width) - adjustment), (top + (adjustment / 2)), ((left + width) - adjustment), ((top + height) - (adjustment / 2)));
                    path.addArc(((left + width) - adjustment), ((top + height) - adjustment), adjustment, adjustment, 180, -90);
                    path.startFigure();
                    path.addLine(((left + width) - (adjustment / 2)), (top + height), (left + (1.5f * adjustment)), (top + height));
                    path.addArc((left + adjustment), ((top + height) - adjustment), adjustment, adjustment, 90, 90);
                    path.addLine((left + adjustment), ((top + height) - (adjustment / 2)), (left + adjustment), (top + adjustment));

                    path.addArc(((left + width) - (1.75f * adjustment)), (top + (adjustment / 2)), (adjustment / 2), (adjustment / 2), 90, -180);
                    path.addLine(((left + width) - (1.5f * adjustment)), (top + (adjustment / 2)), ((left + width) - (2 * adjustment)), (top + (adjustment / 2)));
                }
                else if(index == 1)
                {
                    path.addLine(((left + width) - (1.5f * adjustment)), top, (left + (adjustment / 2)), top);
                    path.addArc(left, top, adjustment, adjustment, 270, -180);
                    path.addLine((left + (adjustment / 2)), (top + adjustment), ((left + width) - (1.5f * adjustment)), (top + adjustment));
                    path.startFigure();
                    path.addArc(((left + width) - (2 * adjustment)), top, adjustment, adjustment, 90, 180);
                }
                else if(index == 2)
                {
                    path.addArc(((left + width) - (2 * adjustment)), top, adjustment, adjustment, 180, -90);

                    path.addArc(((left + width) - (1.75f * adjustment)), (top + (adjustment / 2)), (adjustment / 2), (adjustment / 2), 90, -180);
                    path.closeFigure();
                }
                else if(index == 3)
                {
                    path.addArc(((left + width) - (0.75f * adjustment)), ((top + height) - adjustment), (adjustment / 2), (adjustment / 2), 90, 180);
                    path.startFigure();
                    path.addLine(((left + width) - (adjustment / 2)), ((top + height) - adjustment), ((left + width) - adjustment), ((top + height) - adjustment));

                    path.addLine(((left + width) - adjustment), ((top + height) - (adjustment / 2)), ((left + width) - (adjustment / 2)), ((top + height) - (adjustment / 2)));
                }
                else
                {
                    path.addArc(((left + width) - (0.75f * adjustment)), ((top + height) - adjustment), (adjustment / 2), (adjustment / 2), 90, 180);

                    path.addArc(((left + width) - adjustment), ((top + height) - adjustment), adjustment, adjustment, 270, 270);
                    path.startFigure();
                    path.addLine(((left + width) - adjustment), ((top + height) - (adjustment / 2)), ((left + width) - (adjustment / 2)), ((top + height) - (adjustment / 2)));
                }
                break;
            // Any other orientation leaves the path empty.
            default:
                break;
        }
        // A new path is built on every call, so pieces are never shared between calls.
        return path;
    }
}
