/*
 * Parses a record holding a handle, a further int and a bitmap stored by offset, then registers a
 * TextureBrush built from that bitmap under the handle in the recorder. readData must run before
 * parseRecord, because parseRecord reads the bitmap that readData fills.
 */
package com.belvovio.viewer.internal.metafile.records;

import com.belvovio.viewer.internal.bitmap.BmpImage;
import com.belvovio.viewer.internal.bitmap.TextureBrush;
import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

import java.io.IOException;

public abstract class BoundsRecord extends RecordParser {
	int handle;
	int offsetX;
	BmpImage bounds;

	@Override
	public void readData(byte[] data, int index, int count) throws StreamException, IOException {
		// Offsets inside the record count from its start, which is taken to be 8 bytes before the
		// data index.
		int baseIndex = index - 8; // header save

		this.handle = ByteReader.readInt(data, index);
		index += 4;
		this.offsetX = ByteReader.readInt(data, index);
		index += 4;

		// bitmap details
		int bitmapHolder = ByteReader.readInt(data, index);
		index += 4;
		int bitmapWidth = ByteReader.readInt(data, index);
		index += 4;
		int bitmapBmpHolder = ByteReader.readInt(data, index);
		index += 4;
		int bitmapHeight = ByteReader.readInt(data, index);
		index += 4;

		// read bitmap data
		this.bounds = new BmpImage();
		// Each offset is rebased on the record start; for example, data index 108 and an offset of
		// 60 give baseIndex 100 and a read from byte 160.
		this.bounds.readBlock(data, baseIndex + bitmapHolder, bitmapWidth, baseIndex + bitmapBmpHolder, bitmapHeight);
	}

	@Override
	public void parseRecord(EmfGraphicsRecorder recorder, Metafile2 image, int version) throws StreamException {
		TextureBrush brush = new TextureBrush(this.bounds.getImage());
		recorder.putObject(this.handle, brush);
	}
}
