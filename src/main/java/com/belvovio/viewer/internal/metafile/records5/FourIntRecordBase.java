/*
 * Package-private base that reads four consecutive ints into v1, v2, width and height and defines
 * no rendering of its own.
 */
package com.belvovio.viewer.internal.metafile.records5;

import java.io.IOException;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;

abstract class FourIntRecordBase extends Record {
	int v1;
	int v2;
	int width;
	int height;


	/**
	 * Offset advances by 4 after each int, so a read starting at offset 8 takes the four fields
	 * from offsets 8, 12, 16 and 20.
	 */
	@Override public void read(byte[] data, int offset, int dx) throws EmfException, IOException {
		v1 = DataReader.readInt(data, offset);
		offset += 4;
		v2 = DataReader.readInt(data, offset);
		offset += 4;
		width = DataReader.readInt(data, offset);
		offset += 4;
		height = DataReader.readInt(data, offset);
		offset += 4;
	}
}
