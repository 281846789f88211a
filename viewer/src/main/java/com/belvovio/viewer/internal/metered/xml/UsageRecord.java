package com.belvovio.viewer.internal.metered.xml;

/**
 * Group of usages class.
 */
class UsageRecord {

	/**
	 * The usage group ID.
	 */
	private long id;

	/**
	 * The usage group name.
	 */
	private String name;

	/**
	 * The items list.
	 */
	private UsageItemList items;

	/**
	 * The count value of usage.
	 */
	private long count;

	/**
	 * Creates a new instance of the object.
	 */
	public UsageRecord() {
		items = new UsageItemList();
	}

	/**
	 * Gets the group ID.
	 *
	 * @return the ID.
	 */
	public long getId() {
		return id;
	}

	/**
	 * Sets the group ID.
	 *
	 * @param id the ID.
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Sets the group name.
	 *
	 * @param name a name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the items list.
	 *
	 * @return the item list.
	 */
	public UsageItemList getItems() {
		return items;
	}

	/**
	 * Returns the count of usage.
	 *
	 * @return the count.
	 */
	public long getCount() {
		return count;
	}

	/**
	 * Sets the count of usage.
	 *
	 * @param count a count.
	 */
	public void setCount(long count) {
		this.count = count;
	}
}
