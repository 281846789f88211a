/*
 * Splits raw record bytes into a name decoded with the primary charset and a copied payload. It
 * uses header and data lengths that must be set before parse runs. The type field is only carried
 * along.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.encoding2.Charsets;

public final class ChunkRecord extends ValueRecordBase {
	private int type;
	private int headerLength;
	private int dataLength;
	private byte[] raw;
	private String name;
	private byte[] payload;

	public ChunkRecord(Element2 header) {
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
	 * The check reads headerLength and dataLength, so both setters must run first. Comparing
	 * against raw.length - headerLength avoids int overflow. With a 12-byte array and headerLength
	 * 5, a dataLength of 7 fits while 8 throws.
	 */
	public void parse(byte[] raw) {
		if (headerLength < 0 || dataLength < 0 || headerLength > raw.length
				|| dataLength > raw.length - headerLength) {
			throw new IllegalArgumentException("Chunk lengths exceed the record data.");
		}

		this.raw = raw;

		// The name takes the first headerLength bytes, the payload follows it.
		name = Charsets.primary().decode(this.raw, 0, headerLength);

		byte[] payload = new byte[dataLength];
		System.arraycopy(this.raw, this.headerLength, payload, 0, dataLength);
		this.payload = payload;
	}

	public String getName() {
		return name;
	}

	public byte[] getPayload() {
		return payload;
	}
}
