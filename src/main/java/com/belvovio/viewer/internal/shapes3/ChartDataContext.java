/*
 * Bundles a chart element's visual settings with a line format and an effect format, each built
 * with this context as its parent. copy() returns the owner given at construction, not a new
 * object.
 */
package com.belvovio.viewer.internal.shapes3;

public class ChartDataContext implements Copyable, ShapeFormatProvider {
	private final VisualHolder settings;

	private final LineFormat4 documentInfo;

	private final EffectFormatImpl dataHolder;

	private final Copyable owner;

	ChartDataContext(Copyable owner) {
		this.owner = owner;
		this.settings = new VisualHolder();
		// The line format is built before the effect format is assigned, so at that moment this
		// context's effect format is still null.
		this.documentInfo = new LineFormat4(this);
		this.dataHolder = new EffectFormatImpl(this);
	}


	@Override
	public final ILineFormat getLineFormat() {
		return this.documentInfo;
	}


	@Override
	public final Effects getEffectFormat() {
		return this.dataHolder;
	}

	final VisualHolder getSettings() {
		return this.settings;
	}

	@Override
	public final Copyable copy() {
		return this.owner;
	}
}
