package com.belvovio.viewer.internal.shapes;

/**
 * Shape options.
 */
class ShapeOptions {
	
	/**
	 * Initializes a new instance of the <see cref="ShapeOptions"/> class.
	 */
	public ShapeOptions() {
		this.scale = 1.0;
		this.id = -1;
		// Flags A and B start set, and C and D start clear.
		this.flags = 0x03;
		this.levels = 0;
	}

	/**
	 * Gets the shape scale.
	 */
	double getScale() {
		return scale;
	}

	/**
	 * Sets the graphic's scale.
	 * @param value The value.
	 */
	void setScale(double value) {
		this.scale = value;
	}
	
	/**
	 * Gets the low detail level.
	 */
	int getLowLevel() {
		// The low detail level is the low nibble of levels. Masking with 0xff first undoes byte
		// sign extension.
		return (int)(levels & 0xff & 0x0f);
	}

	/**
	 *  Sets the graphic's low detail level.
	 * @param value The low detail value 0-15.
	 */
	void setLowLevel(int value) {
		// Clear the low nibble first so the OR below replaces the old level instead of merging
		// with it.
		levels = (byte)((levels & 0xff) & 0xf0);
		// Values of 15 or more store 15. For example, levels 0x30 with setLowLevel(20) becomes
		// 0x3F.
		levels = (byte)((levels & 0xff) | ((int)value >= 15 ? 15 : value));
	}
	
	/**
	 * Gets the high detail level.
	 */
	int getHighLevel() {
		// Masking with 0xff before the shift keeps a negative byte from shifting sign bits into
		// the high nibble.
		return (int)((levels & 0xff) >> 4 & 0x0f);
	}

	/**
	 * Sets the graphic's high detail level.
	 * @param value The high detail value 0-15.
	 */
	void setHighLevel(int value) {
		levels = (byte)((levels & 0xff) & 0x0f);
		// Values of 15 or more store 0xF0. For example, setHighLevel(3) with low level 5 gives
		// 0x35.
		levels = (byte)((levels & 0xff) | ((int)value >= 15 ? 0xf0 : ((int)value << 4)));
	}
	
	/**
	 * Gets the ID.
	 */
	int getId() {
		return (int)id;
	}

	/**
	 * Sets the ID.
	 * @param value The ID value.
	 */
	void setId(int value) {
		// Stored as a short, so values outside its range wrap. For example, 70000 reads back as
		// 4464.
		id = (short)value;
	}
	
	/**
	 * Gets a value indicating whether flag A is set.
	 * @return <c>true</c> if set; <c>false</c> if not set.
	 */
	boolean isFlagA() {
		return testFlag(0x01);
	}

	/**
	 * Sets flag A.
	 * @param value if set to <c>true</c> [value].
	 */
	void setFlagA(boolean value) {
		setFlag(0x01, value);
	}
	
	/**
	 * Gets a value indicating whether flag b is set.
	 * @return <c>true</c> if set; <c>false</c> if not set.
	 */
	boolean isFlagB() {
		return testFlag(0x02);
	}

	/**
	 * Sets flag B.
	 * @param value if set to <c>true</c> [value].
	 */
	void setFlagB(boolean value) {
		setFlag(0x02, value);
	}
	
	/**
	 * Gets a value indicating whether flag c is set.
	 * @return <c>true</c> if set; <c>false</c> if not set.
	 */
	boolean isFlagC() {
		return testFlag(0x04);
	}

	/**
	 * Sets flag C.
	 * @param value if set to <c>true</c> [value].
	 */
	void setFlagC(boolean value) {
		setFlag(0x04, value);
	}

	/**
	 * Gets a value indicating whether flag D is set.
	 * @return <c>true</c> if set; <c>false</c> if not set.
	 */
	boolean isFlagD() {
		return testFlag(0x08);
	}

	/**
	 * Sets flag D.
	 * @param value if set to <c>true</c> [value].
	 */
	void setFlagD(boolean value) {
		setFlag(0x08, value);
	}
	
	/**
	 * Tests the flag.
	 * @param value The flag value.
	 * @return <c>true</c> if set, <c>false</c> otherwise.
	 */
	private boolean testFlag(int value) {
		return (flags & 0xff & value) != 0;
	}
	
	/**
	 * Sets the flag.
	 * @param value The value.
	 * @param set if set to <c>true</c> [set].
	 */
	private void setFlag(int value, boolean set) {
		if (set) {
			flags |= (byte)value;
		} else {
			// The byte cast of ~value keeps all other flag bits and clears only the given one.
			flags &= (byte)(~value);
		}
	}

	private double scale;
	private short id;
	private byte flags, levels;
}
