/*
 * Helpers for parsing shape elements. They report warnings through the attribute reader and skip
 * the current element, or map a shape tag name to a numeric shape type.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

class ShapeTags
{
	/**
	 * Order matters: tagToType switches on a name's index in this list.
	 */
	private static final NameIndex TAG_NAMES = new NameIndex(
			"sp", "wsp", "cxnSp", "lockedCanvas",
			"wpc", "grpSp", "wgp", "spTree", 
			"chart", "relIds", "pic", "graphicFrame");

	/**
	 * Skip unsupported tag with warning.
	 */
	protected static void skipUnsupportedTag(OoxmlAttributeReader aw)
	{
		// Warns before skipping, because the message reads the reader's current local name.
		warnUnsupportedTag(aw);
		aw.skipElement();
	}

	/**
	 * Skip tag with warning about unexpected name.
	 */
	protected static void skipUnexpectedTag(OoxmlAttributeReader aw)
	{
		warnUnexpectedTag(aw);
		aw.skipElement();
	}

	/**
	 * Report warning about unsupported tag.
	 */
	private static void warnUnsupportedTag(OoxmlAttributeReader aw)
	{
		aw.addWarning(
				1, 
				2,
				StringUtil.format("Tag with name '{0}' is not supported.", aw.getLocalName()));
	}

	/**
	 * Report warning about unexpected tag.
	 */
	protected static void warnUnexpectedTag(OoxmlAttributeReader aw)
	{
		// Unexpected-name and ignored-shape warnings use code 16777216, and unsupported tags use
		// 1.
		aw.addWarning(
				16777216, 
				2,
				StringUtil.format("Tag or attribute with name '{0}' is unexpected.", aw.getLocalName()));
	}

	/**
	 * Report warning about ignored shape.
	 */
	protected static void warnShapeIgnored(OoxmlAttributeReader aw, String reason)
	{
		aw.addWarning(
				16777216, 
				2,
				StringUtil.format("Shape is ignored due to: {0}", reason));
	}

	/**
	 * Convert shape tag to shape type value.
	 */
	protected static int tagToType(String name)
	{
		// Maps by list position: cxnSp at index 2 becomes 1 and pic at index 10 becomes 2. Any
		// name outside the list throws IllegalArgumentException.
		switch (TAG_NAMES.indexOf(name))
		{
			case 0: return 0;
			case 1: return 8;
			case 2: return 1;
			case 3: return 5;
			case 4: return 10;
			case 5: return 3;
			case 6: return 9;
			case 7: return 4;
			case 8: return 6;
			case 9: return 7;
			case 10: return 2;
			case 11: return 12;
			default:
			{
				throw new IllegalArgumentException("Unexpected tag name");
			}
		}
	}
}
