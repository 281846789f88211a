/*
 * Writes ints to an OutputSink as two bytes each, converting them through the ChunkDecoder from
 * AntiDiagonalPaintContext into a reused eight-byte buffer.
 */
package com.belvovio.viewer.internal.core.common.drawing.system.output;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.core.common.drawing.system.paint.AntiDiagonalPaintContext;

public class ShortWriter {
	
	private OutputSink output;
	private AntiDiagonalPaintContext.ChunkDecoder converter;
	private byte[] buffer = new byte[8];
	
	public ShortWriter(OutputSink output) {
		this.output = output;
		this.converter = AntiDiagonalPaintContext.getConverter();
	}
	
	/**
	 * Converts the value and writes the first two resulting bytes.
	 */
	public void writeShort(int value) {
		converter.getBytes(value, buffer, 0);
		// Only buffer[0] and buffer[1] are written; which bytes of the value they hold depends on
		// the converter.
		output.write(buffer, 0, 2);
	}
}
