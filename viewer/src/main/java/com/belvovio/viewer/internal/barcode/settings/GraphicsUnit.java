package com.belvovio.viewer.internal.barcode.settings;

public enum GraphicsUnit {
	/** World coordinate unit. */
	WORLD(0),

	/** Display unit. */
	DISPLAY(1),

	/** Pixel unit. */
	PIXEL(2),

	/** Typographic point unit. */
	POINT(3),

	/** Inch unit. */
	INCH(4),

	/** Document unit. */
	DOCUMENT(5),

	/** Millimeter unit. */
	MILLIMETER(6);

	private final int value;
	
	/**
	 * Returns a separate array; changing it leaves the constants untouched.
	 */
	public static GraphicsUnit[] copyValues() {
        return (GraphicsUnit[])values().clone();
    }

	private GraphicsUnit(int value) {
		this.value = value;
	}
	
	/**
	 * Returns the numeric unit code, for example MILLIMETER gives 6.
	 */
	public int getValue(){
		return value;
	}
}
