/*
 * Reads a handle and an extended color style, and registers the fill that the style creates under
 * that handle.
 */
package com.belvovio.viewer.internal.metafile.records;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.render.engine.core.wmf.ColorStyle;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

import java.io.IOException;

/// <summary>
/// Text record
/// </summary>
public final class TextRecord extends RecordParser {
	int handle;
	ColorStyle colorStyle;

	@Override
	public void readData(byte[] data, int index, int count) throws StreamException, IOException {
		this.handle = ByteReader.readInt(data, index);
		index += 4;

		// color style
		this.colorStyle = new ColorStyle();
		// The consumed byte count is added to index, but nothing is read afterwards, so any
		// trailing bytes in the record are ignored.
		int used = this.colorStyle.readExtendedFromBytes(data, index);
		index += used;
	}

	public int getType() {
		return 39;
	}

	@Override
	public void parseRecord(EmfGraphicsRecorder recorder, Metafile2 image, int version) throws StreamException {
		// The stored object is whatever createFill returns, not the ColorStyle itself.
		recorder.putObject(this.handle, this.colorStyle.createFill());
	}
}
