/*
 * Font element that stores text styling as named attributes with defaults: a size of 10, the Arial
 * typeface, normal posture and weight, no kerning, and 0 for baseline shift, scales, letter
 * spacing and the three decoration counts. Typed getters read back size, underline, line-through,
 * typeface, weight and posture, and its only children are extras and fill.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class FontElement2 extends ElementContainer {

	public FontElement2() {
		ElementAttributeFactory.createFloatAttribute(this, "baselineShift", 0.0F);
		ElementAttributeFactory.createFloatAttribute(this, "fontHorizontalScale", 0.0F);
		ElementAttributeFactory.createFloatAttribute(this, "fontVerticalScale", 0.0F);
		ElementAttributeFactory.createObjectAttribute(this, "kerningMode", TypeHelper.toObject(EnumLookup.RowPairMode.none));
		ElementAttributeFactory.createFloatAttribute(this, "letterSpacing", 0.0F);
		// Underline, overline and line-through are stored as ints, each paired with a period
		// attribute that defaults to all.
		ElementAttributeFactory.createIntAttribute(this, "lineThrough", 0);
		ElementAttributeFactory.createObjectAttribute(this, "lineThroughPeriod", TypeHelper.toObject(EnumLookup.ContentScope.all));
		ElementAttributeFactory.createIntAttribute(this, "overline", 0);
		ElementAttributeFactory.createObjectAttribute(this, "overlinePeriod", TypeHelper.toObject(EnumLookup.ContentScope.all));
		ElementAttributeFactory.createObjectAttribute(this, "posture", TypeHelper.toObject(EnumLookup.TextStyle.normal));
		ElementAttributeFactory.createFloatAttribute(this, "size", 10f);
		ElementAttributeFactory.createStringAttribute(this, "typeface", "Arial");
		ElementAttributeFactory.createIntAttribute(this, "underline", 0);
		ElementAttributeFactory.createObjectAttribute(this, "underlinePeriod", TypeHelper.toObject(EnumLookup.ContentScope.all));
		ElementAttributeFactory.createObjectAttribute(this, "weight", TypeHelper.toObject(EnumLookup.FontWeight.normal));
		ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
		ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
	}

	@Override
	ContentElement2 newElement() {
		return new FontElement2();
	}

	static String tagName() {
		return "font";
	}

	/**
	 * These getters read the tag of the attribute the constructor created and cast it to the
	 * stored type: float for size, and int for the decoration counts.
	 */
	float getSize() {
		return TypeHelper.cast(this.getProperty("size").getTag(), float.class);
	}

	int getUnderline() {
		return TypeHelper.cast(this.getProperty("underline").getTag(), int.class);
	}

	int getLineThrough() {
		return TypeHelper.cast(this.getProperty("lineThrough").getTag(), int.class);
	}

	String getTypeface() {
		return (String) this.getProperty("typeface").getTag();
	}

	/**
	 * Weight and posture are stored as enum objects, so these casts return enum values such as the
	 * normal defaults set at construction.
	 */
	EnumLookup.FontWeight getWeight() {
		return (EnumLookup.FontWeight) this.getProperty("weight").getTag();
	}

	EnumLookup.TextStyle getPosture() {
		return (EnumLookup.TextStyle) this.getProperty("posture").getTag();
	}

	@Override
	String getElementName() {
		return tagName();
	}

	@Override
	String[] getChildNames() {
		return new String[] { Extras.getName82(), FillElement.tagName() };
	}
}
