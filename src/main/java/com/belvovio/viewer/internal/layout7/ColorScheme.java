/*
 * Holds the colors of one theme color scheme in a 17-slot table of ColorTransform entries, filled
 * by index through setColor. Reads through getColor first remap indices 12 to 15 onto slots 0 to
 * 3, so those indices alias earlier slots. Concrete colors are produced by applying a stored
 * transform against the owning ResourceTable. That owner must be reset with setOwner after copy so
 * the copy resolves against its new table.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ColorConstants;

import java.awt.Color;

public class ColorScheme implements Cloneable {
	/**
	 * The order in which isComplete checks indices; after remapping it covers slots 0 to 11 only.
	 */
	static int[] schemeIndexOrder = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 14, 15, 10, 11, 12, 13 };

	private ColorTransform[] colors = new ColorTransform[17];
	private String name;

	private ResourceTable owner;
	private boolean dirty;

	ColorScheme(ResourceTable owner) {
		this.owner = owner;
	}

	public Color getHyperlinkColor() {
		return getColorValue(10);
	}

	final ColorScheme copy() {
		ColorScheme scheme = (ColorScheme) (memberwiseClone());
		// Replaces the array shared by the shallow clone so edits to the copy cannot reach the
		// original; null slots stay null.
		scheme.colors = new ColorTransform[17];
		for (int i = 0; i < 17; i++) {
			if (colors[i] != null)
				scheme.colors[i] = colors[i].copy();
		}
		return scheme;
	}

	final void setOwner(ResourceTable owner) {
		this.owner = owner;
	}

	final void setColor(ColorTransform color, int index) {
		colors[index] = color;
	}

	final ColorTransform getColor(int index) {
		int mappedIndex = mapSchemeIndex(index);
		return colors[mappedIndex];
	}

	final ColorTransform getColorByName(String name) {
		int colorIndex = CategoryMath.toColorIndex(name);
		return getColor(colorIndex);
	}

	final String getName() {
		if (name == null)
			name = "";

		return name;
	}

	final void setName(String value) {
		name = value;
	}

	/**
	 * Example: index 14 reads slot 1 and 15 reads slot 3, while setColor writes raw slots without
	 * this mapping.
	 */
	private static int mapSchemeIndex(int index) {
		switch (index) {
		case 12:
			return 0;
		case 13:
			return 2;
		case 14:
			return 1;
		case 15:
			return 3;
		default:
			return index;
		}
	}

	private Color getColorValue(int index) {
		ColorTransform color = getColor(index);
		// An unset slot yields ColorConstants.EMPTY rather than null.
		if (color == null)
			return ColorConstants.EMPTY;

		return color.applyTo(owner, null).toColor();
	}

	final boolean isDirty() {
		return dirty;
	}

	final boolean isComplete() {
		for (int index : schemeIndexOrder) {
			if (getColor(index) == null)
				return false;
		}
		return true;
	}

	protected Object memberwiseClone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
