/*
 * Holds a major and a minor revision and combines them into one decimal number for comparisons;
 * each accessor carries a Tag annotation with a text name.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.ifc.types.Tag;

/**
 * Class with major and minor class revisions
 */
public class VersionInfo {
	private int majorRevision;

	@Tag(text = "MajorRevision")
	public final int getMajorRevision() {
		return this.majorRevision;
	}

	@Tag(text = "MajorRevision")
	public final void setMajorRevision(int value) {
		this.majorRevision = value;
	}

	private int minorRevision;

	@Tag(text = "MinorRevision")
	public final int getMinorRevision() {
		return this.minorRevision;
	}

	@Tag(text = "MinorRevision")
	public final void setMinorRevision(int value) {
		this.minorRevision = value;
	}

	/**
	 * Contains palette of colors
	 */
	private ColorTableAttribute colorMap;

	@Tag(text = "ColorMap")
	public final void setColorMap(ColorTableAttribute value) {
		this.colorMap = value;
	}

	@Tag(text = "DecimalRevision")
	public final int getDecimalRevision() {
		// Major times 100 plus minor: major 1 and minor 5 give 105, so ordering holds while the
		// minor stays below 100.
		return getMajorRevision() * 100 + getMinorRevision();
	}
}
