/*
 * Parses a record that describes a pen through offsets, an extended color style, a list of point
 * indexes and an optional bitmap. It then registers a Pen built from all of these under the
 * record's handle. readData fills every field that parseRecord uses, so it must run first.
 */
package com.belvovio.viewer.internal.metafile.records;

import com.belvovio.viewer.internal.bitmap.BmpImage;
import com.belvovio.viewer.internal.bitmap.Pen;
import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.render.engine.core.wmf.ColorStyle;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

import java.io.IOException;

/// <summary>
/// Path record
/// </summary>
public final class PathRecord extends RecordParser {
	int handle;
	int offsetX;
	int offsetY;
	ColorStyle regionData;
	int[] pointIndexes;
	BmpImage clipPath;

	@Override
	public void readData(byte[] data, int index, int count) throws StreamException, IOException {
		// The bitmap offsets read below count from this point, 8 bytes before the data index.
		int baseIndex = index - 8; // header save

		this.handle = ByteReader.readInt(data, index);
		index += 4;

		// clip path holder details
		int clipPathHolder = ByteReader.readInt(data, index);
		index += 4;
		int clipWidth = ByteReader.readInt(data, index);
		index += 4;
		int clipBitmapHolder = ByteReader.readInt(data, index);
		index += 4;
		int clipHeight = ByteReader.readInt(data, index);
		index += 4;

		this.offsetX = ByteReader.readInt(data, index);
		index += 4;
		this.offsetY = ByteReader.readInt(data, index);
		index += 4;

		this.regionData = new ColorStyle();
		// The color style has a variable length, and the returned byte count moves index on to the
		// point count.
		int used = this.regionData.readExtendedFromBytes(data, index);
		index += used;

		// read point indexes
		int pointCount = ByteReader.readInt(data, index);
		index += 4;
		// Dividing the remaining bytes by 4 avoids overflow from multiplying the count; for
		// example, 40 bytes left allow at most 10 points. The check measures against the end of
		// the array, not the end of the record.
		if (pointCount < 0 || pointCount > (data.length - index) / 4) {
			throw new IOException("Invalid point count: " + pointCount);
		}

		this.pointIndexes = new int[pointCount];
		for (int i = 0; i < pointCount; i++) {
			this.pointIndexes[i] = ByteReader.readInt(data, index);
			index += 4;
		}

		// read bitmap data
		if (clipPathHolder > 0) {
			this.clipPath = new BmpImage();
			this.clipPath.readBlock(data, baseIndex + clipPathHolder, clipWidth, baseIndex + clipBitmapHolder,
					clipHeight);
		}
	}

	public int getType() {
		return 95;
	}

	@Override
	protected void parseRecord(EmfGraphicsRecorder recorder, Metafile2 image, int version) throws StreamException {
		Pen pen = new Pen(this.offsetX, this.offsetY, this.regionData,
				this.pointIndexes, this.clipPath);
		recorder.putObject(this.handle, pen);
	}
}
