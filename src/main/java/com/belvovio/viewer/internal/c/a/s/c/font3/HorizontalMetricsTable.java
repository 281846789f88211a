/*
 * Reads numberOfMetrics pairs of unsigned advance width and signed left bearing from raw hmtx
 * bytes and answers per-glyph lookups, rejecting a count of zero or less up front.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.core.shared.runtime.exceptions.ArgumentException2;

/** 
 * Horizontal metrics table.
 */
class HorizontalMetricsTable extends RecordWriter {
	private int[] advanceWidths;
	private short[] leftSideBearings;

	public HorizontalMetricsTable(int numberOfMetrics, byte[] data) {
		super("hmtx", data);
		if (numberOfMetrics <= 0) {
			throw new ArgumentException2("Number of metrics in 'htmx' table must be more than zero");
		}

		BinaryReader reader = new BinaryReader(data);
		this.numberOfMetrics = numberOfMetrics;
		this.advanceWidths = new int[numberOfMetrics];
		this.leftSideBearings = new short[numberOfMetrics];

		// metrics 
		for (int i = 0; i < numberOfMetrics; i++) {
			// Each entry is four bytes, width then bearing.
			advanceWidths[i] = reader.readUInt16();
			leftSideBearings[i] = reader.readInt16();
		}
	}

	/** 
 *Number of hMetric entries in metric table
 */
	public int numberOfMetrics;

	/** 
 * Get advance width of glyph.
 */
	public final int getAdvanceWidth(int i) {
		// Indices past the stored entries reuse the last one: with 3 metrics, glyph 7 reads entry
		// 2. The constructor's check guarantees that entry exists.
		if (i < numberOfMetrics) {
			return advanceWidths[i];
		}

		return this.advanceWidths[this.numberOfMetrics - 1];
	}

	/** 
 * Get left side bearings of glyph.
 */
	public final short getLeftSideBearing(int i) {
		if (i < numberOfMetrics) {
			return leftSideBearings[i];
		}
		return this.leftSideBearings[this.numberOfMetrics - 1];
	}
}
