/*
 * Stores the settings of one extended graphics state built from a metafile record: a transform
 * rectangle, line style values, alpha, blend mode, flatness, smoothness, stroke adjustment, a
 * soft-mask matrix and a pattern buffer. Each field changes only through its own setter, and
 * nothing is validated or derived. Int fields start at zero, and the soft mask and pattern start
 * as null until set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BinaryBuffer;

public final class ExtendedGraphicsState extends PdfContainer {
	/**
	 * Final and owned by this object. setMatrix writes into it through CloneTo instead of
	 * replacing it, so a reference obtained from getMatrix stays attached to this state across
	 * later sets.
	 */
	private final Rectangle2 matrix = new Rectangle2();
	private int lineCap;
	private int lineJoin;
	private int dashPhase;
	private int miterLimit;
	private int alpha;
	private int blendMode;
	private int flatness;
	private Matrix2 softMask;
	private int smoothness;
	private int strokeAdjust;
	private BinaryBuffer pattern;

	public ExtendedGraphicsState(MetafileRecordBase baseRecord) {
		super(baseRecord);
	}

	public final Rectangle2 getMatrix() {
		return matrix;
	}

	public final void setMatrix(Rectangle2 value) {
		value.CloneTo(matrix);
	}

	public final int getLineCap() {
		return lineCap;
	}

	public final void setLineCap(int lineCap) {
		this.lineCap = lineCap;
	}

	public final int getLineJoin() {
		return lineJoin;
	}

	public final void setLineJoin(int lineJoin) {
		this.lineJoin = lineJoin;
	}

	public final int getDashPhase() {
		return dashPhase;
	}

	public final void setDashPhase(int dashPhase) {
		this.dashPhase = dashPhase;
	}

	public final int getMiterLimit() {
		return miterLimit;
	}

	public final void setMiterLimit(int miterLimit) {
		this.miterLimit = miterLimit;
	}

	public final int getAlpha() {
		return alpha;
	}

	public final void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public final int getBlendMode() {
		return blendMode;
	}

	public final void setBlendMode(int blendMode) {
		this.blendMode = blendMode;
	}

	public final int getFlatness() {
		return flatness;
	}

	public final void setFlatness(int flatness) {
		this.flatness = flatness;
	}

	public final Matrix2 getSoftMask() {
		return softMask;
	}

	/**
	 * Stored by reference, unlike the matrix, so the caller's object is shared; null is accepted.
	 */
	public final void setSoftMask(Matrix2 softMask) {
		this.softMask = softMask;
	}

	public final int getSmoothness() {
		return smoothness;
	}

	public final void setSmoothness(int smoothness) {
		this.smoothness = smoothness;
	}

	public final int getStrokeAdjust() {
		return strokeAdjust;
	}

	public final void setStrokeAdjust(int strokeAdjust) {
		this.strokeAdjust = strokeAdjust;
	}

	public final BinaryBuffer getPattern() {
		return pattern;
	}

	/**
	 * Kept by reference as well; null is accepted and is the value before any call.
	 */
	public final void setPattern(BinaryBuffer pattern) {
		this.pattern = pattern;
	}
}
