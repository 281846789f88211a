/*
 * Describes a measured value as a unit code, a text and a suffix, plus an optional FormulaBase
 * carried alongside; equals compares only unit, text and suffix, while deepClone copies all four
 * fields.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.core.DeepCloneable;
import com.belvovio.viewer.internal.visio.runtime.core.MessageFormatter;

public class Measure implements DeepCloneable {

	private int unit;
	private String text;
	private String suffix;
	private FormulaBase extraData;

	/**
	 * True only for the unit Integer.MIN_VALUE with text empty or Inh and an empty suffix; a null
	 * text or suffix counts as not default.
	 */
	boolean isDefault() {
		return unit == Integer.MIN_VALUE && ("".equals(text) || "Inh".equals(text)) && "".equals(suffix);
	}

	public int getUnit() {
		return this.unit;
	}

	public void setUnit(final int unit) {
		this.unit = unit;
	}

	public String getText() {
		return this.text;
	}

	public void setText(final String text) {
		this.text = text;
	}

	public String getSuffix() {
		return this.suffix;
	}

	public void setSuffix(final String suffix) {
		this.suffix = suffix;
	}

	FormulaBase getExtraData() {
		return this.extraData;
	}

	void setExtraData(final FormulaBase extraData) {
		this.extraData = extraData;
	}

	public Measure(final int unit, final String text, final String suffix) {
		this.unit = unit;
		this.text = text;
		this.suffix = suffix;
	}

	/**
	 * Leaves unit at 0 and both strings null, so the result is not default.
	 */
	public Measure() {
	}

	@Override
	public boolean equals(final Object obj) {
		boolean b = false;
		if (obj instanceof Measure) {
			final Measure ufe = (Measure) obj;
			b = this.unit == ufe.unit && MessageFormatter.areEqual(this.text, ufe.text) && MessageFormatter.areEqual(this.suffix, ufe.suffix);
		}
		return b;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public Object deepClone() throws Exception {
		final Measure measure = new Measure();
		measure.text = this.text;
		measure.unit = this.unit;
		measure.suffix = this.suffix;
		// The clone refers to the same extraData object, not a copy of it.
		measure.extraData = this.extraData;
		return measure;
	}
}
