/*
 * Builds a ColumnInfo from a record: decompresses the data from the record's position to the end
 * with LzssDecoder, parses the decoded text's header for subtitle and keys, and uses the record's
 * label as the title.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;

class ItemBuilder {
	final ColumnInfo build(RecordEntry entry, byte[] data) {
		byte[] packed = ByteUtils.readBytes(data, entry.getPosition(), data.length - entry.getPosition());
		LzssDecoder decoder = new LzssDecoder(packed);
		decoder.decode();

		ColumnInfo column = new ColumnInfo();
		StreamReader2 reader = new StreamReader2(CryptoProvider.getAnsi().decode(decoder.getOutput()));
		reader.parseHeader();

		column.setSubtitle(reader.getSubtitle());
		column.setDescriptor(new CacheKeyList(reader.getKeys()));
		column.setTitle(entry.getLabel());
		return column;
	}
}
