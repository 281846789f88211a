/*
 * Holds a byte buffer with a flag and an int code array. The constructor derives the flag from the
 * buffer's byte values. patchHeader rewrites the buffer's leading bytes in place. writeBlock
 * copies a byte array to a stream, keeps one converted code per byte in codes, and may switch the
 * shared RenderSettings2 mode from 48 to 255.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.convert.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

class Block2 {

	private byte data[];

	private int codes[];

	private boolean flag;

	Block2(byte buffer[]) {
		flag = false;
		// set the flag when any byte lies strictly between 128 and 192
		for (int index = 0; index < ArrayUtil.wrap(buffer).length(); index++)
			if (TypeHelper.toInt(buffer[index], 6) > 128 && TypeHelper.toInt(buffer[index], 6) < 192) {
				flag = true;
				break;
			}
		// Keeps the caller's array itself rather than a copy, so later changes made by patchHeader
		// show through to the caller.
		data = buffer;
	}

	/**
	 * Writes index 15, so buffers under 16 bytes are left untouched; the flag parameter hides the
	 * field and picks 3 or 54 for bytes 0 to 9.
	 */
	void patchHeader(int marker, int key, boolean flag) {
		if (ArrayUtil.wrap(data).length() < 16)
			return;
		if (TypeHelper.toInt(Byte.valueOf(data[3]), 6) == marker)
			data[15] = TypeHelper.toByte(Integer.valueOf(computeKey(key)), 9);
		for (int index = 0; index < 10; index++) {
			data[index] = flag ? TypeHelper.toByte(Integer.valueOf(3), 9) : TypeHelper.toByte(Integer.valueOf(54), 9);
		}
	}

	int computeKey(int key) {
		return key * key + 10;
	}

	boolean writeBlock(MemoryStream2 stream, byte bytes[], int size) {
		if (size > 100)
			flag = !flag;
		if (stream != null && stream.canWrite())
			stream.write(bytes, 0, ArrayUtil.wrap(bytes).length());
		// codes is replaced on every call, one entry per byte; the result is true only for exactly
		// 65535 bytes.
		codes = new int[ArrayUtil.wrap(bytes).length()];
		for (int i = 0; i < ArrayUtil.wrap(bytes).length(); i++)
			codes[i] = TypeHelper.toInt(bytes[i], 6);
		if (RenderSettings2.getMode() == 48)
			RenderSettings2.setMode(255);
		return ArrayUtil.wrap(bytes).length() == 65535;
	}

	boolean isFlag() {
		return flag;
	}

	void setFlag(boolean flag) {
		this.flag = flag;
	}

	byte[] getData() {
		return data;
	}

	int[] getCodes() {
		return codes;
	}

	void setCodes(int values[]) {
		codes = values;
	}

}
