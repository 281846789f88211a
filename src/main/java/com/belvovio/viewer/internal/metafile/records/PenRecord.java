/*
 * Parses a handle, style, width and color, and registers a Pen under that handle whose stroke
 * comes from the style and width.
 */
package com.belvovio.viewer.internal.metafile.records;

import com.belvovio.viewer.internal.bitmap.Pen;
import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

import java.awt.Color;
import java.awt.Stroke;
import java.io.IOException;

/// <summary>
/// Pen record
/// </summary>
public final class PenRecord extends RecordParser {
	int handle;
	int style;
	int width;
	Color color;

	@Override
	public void readData(byte[] data, int index, int count) throws StreamException, IOException {
		this.handle = ByteReader.readInt(data, index);
		index += 4;
		this.style = ByteReader.readInt(data, index);
		index += 4;
		this.width = ByteReader.readInt(data, index);
		// This advances by 8 rather than 4, so the 4 bytes after width are skipped and the color
		// begins 12 bytes past the start of the style.
		index += 8;
		this.color = ByteReader.readColor(data, index);
		index += 4;
	}

	public int getType() {
		return 38;
	}

	@Override
	public void parseRecord(EmfGraphicsRecorder recorder, Metafile2 image, int version) throws StreamException {
		// The stroke is built from the style and width alone, and the color is paired with it in
		// the Pen.
		Stroke stroke = Pen.createStroke(this.style, this.width);
		Pen pen = new Pen(stroke, this.color);
		recorder.putObject(this.handle, pen);
	}
}
