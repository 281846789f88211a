package com.belvovio.viewer.internal.barcode.settings;

/*
 * Specifies type of border.
 */
public enum BorderType {
	/* No border. */
	NONE(0),
	/* The border has frame type. */
	FRAME(1),
	/* The border has bar type. */
	BAR(2),
	/* The border has out frame type. */
	FRAME_OUT(3),
	/* The border has out bar type. */
	BAR_OUT(4);

	private final int value;

	/**
	 * Codes run 0 to 4 in declaration order, with NONE as 0.
	 */
	BorderType(int value) {
		this.value = value;
	}
}
