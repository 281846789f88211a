/*
 * Parses a decompressed buffer in order: the name table from offset 0, chunk records while
 * ByteUtils reports one, then an optional entry list; each stage resumes at the offset where the
 * previous stage ended.
 */
package com.belvovio.viewer.internal.layout6;

class DocumentReader {
	private final byte[] data;
	private final CacheSettings context;

	DocumentReader(byte[] data, CacheSettings context) {
		this.context = context;
		this.data = data;
	}

	final void parseSections() {
		int offset = new NameTableReader(context, data).parseAt(0);
		RecordReader2 recordReader = new ChunkReader(context, data);

		while (ByteUtils.hasRecord(data, offset)) {
			offset = recordReader.parseAt(offset);
		}

		RecordReader2 namesReader = new EntryListReader(context, data);
		if (ByteUtils.hasNames(data, offset)) {
			namesReader.parseAt(offset);
		}
	}
}
