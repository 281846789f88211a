/*
 * Fills target properties from source properties, choosing the target by the bag's right-to-left
 * setting, and scales one copied value for right-to-left text. normalize creates a fresh instance
 * for each bag, so the direction cached by isRightToLeft belongs to that bag only. normalizeAll
 * applies normalize to type-1 styles, and normalizeRunProperties separately derives property 4010
 * for a CellStyle.
 */
package com.belvovio.viewer.internal.layout7;

final class PropertyNormalizer
{
	private PropertyBag properties;
	private boolean rightToLeftResolved;
	private boolean rightToLeft;

	private PropertyNormalizer(PropertyBag properties)
	{
		this.properties = properties;
	}

	static void normalizeAll(StyleCollection2 styles)
	{
		for (Style style : styles)
		{
			Style tempStyle;

			// Only styles of type 1 are normalized, and all others are left untouched.
			if ((tempStyle = style).getType() == 1)
			normalize(tempStyle);
		}
	}

	static void normalize(PropertyBag properties)
	{
		PropertyNormalizer normalizer = new PropertyNormalizer(properties);

		// Sources 1620 and 1630 are written to swapped targets depending on direction, while 1640
		// always goes to 1170. For example, with right-to-left on, 1620 goes to 1150 and 1630 goes
		// to 1160.
		normalizer.copyProperty(1620, 1160, 1150);
		normalizer.copyProperty(1630, 1150, 1160);
		normalizer.copyProperty(1640, 1170, 1170);

		normalizer.convertFontSizeProperty();
	}

	/// <summary>
	/// Copies specified value to target property.
	/// </summary>
	private void copyProperty(int propertyId, int targetPropertyIdLtr, int targetPropertyIdRtl)
	{
		// Get the property.
		Object retValue;
		// A missing direct value means the source is not set, so nothing is written and any
		// existing target value is kept.
		if ((retValue = this.properties.getDirect(propertyId)) == null)
		return;

		// Copy to the target property.
		int targetId = this.isRightToLeft() ? targetPropertyIdRtl : targetPropertyIdLtr;
		// The copy overwrites whatever the target already holds.
		this.properties.set(targetId, retValue);
	}

	/// <summary>
	/// Copies property 1610 to property 1020, converting the value for right-to-left text.
	/// </summary>
	private void convertFontSizeProperty()
	{
		Object retValue;
		if ((retValue = this.properties.getDirect(1610)) == null)
		return;

		if (this.isRightToLeft())
		retValue = PageBreakBox.scaleSize((Integer)retValue);

		this.properties.set(1020, retValue);
	}

	static void normalizeRunProperties(CellStyle runProperties)
	{
		// Nothing to do if property 4010 is already set.
		if (runProperties.get(4010) != null)
		return;

		Object fontName = runProperties.get(5101);
		Object bidiFontName;
		if ((bidiFontName = runProperties.get(5111)) != null)
		{
			// When property 5111 is present, its value is stored as 4380. If 5101 is missing and
			// the bag has bidi, the class default for 4010 is used in its place.
			runProperties.setValue(4380, (Boolean)bidiFontName);
			if (fontName == null)
			if (runProperties.hasBidi())
			fontName = CellStyle.getDefaultValue(4010);
		}

		if (fontName == null)
		return;

		// Whichever value was chosen is converted with convertSize only when the bag has bidi, and
		// is then stored as 4010.
		if (runProperties.hasBidi())
		fontName = CellStyle.convertSize((Integer)fontName);
		runProperties.setValue(4010, fontName);
	}

	private boolean isRightToLeft()
	{
		if (!this.rightToLeftResolved)
		{
			// The effective value of 1560, which may be inherited rather than direct, is read once
			// and cached for the rest of this normalizer's calls.
			this.rightToLeft = (Boolean)this.properties.getEffective(1560);
			this.rightToLeftResolved = true;
		}

		return this.rightToLeft;
	}
}
