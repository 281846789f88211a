/*
 * Holds a font's name, family, weight, style, file name and path as strings, plus three DateTime
 * values that each start from DateTime.DEFAULT.copy(). The getters return the stored fields
 * directly.
 */
package com.belvovio.viewer.internal.core.ported.net.internal.utils;

import com.belvovio.viewer.internal.core.ported.net.internal.arrays.DateTime;

public class FontDescriptor {
	private String name;
	private String family;
	private String weight;
	private String style;
	private String fileName;
	private String path;
	private DateTime defaultFormat = DateTime.DEFAULT.copy();
	private DateTime leftBorder = DateTime.DEFAULT.copy();
	private DateTime rightBorder = DateTime.DEFAULT.copy();

	public String getName() {
		return name;
	}

	public String getFamily() {
		return family;
	}

	public String getStyle() {
		return style;
	}

	public String getWeight() {
		return weight;
	}

	public String getFileName() {
		return fileName;
	}

	public String getPath() {
		return path;
	}

	public DateTime getLeftBorder() {
		return leftBorder;
	}

	public DateTime getRightBorder() {
		return rightBorder;
	}
}
