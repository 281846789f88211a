/*
 * Lays out and paints a '/' glyph aligned with the horizontal and vertical axes of a shape built
 * from a segment-kind-3 path. computeBounds must run before paint. It creates the glyph layout,
 * repositions both axes and stores the translation offset that paint later uses. paint draws the
 * glyph under a saved graphics state and then lets the base class paint.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.core.model.shapes.exceptions.ArgumentException;
import com.belvovio.viewer.internal.arrays2.Disposable;

final class LabelLayout extends ShapeBase2 {
	private final BorderBox settings = new BorderBox();

	private PointF2 offset = new PointF2();

	private LayoutProvider<Vector32> glyphs;

	LabelLayout(PathElement path, DataProvider dataProvider, BorderBox settings) {
		super(path, dataProvider, settings.duplicate());
		// Only segment kind 3 is accepted, and any other path is rejected with ArgumentException
		// before the settings are copied.
		if (path.getSegmentKind() != 3) {
			throw new ArgumentException();
		}

		settings.copyTo(this.settings);
	}

	@Override
	protected ShapeAdjust computeBounds(PointF2 parentScale) {
		ShapeAdjust axisSlotH = xAxis.getBounds().copy();
		ShapeAdjust axisSlotV = yAxis.getBounds().copy();

		FloatRectangle axisBandH = axisSlotH.position.copy();
		FloatRectangle axisBandV = axisSlotV.position.copy();

		// The glyph indent is the mean of the two axis bands' left edges; for example, 10 and 30
		// give 20.
		float indent = (axisBandH.left + axisBandV.left) / 2;
		glyphs = getData().getGlyphFactory()
				.create('/', settings.lineWidth, indent);

		float w = glyphs.getLayout().width / 2 + shapeGuide.getSpacing();
		FloatRectangle glyphBand = new FloatRectangle(w, glyphs.getLayout().width - w);
		// The band is narrowed twice with minimum, first across both axis bands and then against
		// the glyph band, and the result becomes the returned bounds position.
		FloatRectangle band = FloatRectangle.minimum(axisBandH.copy(), axisBandV.copy()).copy();
		FloatRectangle.minimum(band.copy(), glyphBand.copy()).copyTo(band);

		PointF2 yOffset = new PointF2(axisSlotH.scale + glyphs.getLayout().left,
				band.left - axisBandV.left);

		float yMargin = band.left - axisBandH.left;
		// Stored for paint, which translates by this offset before drawing the glyphs.
		offset = new PointF2(axisSlotH.scale, band.left - glyphBand.left);
		xAxis.setLocationXY(0, yMargin);
		yAxis.setLocation(yOffset.copy());

		ShapeAdjust bounds = new ShapeAdjust();
		bounds.scale = yOffset.X + axisSlotV.scale;
		band.copyTo(bounds.position);
		return bounds;
	}

	@Override
	public void paint(StyleBinding binding) {
		Graphics2 g = binding.primary;
		// The graphics state is restored in finally, so the translation does not leak into
		// super.paint even if drawing throws.
		Disposable state = new StateRestorer(g);

		try {
			g.translate(offset.X, offset.Y);
			TransformablePaint clipKey = resolveClipGeometry(binding.secondary);
			glyphs.draw(g, clipKey);
		} finally {
			if (state != null) {
				state.dispose();
			}
		}

		super.paint(binding.copy());
	}
}
