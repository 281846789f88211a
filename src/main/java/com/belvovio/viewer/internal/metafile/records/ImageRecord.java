/*
 * Parses a handle, a font record and a trailing byte block, and registers a FontSpec built from
 * the font record under that handle.
 */
package com.belvovio.viewer.internal.metafile.records;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.render.engine.core.wmf.FontRecord;
import com.belvovio.viewer.internal.imaging.render.engine.core.wmf.FontSpec;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

import java.io.IOException;

/// <summary>
/// Image record
/// </summary>
public final class ImageRecord extends RecordParser {
	int handle;
	FontRecord fontRecord;
	byte[] imageData;

	@Override
	public void readData(byte[] data, int index, int count) throws StreamException, IOException {
		int start = index;
		this.handle = ByteReader.readInt(data, index);
		index += 4;

		// top font record
		this.fontRecord = new FontRecord();
		// readFromBytes reports how many bytes it consumed, so the length of the font record
		// decides where the trailing block starts.
		int used = this.fontRecord.readFromBytes(data, index);
		index += used;

		// Everything left up to start + count is copied; for example, start 100, count 50 and a
		// 30-byte font record leave index at 134 and copy 16 bytes.
		this.imageData = new byte[start + count - index];
		System.arraycopy(data, index, this.imageData, 0, start + count - index);
	}

	public int getType() {
		return 82;
	}

	@Override
	public void parseRecord(EmfGraphicsRecorder recorder, Metafile2 image, int version) throws StreamException {
		FontSpec fontSpec = new FontSpec(recorder, this.fontRecord);
		recorder.putObject(this.handle, fontSpec);
	}
}
