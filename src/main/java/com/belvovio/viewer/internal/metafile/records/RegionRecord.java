/*
 * Same parsing as BoundsRecord, a texture brush from the bitmap, with record type 94.
 */
package com.belvovio.viewer.internal.metafile.records;

public final class RegionRecord extends BoundsRecord {
	public int getType() {
		return 94;
	}
}
