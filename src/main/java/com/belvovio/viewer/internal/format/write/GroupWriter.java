/*
 * Serializes a record group as a packed header int and the item count, then passes each item to
 * RecordDispatcher, which can recurse back into nested records.
 */
package com.belvovio.viewer.internal.format.write;

import com.belvovio.viewer.internal.records.BitWriter;
import com.belvovio.viewer.internal.c.a.a.c.ba.ContainerRecord;
import com.belvovio.viewer.internal.c.a.a.c.ba.RecordGroup;
import com.belvovio.viewer.internal.io.BinaryWriter;

public class GroupWriter {
	public static void write(RecordGroup field, BinaryWriter writer) {
		writeHeader(field.getProperties(), writer);
		writer.writeInt((long) field.getCount());
		ContainerRecord[] items = field.getItems();
		for (ContainerRecord container : items) {
			RecordDispatcher.write(container, writer);
		}
	}

	static void writeHeader(BitWriter props, BinaryWriter writer) {
		// The signature is shifted above the low 12 bits that hold the version, so signature 3 and
		// version 5 give 3*4096+5 = 12293.
		writer.writeInt(props.getSignature() << 12 | props.getVersion());
	}
}
