/*
 * Splits raw record bytes into a name decoded with the alternate charset and a separately copied
 * payload, using the header and data lengths the caller sets first. The type value is only stored
 * and returned.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.encoding2.Charsets;

public final class AltChunkRecord extends ValueRecordBase {
	private int type;
	private int headerLength;
	private int dataLength;
	private byte[] raw;
	private String name;
	private byte[] payload;

	public AltChunkRecord(Element2 header) {
		super(header);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getHeaderLength() {
		return headerLength;
	}

	public void setHeaderLength(int headerLength) {
		this.headerLength = headerLength;
	}

	public int getDataLength() {
		return dataLength;
	}

	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}

	/**
	 * Call setHeaderLength and setDataLength first, because the check reads them. Subtracting
	 * instead of adding keeps the sum from overflowing int. With 10 bytes and headerLength 4,
	 * dataLength 6 fits but 7 throws. Bytes past both parts are ignored.
	 */
	public void parse(byte[] raw) {
		if (headerLength < 0 || dataLength < 0 || headerLength > raw.length
				|| dataLength > raw.length - headerLength) {
			throw new IllegalArgumentException("Chunk lengths exceed the record data.");
		}

		this.raw = raw;

		// The name takes the first headerLength bytes, the payload follows it.
		name = Charsets.alternate().decode(this.raw, 0, headerLength);

		byte[] payload = new byte[dataLength];
		System.arraycopy(this.raw, headerLength, payload, 0, dataLength);
		this.payload = payload;
	}

	public String getName() {
		return name;
	}

	public byte[] getPayload() {
		return payload;
	}
}
