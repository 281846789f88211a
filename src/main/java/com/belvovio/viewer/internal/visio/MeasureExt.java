/*
 * Adds a label string to Measure and takes it into account in isDefault, equals and deepClone.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.core.MessageFormatter;

public class MeasureExt extends Measure {

	private String label;

	@Override
	boolean isDefault() {
		// A null label is never default.
		return super.isDefault() && "".equals(this.label);
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public MeasureExt(final int unit, final String text, final String suffix, final String label) {
		super(unit, text, suffix);
		this.label = label;
	}

	@Override
	public boolean equals(final Object obj) {
		boolean b = false;
		if (obj instanceof MeasureExt) {
			final MeasureExt ufe = (MeasureExt) obj;
			// A plain Measure never matches here, even with the same unit, text and suffix,
			// because the label must also be compared.
			b = MessageFormatter.areEqual(this.label, ufe.label) && super.equals(ufe);
		}
		return b;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public Object deepClone() throws Exception {
		final MeasureExt measureExt = new MeasureExt(Integer.MIN_VALUE, "", "", "");
		// Measure.deepClone builds a plain Measure, so its fields are copied one by one into the
		// MeasureExt created above.
		final Measure measure = (Measure) super.deepClone();
		measureExt.setSuffix(measure.getSuffix());
		measureExt.setText(measure.getText());
		measureExt.setUnit(measure.getUnit());
		measureExt.setExtraData(measure.getExtraData());
		measureExt.setLabel(this.label);
		return measureExt;
	}
}
