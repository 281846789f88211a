/*
 * Reads a fixed-layout metafile header from a binary stream and keeps its fields, of which only
 * the record count is exposed.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.rendering.engine.graphics.platform.system.io.BinaryStreamReader;

/**
 * Metafile header.
 */
public class MetafileHeader {
	private int recordType;
	private int headerSize;
	private int version;
	private long fileSize;
	private int recordCount;
	private long checksum;
	private int reserved;

	/**
	 * Fields are read strictly in stream order, so the reader must sit at the header's first byte;
	 * each field's read width decides where the next one starts.
	 */
	public void readHeader(BinaryStreamReader reader) throws Exception {
		recordType = reader.readUShort();
		headerSize = reader.readUShort();
		version = reader.readUShort();
		fileSize = reader.readLong();
		recordCount = reader.readUShort();
		checksum = reader.readLong();
		reserved = reader.readUShort();
	}

	/**
	 * Returns the record count read from the header.
	 *
	 * @return The record count.
	 */
	public int getRecordCount() {
		return recordCount;
	}
}
