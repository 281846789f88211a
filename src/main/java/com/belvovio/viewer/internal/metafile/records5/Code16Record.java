/*
 * Record with type code 16 that reads one int from the start of its payload into value and adds no
 * rendering of its own.
 */
package com.belvovio.viewer.internal.metafile.records5;

import java.io.IOException;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;

public final class Code16Record extends Record {
	/**
	 * Stays at Java's default of 0 until read runs.
	 */
	int value;


	@Override public void read(byte[] data, int offset, int dx) throws EmfException, IOException {
		value = DataReader.readInt(data, offset);
	}

	@Override public int getRecordType() {
		return 16;
	}
}
