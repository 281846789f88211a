package com.belvovio.viewer.internal.metered.xml;

/**
 * The usage item.
 */
class UsageItem {

	/**
	 * The item ID.
	 */
	private long id;

	/**
	 * The item name.
	 */
	private String name;

	/**
	 * Creates a new instance of the object.
	 */
	public UsageItem() {
	}

	/**
	 * Returns the item ID.
	 *
	 * @return the value of the item ID.
	 */
	public long getId() {
		return id;
	}

	/**
	 * Sets the item ID.
	 *
	 * @param id the value of the item ID.
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Returns the item name
	 *
	 * @return a name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the item name.
	 *
	 * @param name a name.
	 */
	public void setName(String name) {
		this.name = name;
	}
}
