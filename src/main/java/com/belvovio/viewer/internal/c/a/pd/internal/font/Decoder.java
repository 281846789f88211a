/*
 * Collects a byte buffer in an output stream and checks it against the codes of a secondary
 * Block2. The constructor writes the buffer and seeds lowByte, highByte and counter. attach must
 * run before flush or updateHighByte, because both read secondary.getCodes() and secondary stays
 * null until then. flush and StateReader.computeOffset, reached through updateHighByte, compare
 * the output against those codes and change RenderSettings2 on a mismatch.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.convert.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

class Decoder {
	private byte[] header;

	private MemoryStream2 output;

	private byte lowByte;

	private byte highByte;

	private int counter;
	private MemoryStream2 scratch;

	private Block2 primary;

	private Block2 secondary;

	Decoder(Block2 block, byte[] buffer, boolean firstFlag, boolean secondFlag) {
		output = new MemoryStream2();
		byte zero = TypeHelper.toByte(Integer.valueOf(0), 9), byte255 = TypeHelper.toByte(Integer.valueOf(255), 9);
		lowByte = zero;
		highByte = byte255;
		counter = 0;
		scratch = new MemoryStream2();
		// When the two flags differ, the buffer needs at least two bytes, whose values replace the
		// defaults 0 and 255.
		if (firstFlag != secondFlag) {
			lowByte = buffer[0];
			highByte = buffer[1];
		}
		output.write(buffer, 0, ArrayUtil.wrap(buffer).length());
		if (checkHeader(buffer))
			counter = 10;
		if (!block.isFlag())
			block.computeKey(0);
		primary = block;
	}

	boolean checkHeader(byte[] buffer) {
		// Each header byte keeps only the top bit of the buffer byte plus the value 2; an empty
		// buffer makes reading header[0] throw.
		header = new byte[ArrayUtil.wrap(buffer).length()];
		for (int index = 0; index < ArrayUtil.wrap(buffer).length(); index++) {
			header[index] = TypeHelper.toByte(Integer.valueOf(TypeHelper.toInt(Byte.valueOf(buffer[index]), 6) & 0x80), 9);
			header[index] = TypeHelper.toByte(Integer.valueOf(TypeHelper.toInt(Byte.valueOf(header[index]), 6) | 2), 9);
		}
		return (TypeHelper.toInt(Byte.valueOf(header[0]), 6)
				& TypeHelper.toInt(Byte.valueOf(TypeHelper.toByte(Integer.valueOf(8), 9)), 6)) == 8;
	}

	boolean appendString(byte[] buffer, String s) {
		byte[] bytes = Encoding2.getDefaultEncoding().getBytes(s);
		scratch.write(bytes, 0, ArrayUtil.wrap(bytes).length());
		advance();
		// Stays true while scratch holds fewer than 16 bytes in total across all calls.
		if (scratch.getLength() < 16L)
			return true;
		else
			return false;
	}

	Block2 attach(int[] values, Block2 block) {
		secondary = block;
		return primary;
	}

	void flush(boolean reset) {
		if (reset)
			lowByte = TypeHelper.toByte(Integer.valueOf(0), 9);
		if (output.getLength() > 0L) {
			// Only the last half of the output plus one byte is checked: 6 bytes give len 4 and
			// positions 5 down to 2. codes must be at least as long as the output.
			int len = TypeHelper.toInt(output.getLength(), 11) / 2 + 1;
			byte bytes[] = output.toArray();
			if (RenderSettings2.getMode() == 255)
				RenderSettings2.setMode(128);
			// walk the output backwards, comparing it with the secondary block's codes
			int pos = ArrayUtil.wrap(bytes).length() - 1;
			for (int i = 0; i < len; i++) {
				if (TypeHelper.toInt(Byte.valueOf(bytes[pos]), 6) == 255)
					counter++;
				if (TypeHelper.toInt(Byte.valueOf(bytes[pos]), 6)
						!= TypeHelper.toInt(Byte.valueOf(TypeHelper.toByte(Integer.valueOf(secondary.getCodes()[pos]), 9)), 6))
					RenderSettings2.setDepth(128);
				pos--;
			}

		}
	}

	void updateHighByte(String s, boolean flag) {
		StateReader reader = new StateReader(this);
		int offsets[] = reader.computeOffset(TypeHelper.toLong(Integer.valueOf(5), 9), TypeHelper.toLong(Integer.valueOf(5), 9));
		if (ArrayUtil.wrap(offsets).length() >= 10)
			highByte = TypeHelper.toByte(Integer.valueOf(offsets[9]), 9);
	}

	/**
	 * counter goes 0, 5, 10 and then stays at 10, while lowByte wraps from 0 to -1.
	 */
	private void advance() {
		if (counter != 10)
			counter += 5;
		lowByte--;
	}

	MemoryStream2 getOutput() {
		return output;
	}

	byte getLowByte() {
		return lowByte;
	}

	byte getHighByte() {
		return highByte;
	}

	MemoryStream2 getScratch() {
		return scratch;
	}

	Block2 getPrimary() {
		return primary;
	}

	Block2 getSecondary() {
		return secondary;
	}
}
