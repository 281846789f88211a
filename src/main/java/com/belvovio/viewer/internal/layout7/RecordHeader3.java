/*
 * Reads and writes a fixed-layout binary header. The first block holds a 20-character label, a
 * width short, two unused shorts and an offset int; a second block holds a style code, flags and
 * extent. Skipped fields are read and discarded, then written back as zeros.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;

final class RecordHeader3 implements ThrowingConsumer {
	String label;
	int width;
	int offset;
	FixedDecimal style;
	int extent;
	int flags;

	RecordHeader3() {
		this.style = FixedDecimal.DEFAULT;
	}

	RecordHeader3( BinaryReader reader) throws Exception {
		this.style = FixedDecimal.DEFAULT;
		this.label = NodeHelper.readString(reader, 20);
		this.width = reader.readShort();
		reader.readShort();
		reader.readShort();
		this.offset = reader.readInt();
	}

	@Override
	public final void accept(BinaryOutput target) throws Exception {
		NodeHelper.writeString(this.label, target, 20);
		// Width is cast to short, so values beyond the short range do not survive a write.
		target.writeShort((short) this.width);
		target.writeShort((short) 0);
		target.writeShort((short) 0);
		target.writeInt(this.offset);
	}

	/**
	 * Called separately from the constructor for the second block; style keeps its default until
	 * then.
	 */
	final void readFields(BinaryReader reader) throws Exception {
		this.style = NodeHelper.fromCode(reader.readInt());
		reader.readShort();
		this.flags = reader.readInt();
		this.extent = reader.readInt();
		reader.readInt();
	}

	public final void writeFields(BinaryOutput target) throws Exception {
		NodeHelper.writeFixed(this.style, target);
		target.writeShort((short) 0);
		target.writeInt(this.flags);
		target.writeInt(this.extent);
		target.writeInt(0);
	}

}
