/*
 * Reads and writes length-prefixed string records in a binary stream; each string read goes to the
 * subclass through onString, while writeRecord takes its count, length and body from the subclass.
 * readAt reads entries until a 16-bit byte length stored at baseOffset is used up. readBounded
 * reads up to a header count without passing baseOffset plus sectOffset, and readCounted reads
 * exactly its header count from the current position. Entry lengths are 16-bit in the extended
 * form and one unsigned byte otherwise.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

abstract class SequenceCodec {
	final void readAt(BinaryReader reader, int baseOffset, int sectOffset) throws Exception {
		// A zero sectOffset means nothing is read and the stream position is left alone.
		if (sectOffset != 0) {
			reader.getStream().setPosition(baseOffset);
			// The length counts from baseOffset, so its own two bytes are included; base 100 and
			// length 10 read entries until position 110.
			int endOffset = baseOffset + reader.readInt16();
			while (reader.getStream().getPosition() < endOffset) {
				readEntry(reader, false);
			}
		}
	}

	final void readBounded(BinaryReader reader, int baseOffset, int sectOffset) throws Exception {
		if (sectOffset != 0) {
			reader.getStream().setPosition(baseOffset);
			// a count of 0xFFFF marks the extended form with 16-bit lengths
			int count = reader.readUInt16() & 65535;
			boolean extended = count == 65535;
			if (extended) {
				count = (int) reader.readInt16();
			}
			short nested = reader.readInt16();
			// A zero count with a positive second field still reads one entry.
			if (count == 0 && nested > (short) 0) {
				count = 1;
			}
			int endOffset = baseOffset + sectOffset;
			int i = 0;
			// Stops at count entries or at the section end, whichever comes first.
			while (i < count && reader.getStream().getPosition() < endOffset) {
				readEntry(reader, extended);
				i++;
			}
		}
	}

	final void readCounted(BinaryReader reader) throws Exception {
		int count = reader.readUInt16() & 65535;
		boolean extended = count == 65535;
		if (extended) {
			count = reader.readInt32();
		}
		// The second header field is read and dropped.
		reader.readInt16();
		for (int i = 0; i < count; i++) {
			readEntry(reader, extended);
		}
	}

	private void readEntry(BinaryReader reader, boolean extended) throws Exception {
		// The short form masks the byte to 0–255.
		int length = extended ? ((int) reader.readInt16()) : reader.readByte() & 255;
		onString(new String(NodeHelper.readBytes(reader, extended, length)), reader);
	}

	protected abstract void onString(String text, BinaryReader reader) throws Exception;

	final int writeRecord(BinaryOutput writer, boolean extended) throws Exception {
		int count = getCountValue();
		// In the short form, an empty record writes nothing and returns 0; the extended form
		// always writes a header.
		if (count == 0 && !extended) {
			return 0;
		}
		long startPos = writer.getStream().getPosition();
		writer.writeUInt16((short) -1);
		if (extended) {
			writer.writeInt32(count);
		} else {
			writer.writeInt16((short) count);
		}
		writer.writeInt16((short) getLengthValue());
		writeBody(writer);
		// The return value is the number of bytes written, counted from the position before the
		// header.
		return (int) (writer.getStream().getPosition() - startPos);
	}

	protected static void writeString(String Odf, BinaryOutput writer) throws Exception {
		NodeHelper.writeText(Odf, Integer.MAX_VALUE, writer, true, false);
	}

	protected abstract int getCountValue();

	protected abstract int getLengthValue();

	protected abstract void writeBody(BinaryOutput binaryOutput) throws Exception;
}
