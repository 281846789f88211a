/*
 * Shared state for tags built from three curve arrays (A, B and M), a ClutTable and a Matrix3,
 * sized by byte channel counts that subclasses set while reading. Each getter creates its object
 * on the first call and stores it, so later calls return the same instance and ignore their
 * arguments. The matching peek methods return the field as it stands, which is null if the part
 * was never created. Curve arrays take their length from the channel counts when they are first
 * created, so inputChannels and outputChannels must be set before any getter runs.
 */
package com.belvovio.viewer.internal.c.a.s.c.tags;

import com.belvovio.viewer.internal.imaging.engine.shared.core.clut.ClutTable;
import com.belvovio.viewer.internal.imaging.engine.shared.core.clut.Matrix3;

public abstract class CurveTagBase extends TagBase {
	/**
	 * Chooses which channel count sizes the curve arrays; LegacyCurve sets it to false.
	 */
	protected boolean usesInputChannels = true;
	protected byte inputChannels = 0;
	protected byte outputChannels = 0;
	protected Curve2[] curvesA = null;
	protected Curve2[] curvesB = null;
	protected Curve2[] curvesM = null;
	private ClutTable clut = null;
	private Matrix3 matrix = null;
	private long rangeStart = 1061109567;
	private long rangeEnd = 1061109567;

	public final Curve2[] getCurvesA() {
		Curve2[] curves = this.curvesA;

		if (curves == null) {
			// This is the opposite choice from getCurvesB and getCurvesM: with usesInputChannels
			// true the A array gets outputChannels entries, otherwise inputChannels. Entries stay
			// null until a reader fills them.
			final Curve2[] curves1 = new Curve2[!this.usesInputChannels ? this.inputChannels : this.outputChannels];

			{
				this.curvesA = curves1;
				curves = curves1;
			}
		}

		return curves;
	}

	/**
	 * clutLength and entryLength reach ClutTable.create only on the first call; after that the
	 * stored table is returned unchanged.
	 */
	public final ClutTable getClut(byte clutLength, byte entryLength) {
		ClutTable table = this.clut;

		if (table == null) {
			final ClutTable table1 = ClutTable.create(this.inputChannels, this.outputChannels, clutLength, entryLength);

			{
				this.clut = table1;
				table = table1;
			}
		}

		return table;
	}

	public final Curve2[] getCurvesB() {
		Curve2[] curves = this.curvesB;

		if (curves == null) {
			final Curve2[] curves1 = new Curve2[this.usesInputChannels ? this.inputChannels : this.outputChannels];

			{
				this.curvesB = curves1;
				curves = curves1;
			}
		}

		return curves;
	}

	/**
	 * mt is used only when no matrix exists yet.
	 */
	public final Matrix3 getMatrix(float[] mt) {
		Matrix3 m = this.matrix;

		if (m == null) {
			final Matrix3 m1 = new Matrix3(mt);

			{
				this.matrix = m1;
				m = m1;
			}
		}

		return m;
	}

	public final Curve2[] getCurvesM() {
		Curve2[] curves = this.curvesM;

		if (curves == null) {
			final Curve2[] curves1 = new Curve2[this.usesInputChannels ? this.inputChannels : this.outputChannels];

			{
				this.curvesM = curves1;
				curves = curves1;
			}
		}

		return curves;
	}

	public void setRange(long start, long end) {
		this.rangeStart = start;
		this.rangeEnd = end;
	}

	public final boolean isUsingInputChannels() {
		return this.usesInputChannels;
	}

	public final byte getInputChannels() {
		return this.inputChannels;
	}

	public final byte getOutputChannels() {
		return this.outputChannels;
	}

	public final Curve2[] peekCurvesA() {
		return this.curvesA;
	}

	public final Curve2[] peekCurvesB() {
		return this.curvesB;
	}

	public final Curve2[] peekCurvesM() {
		return this.curvesM;
	}

	public final ClutTable peekClut() {
		return this.clut;
	}

	public final Matrix3 peekMatrix() {
		return this.matrix;
	}

	/**
	 * Lut8Tag overrides this to return true.
	 */
	public boolean isCompact() {
		return false;
	}
}
