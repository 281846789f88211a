package com.belvovio.viewer.internal.shapes3;

/**
 * Holds a type, a name and a value, and refers to a parent fill.
 * 
 * @see Fill
 */
class PropertyEntry extends LayoutBase {
	/**
	 * Gets the type of the property entry.
	 * 
	 * @return The type of the property entry.
	 */
	public final byte getType() {
		return type;
	}

	/**
	 * Sets the type of the property entry.
	 * 
	 * @param value
	 *            The type of the property entry.
	 */
	public final void setType(byte value) {
		type = value;
	}

	/**
	 * -1 marks a type that has not been set.
	 */
	private byte type = -1;

	/**
	 * Gets the name of the property entry.
	 * 
	 * @return The name of the property entry.
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Sets the name of the property entry.
	 * 
	 * @param value
	 *            The name of the property entry.
	 */
	public final void setName(String value) {
		name = value;
	}

	/**
	 * Name and value stay null until set.
	 */
	private String name;

	/**
	 * Gets the value of the property entry.
	 * 
	 * @return The value of the property entry.
	 */
	public final String getValue() {
		return value;
	}

	/**
	 * Sets the value of the property entry.
	 * 
	 * @param value
	 *            The value of the property entry.
	 */
	public final void setValue(String value) {
		this.value = value;
	}

	private String value;
	/**
	 * Set only through setParent; this class has no getter for it.
	 */
	private Fill parent;

	/**
	 * Sets the parent fill object.
	 * 
	 * @param value
	 *            The parent fill.
	 */
	public final void setParent(Fill value) {
		parent = value;
	}

}
