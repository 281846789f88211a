/*
 * Keeps a copy of a byte chunk, a packet buffer of encoded text and a state counter. The source
 * table is given at construction and the receiving table through swapOwner. swapOwner must run
 * before checkEnding, which compares the chunk's tail with the receiver's data.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;

final class RecordWriter {
	private ByteBuffer2 buffer;
	private ByteBuffer2 packetBuffer;
	private byte[] flags;
	private byte packetCounter;

	private int state;
	private Table fromTable;
	private Table toTable;

	RecordWriter(Table from, byte[] chunk, boolean validate, boolean inPlace) throws Exception {
		buffer = new ByteBuffer2();
		packetCounter = 0;
		state = 0;

		packetBuffer = new ByteBuffer2();
		fromTable = from;

		if (!inPlace) {
			// An empty chunk throws an index exception, either here or in hasFlag.
			packetCounter = chunk[0];
		}

		buffer.write(chunk, 0, chunk.length);
		if (hasFlag(chunk)) {
			state = 10;
		}

		from.isBinary();
	}

	private boolean hasFlag(byte[] chunk) {
		flags = new byte[chunk.length];

		int i = 0;
		while (i < chunk.length) {
			int mask = 255 & chunk[i];
			flags[i] = (byte) (mask & 128);
			flags[i] |= 2;
			i += 1;
		}

		if ((255 & flags[0] & 8) == 8) {
			return true;
		} else {
			return false;
		}
	}

	final boolean canAppend(String text) throws Exception {
		CharsetInfo charsetInfo = CharsetInfo.getInstance();
		byte[] enc = charsetInfo.getBytes(text);
		packetBuffer.write(enc, 0, enc.length);

		this.advance();
		// Returns true while fewer than 16 bytes are buffered: one 10-byte append gives true, and
		// a second gives false.
		if (packetBuffer.getLength() < 8 * 2) {
			return true;
		} else {
			return false;
		}
	}

	final Table swapOwner(Table receiver) {
		toTable = receiver;
		return fromTable;
	}

	final void checkEnding(boolean flag) throws Exception {
		packetCounter = 0;
		if (buffer.getLength() > 0) {
			int remaining = (int) (long) buffer.getLength();
			byte[] talkingBytes = buffer.toArray();

			// Walks backward over the last length/2 + 1 bytes. A 6-byte buffer checks indices 5
			// down to 2, counting 0xFF bytes into state and flagging mismatches against the
			// receiver's data.
			int targetIndex = (int) (remaining / 2) + 1;
			int index = talkingBytes.length - 1;

			if (AssocStream.flagsCount() == 255) {
				AssocStream.setFlags(128);
			}

			int count = 0;
			while (count < targetIndex) {
				if ((255 & talkingBytes[index]) == 255) {
					state += 1;
				}

				if (talkingBytes[index] != (byte) toTable.getData()[index]) {
					AssocStream.addFlags(128);
				}

				index -= 1;
				count += 1;
			}
		}
	}

	final void processTail() throws Exception {
		RecordProcessor next = new RecordProcessor(this);
		next.process(5, 5);
	}

	private void advance() {
		// Starting from 0, state steps through 0, 5 and 10 and then stays at 10; the counter
		// decrement wraps within a byte.
		if (state != 10) {
			state += 5;
		}

		packetCounter = (byte) (packetCounter - 1);
	}

	final ByteBuffer2 getBuffer() {
		return buffer;
	}

	final Table getNext() {
		return toTable;
	}
}
