/*
 * Writes a chunk record as its id followed by its header, which StyleWriter serializes as a shape.
 */
package com.belvovio.viewer.internal.format.write;

import com.belvovio.viewer.internal.c.a.a.c.ba.ChunkRecord;
import com.belvovio.viewer.internal.io.BinaryWriter;

public class ObjectWriter {
	public static void write(ChunkRecord chunk, BinaryWriter writer) {
		writer.writeInt(chunk.getId());
		StyleWriter.write(chunk.getHeader(), writer);
	}
}
