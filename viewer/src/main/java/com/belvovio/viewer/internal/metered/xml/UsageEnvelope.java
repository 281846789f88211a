/*
 * Pairs one usage record with a sequence number, both set through setters after construction.
 */
package com.belvovio.viewer.internal.metered.xml;

class UsageEnvelope {
	
	private long sequence;
	
	private UsageRecord record;

	public UsageEnvelope() {
	}

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}

	public UsageRecord getRecord() {
		return record;
	}
	
	public void setRecord(UsageRecord record) {
		this.record = record;
	}
}
