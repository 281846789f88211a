/*
 * Renders an arc preset by turning a ShapeElement's adjust values into a ChartDataModel, whose
 * computeShapes produces PathBuilder segments laid over a box of the element's size. draw builds
 * that box, strokes each segment on a saved canvas state, draws the content and then restores the
 * state. getCenter supplies the point the element is placed about.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.engine.office.shapes.port.system.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.engine.office.shapes.port.system.drawing.drawing2d.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

/// <summary>
/// Arc preset shape renderer.
/// </summary>
class ArcPresetShape extends ElementRenderer {
    ArcPresetShape(final DrawingCanvas currentCanvas, final float currentX, final float currentY, final ShapeElement element) throws Exception {
        super(currentCanvas, currentX, currentY, element);
    }

    /**
     * Returns the middle of the layout bounds. For a quarter-turned element, width and height swap
     * roles; otherwise the height is multiplied by scale.
     */
    @Override
    protected PointF2 getCenter(final ShapeElement element) throws Exception {
        final RectangleF2 textBounds = ShapeGeometry4.computeTextBounds(element);

        // Scale is 1 for zero rotation. Otherwise it is the element height plus four times the
        // sizing width, divided by the text bounds height; for example (100 + 4 * 5) / 120 gives
        // 1.
        final float scale = element.getRotation() == 0 ? 1 : (element.getBounds().getHeight() + this.element.getSizing().getWidth() * 4) / textBounds.getHeight();
		final float x;
		final float y;
		if (element.isRotatedQuarter()) {
			x = element.getLayoutBounds().getX() + element.getLayoutBounds().getHeight() / 2;
			y = element.getLayoutBounds().getY() + element.getLayoutBounds().getWidth() / 2;
		} else {
			x = element.getLayoutBounds().getX() + element.getLayoutBounds().getWidth() / 2;
			y = element.getLayoutBounds().getY() + element.getLayoutBounds().getHeight() * scale / 2;
		}
		return new PointF2(x, y);
    }

    /**
     * Builds the arc geometry for the given box. Both adjust values default to 50000 when the
     * element has no data links or its value list is empty.
     */
    static PathBuilder[] buildPathSegments(final ShapeElement element, final RectangleF2 textBounds) {
        long num1 = 0;
        long num2 = 0;

        if (element.getDataLinks() != null) {

			// A list holding only one value uses the default of 50000 for the second value.
			if (element.getDataLinks().values.size() > 0) {
				num1 = UnitConverter.toLong(element.getDataLinks().values.get(0));
				num2 = element.getDataLinks().values.size() > 1 ? UnitConverter.toLong(element.getDataLinks().values.get(1)) : 50000;
			} else {
				num1 = 50000;
				num2 = 50000;
			}

        } else {
            num1 = 50000;
            num2 = 50000;
        }

		// The model holds the two adjust entries named adj1 and adj2, four guide formulas and two
		// ChartShape2 entries. It also holds one ScaledPath with five command bytes and ten
		// coordinate values, plus two LongPair references.
		ChartDataModel arcMatrix = new ChartDataModel(new CacheEntry[]{new CacheEntry("adj1", num1), new CacheEntry("adj2", num2)}, // arc adjust values
				new GuideFormula[]{
						new GuideFormula("x1", (byte) 0, -27273042329602L, 27273042316901L, 100000, false),
						new GuideFormula("x2", (byte) 2, -27273042329612L, -27273042329610L, 2, false),
						new GuideFormula("y2", (byte) 0, -27273042329603L, 27273042316902L, 100000, false),
						new GuideFormula("y1", (byte) 2, -27273042329609L, -27273042329614L, 2, false)}, null,
				new ChartShape2[]{
						new ChartShape2(false, 27273042316901L,
								-2147483647L, 2147483647L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329612L, -27273042329615L),
						new ChartShape2(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L,
								-2147483647L, 2147483647L, -27273042329613L, -27273042329614L)},
				new ScaledPath[]{new ScaledPath(new byte[]{1, 2, 2, 2, 2},
						new long[]{-27273042329608L, -27273042329609L, -27273042329612L, -27273042329609L, -27273042329612L, -27273042329614L,
								-27273042329610L, -27273042329614L, -27273042329610L, -27273042329611L}, 0, 0, (byte) 0, true, true)},
				new LongPair(-27273042329608L, -27273042329609L), new LongPair(-27273042329610L, -27273042329611L));

        // Index 0 is selected before computeShapes evaluates the model against the box's position
        // and size.
        arcMatrix.select(0);
        final Object arg = null;

        return arcMatrix.computeShapes(textBounds.getX(), textBounds.getY(), textBounds.getWidth(), textBounds.getHeight());
    }

    @Override
    void draw() throws Exception {
		float currentX = this.currentX;
		float currentY = this.currentY;
		final float width = element.getBounds().getWidth();
		final float height = element.getBounds().getHeight();
        // Unflipped elements are drawn with the origin moved back by the text bounds offset, so
        // text bounds at (12, 8) give a box starting at (-12, -8). Flipped elements keep the
        // renderer's currentX and currentY.
        if (!element.flippedHorizontal && !element.flippedVertical) {
            currentX = -element.getTextBounds().getX();
            currentY = -element.getTextBounds().getY();
        }
        final RectangleF2 textBounds = (new RectangleF2(currentX, currentY, width, height));

        final PathBuilder[] paths = buildPathSegments(element, textBounds);

        final int len = paths.length;
        // Returning here comes before canvas.save, so no state is left to restore.
        if (len <= 0) return; // nothing to draw

		final GraphicsState savedState = canvas.save();

		canvas.setRenderingMode(4, true);

        final PathBuilder path = new PathBuilder();
		path.addRectangle(textBounds);
		ShapeGeometry4.createFillFor(element.getShapeTransform(), path);

		// The stroke is created once and reused for every segment. Segments are drawn only when
		// the element's sizing is not empty.
		final GraphicsState2 stroke = ShapeGeometry4.createStroke(element.getSizing());
		for (int i = 0; i < len; i++) {
            if (!element.getSizing().isEmpty()) {
                this.canvas.drawPath(stroke, paths[i]);
            }
        }
		// Content is drawn after the outline and before the saved state is restored.
		super.drawContent();

		this.canvas.restore(savedState);
	}
}
