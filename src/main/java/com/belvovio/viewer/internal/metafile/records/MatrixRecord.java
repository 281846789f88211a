/*
 * Reads a record made of a handle followed by a palette structure that starts right after it. No
 * parseRecord is defined here, so this class itself only fills its fields through readData.
 */
package com.belvovio.viewer.internal.metafile.records;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.render.engine.core.wmf.PaletteRecord;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

import java.io.IOException;

/// <summary>
/// Transformation matrix record
/// </summary>
public final class MatrixRecord extends RecordParser {
	int handle;
	PaletteRecord palette;

	@Override
	public void readData(byte[] data, int offset, int length) throws StreamException, IOException {
		this.handle = ByteReader.readInt(data, offset);
		offset += 4;

		this.palette = new PaletteRecord();
		this.palette.readFromBytes(data, offset);
	}

	public int getType() {
		return 49;
	}
}
