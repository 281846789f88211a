package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.FillMode;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;

/**
 * Set fill mode of polygon.
 */
public class FillModeCommand extends TextCommand {
	/**
	 * Command code.
	 */
	public static final String code = "FP";

	/**
	 * The type of the fill mode.
	 */
	private FillMode fillMode = FillMode.evenodd;

	/**
	 * Only the single character after "FP" is read: "FP1" and "FP12" both pick index 1. A
	 * non-digit raises NumberFormatException, and an index past the list raises
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public int measureString(String source) {
		if (source.length() > 2) {
			int index = Integer.parseInt(String.valueOf(source.charAt(2)));
			fillMode = FillMode.getValues()[index];
		}
		return 0;
	}

	@Override
	public void compose(PclComposer composer) {
		composer.getHpglComposer().setFillMode(true, fillMode);
	}

	/**
	 * Writing the ordinal round-trips only while getValues() lists modes in ordinal order.
	 */
	@Override
	public String toString() {
		return code + String.valueOf(fillMode.ordinal()) + ";";
	}

	@Override
	public String getName() {
		return code;
	}

	/**
	 * Gets the type of the fill mode.
	 */
	public FillMode getFillMode() {
		return fillMode;
	}

	/**
	 * Sets the type of the fill mode.
	 */
	public void setFillMode(FillMode value) {
		fillMode = value;
	}
}
