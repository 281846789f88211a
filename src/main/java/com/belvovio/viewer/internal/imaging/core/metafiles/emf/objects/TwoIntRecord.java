/*
 * Stores two ints as a record of type 0x33, in the order first then second, each in its own 4-byte
 * slot; no rendering step is overridden here.
 */
package com.belvovio.viewer.internal.imaging.core.metafiles.emf.objects;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

import java.io.IOException;

import static com.belvovio.viewer.internal.imaging.core.metafiles.emf.util.BinaryUtils.readInt;
import static com.belvovio.viewer.internal.imaging.core.metafiles.emf.util.BinaryUtils.writeInt;

//0x33
public final class TwoIntRecord extends Record {

	int first;
	int second;

	@Override
	public void readData(byte[] data, int offs, int size) throws GraphicsException, IOException {
		first = readInt(data, offs);
		offs += 4;
		// The second int sits four bytes after the first; the size argument is not checked.
		second = readInt(data, offs);
	}

	@Override
	public int getType() {
		return 0x33;
	}

	@Override
	public int getDataSize() {
		return 4 + 4;
	}

	@Override
	public int writeTo(byte[] data, int offset) {

		writeInt(data, offset, first);
		offset += 4;
		writeInt(data, offset, second);
		offset += 4;
		// The returned offset is 8 past the start, matching getDataSize.
		return offset;
	}
}
