/*
 * Groups usage envelopes under a timestamp and a source string. The constructor creates the
 * envelope list empty, and it is filled through getEnvelopes because no setter replaces it.
 */
package com.belvovio.viewer.internal.metered.xml;

class UsageReport {

	private UsageEnvelopeList envelopes;

	private long timestamp;

	private String source;
	
	public UsageReport() {
		envelopes = new UsageEnvelopeList();
	}

	public UsageEnvelopeList getEnvelopes() {
		return envelopes;
	}
	
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

}
