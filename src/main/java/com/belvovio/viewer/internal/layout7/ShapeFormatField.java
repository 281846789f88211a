/*
 * Exposes a field's positional arguments and switches as typed accessors for building a barcode.
 * applyTo copies them all onto a CellType, while building the selection and classifying switch
 * names are both handed to BarcodeHelper.
 */
package com.belvovio.viewer.internal.layout7;

public class ShapeFormatField extends Field2 implements NameResolver2 {
	/**
	 * The three boolean switches record presence only; the other switches carry their text values.
	 */
	final void applyTo(CellType cell) {
		cell.setFirstValue(this.getFirstValue());
		cell.setSecondValue(this.getSecondValue());
		cell.setHeightValue(this.getHeightValue());
		cell.setFValue(this.getFValue());
		cell.setBackgroundColor(this.getBackgroundColor());
		cell.setRightValue(this.getRightValue());
		cell.setSValue(this.getSValue());
		cell.setPValue(this.getPValue());
		cell.setCValue(this.getCValue());
		cell.setQValue(this.getQValue());
		cell.setTSwitch(this.hasTSwitch());
		cell.setDSwitch(this.hasDSwitch());
		cell.setXSwitch(this.hasXSwitch());
	}

	@Override
	final ContentRange2 getSelection() throws Exception {
		return BarcodeHelper.createBarcodeResult(this);
	}

	/**
	 * The first positional argument (index 0) is exposed as the second value and index 1 as the
	 * first value, matching the setter pairing in applyTo.
	 */
	public String getSecondValue() {
		return this.getResultInfo().getArgument(0);
	}

	public String getFirstValue() {
		return this.getResultInfo().getArgument(1);
	}

	public String getHeightValue() {
		return this.getResultInfo().getSwitchValue("\\h", false);
	}

	public String getRightValue() {
		return this.getResultInfo().getSwitchValue("\\r", false);
	}

	public String getSValue() {
		return this.getResultInfo().getSwitchValue("\\s", false);
	}

	public String getFValue() {
		return this.getResultInfo().getSwitchValue("\\f", false);
	}

	public String getBackgroundColor() {
		return this.getResultInfo().getSwitchValue("\\b", false);
	}

	public String getPValue() {
		return this.getResultInfo().getSwitchValue("\\p", false);
	}

	public String getCValue() {
		return this.getResultInfo().getSwitchValue("\\c", false);
	}

	public String getQValue() {
		return this.getResultInfo().getSwitchValue("\\q", false);
	}

	public boolean hasTSwitch() {
		return this.getResultInfo().hasSwitch("\\t");
	}

	public boolean hasDSwitch() {
		return this.getResultInfo().hasSwitch("\\d");
	}

	public boolean hasXSwitch() {
		return this.getResultInfo().hasSwitch("\\x");
	}

	@Override
	@Deprecated
	public int resolveId(String escape) {
		// Switch classification lives in BarcodeHelper here, unlike the other field classes, which
		// keep their own switch name tables.
		return BarcodeHelper.classifyEscape(escape);
	}
}
