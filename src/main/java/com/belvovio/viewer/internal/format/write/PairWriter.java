/*
 * Writes the left record and then the right one, each with its own kind tag, so a pair can contain
 * further pairs.
 */
package com.belvovio.viewer.internal.format.write;

import com.belvovio.viewer.internal.records.ConnectionFilter;
import com.belvovio.viewer.internal.io.BinaryWriter;

public class PairWriter {
	public static void write(ConnectionFilter pair, BinaryWriter writer) {
		RecordDispatcher.write(pair.getLeft(), writer);
		RecordDispatcher.write(pair.getRight(), writer);
	}
}
