package com.belvovio.viewer.internal.metafile.records;

/// <summary>
/// Clip bounds record
/// </summary>
public final class ClipRecord extends BoundsRecord {
	public int getType() {
		return 93;
	}
}
