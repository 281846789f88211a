package com.belvovio.viewer.internal.metered.xml;

class UsageBatch {

	/**
	 * The batch ID.
	 */
	private long id;

	/**
	 * The batch name.
	 */
	private String name;

	/**
	 * The records list.
	 */
	private UsageRecordList records;

	/**
	 * Creates a new instance of the object.
	 */
	public UsageBatch() {
		records = new UsageRecordList();
	}

	/**
	 * Sets the batch id.
	 *
	 * @param id the batch id.
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Sets the batch name
	 *
	 * @param name a name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Returns the usage records list.
	 * @return the records list.
	 */
	public UsageRecordList getRecords() {
		return records;
	}
}
