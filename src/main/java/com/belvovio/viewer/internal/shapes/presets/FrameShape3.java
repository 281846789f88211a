/*
 * Draws a rectangle with its bottom-right corner cut and folded, using one adjust value "adj"
 * clamped to 0..50000 in 100000ths of the shorter side. buildPath derives the fold size and an
 * inset step of one fifth of it. These values produce three subpaths: a closed body, a closed fold
 * triangle, and an unclosed outline that traces both. A rectangle stopping at the fold line is
 * appended.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

/** \brief Rectangle with a folded bottom-right corner. */
public class FrameShape3 extends PresetGeometry {
	/** \brief Initializes storage, adjust-values, guides and path definition. */
	public FrameShape3(ShapeProperties geometry) {
		super(geometry);
	}

	@Override
	public ShapePath buildPath() {
		double adjValue = clampValue(0, this.getAdjustValues().getAdjustValue("adj"), 50000);
		// For w=300, h=120 and the default 16667: foldSize = 120*16667/100000 ≈ 20 and foldStep ≈
		// 4. That gives foldX = 280, foldInnerX = 284, foldY = 100 and foldInnerY = 104.
		double foldSize = scaleBy(MathUtils.min(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), adjValue, 100000.0);
		double foldStep = scaleBy(foldSize, 1.0, 5.0);
		double foldX = addSubtract(this.getFrame().getSize().getWidth(), 0.0, foldSize);
		// The inner fold point lies foldStep inward from the cut in both directions, so the flap's
		// tip sits inside the missing corner.
		double foldInnerX = addSubtract(foldX, foldStep, 0.0);
		double foldY = addSubtract(this.getFrame().getSize().getHeight(), 0.0, foldSize);
		double foldInnerY = addSubtract(foldY, foldStep, 0.0);

		ShapePath result = new ShapePath(this.getFrame());
		result.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, false);
		result.moveTo(0, 0);
		result.lineTo(this.getFrame().getSize().getWidth(), 0);
		result.lineTo(this.getFrame().getSize().getWidth(), foldY);
		result.lineTo(foldX, this.getFrame().getSize().getHeight());
		result.lineTo(0, this.getFrame().getSize().getHeight());
		result.close();
		// The fold triangle shares the two cut-corner points with the body and adds the inner
		// point.
		result.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 2, false, false);
		result.moveTo(foldX, this.getFrame().getSize().getHeight());
		result.lineTo(foldInnerX, foldInnerY);
		result.lineTo(this.getFrame().getSize().getWidth(), foldY);
		result.close();
		// The outline covers the fold edges and then the full body perimeter. It ends back at the
		// fold's top point without a close call.
		result.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 5, false, true);
		result.moveTo(foldX, this.getFrame().getSize().getHeight());
		result.lineTo(foldInnerX, foldInnerY);
		result.lineTo(this.getFrame().getSize().getWidth(), foldY);
		result.lineTo(foldX, this.getFrame().getSize().getHeight());
		result.lineTo(0, this.getFrame().getSize().getHeight());
		result.lineTo(0, 0);
		result.lineTo(this.getFrame().getSize().getWidth(), 0);
		result.lineTo(this.getFrame().getSize().getWidth(), foldY);
		// The rectangle's bottom is foldY, so it stays above the folded corner.
		result.addPath(new RectangleBounds(0, 0, this.getFrame().getSize().getWidth(), foldY));
		return result;
	}

	@Override
	protected void defineAdjustments(ShapeGeometry.AdjustSink sink) {
		sink.addAdjust("adj", 16667);
	}
}
