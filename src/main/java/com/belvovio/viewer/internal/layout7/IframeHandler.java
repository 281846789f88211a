/*
 * Converts legacy iframe attributes into style declarations. frameborder, align, height, width,
 * hspace and vspace each map to one or more properties added to the style list through
 * addOrReplace.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class IframeHandler  extends StyleRule {
	/**
	 * Order matters here: the index of a matched name picks the case in applyStyle, so inserting a
	 * name shifts every later case.
	 */
	private static final NameIndex ALIGN_VALUES = new  NameIndex("left", "right", "top", "baseline", "texttop", "center", "middle", "absmiddle", "abscenter", "bottom");

    @Override
	protected final void applyStyle(TableStyleOptions element, ItemList8 styles) {
		String border;
		// After trimming, "0" or "no" sets all four border sides to none; any other value leaves
		// borders untouched.
		if ("0".equals(border = StringUtil.trimValue(element.getAttributeValue("frameborder", ""))) || "no".equals(border)) {
			styles.addOrReplace(new  NamedStyle2("border-top-style", CssValue.NONE));
			styles.addOrReplace(new  NamedStyle2("border-right-style", CssValue.NONE));
			styles.addOrReplace(new  NamedStyle2("border-bottom-style", CssValue.NONE));
			styles.addOrReplace(new  NamedStyle2("border-left-style", CssValue.NONE));
		}

		// left and right float the frame, and the other names set vertical-align. center, middle,
		// absmiddle and abscenter all give middle. An index outside 0 to 9 adds nothing.
		switch (IframeHandler.ALIGN_VALUES.indexOf(StringUtil.trimValue(element.getAttributeValue("align", "")))) {
			case 0: {
				styles.addOrReplace(new  NamedStyle2("float", CssValue.LEFT));
				break;
			}
			case 1: {
				styles.addOrReplace(new  NamedStyle2("float", CssValue.RIGHT));
				break;
			}
			case 2: {
				styles.addOrReplace(new  NamedStyle2("vertical-align", CssValue.TOP));
				break;
			}
			case 3: {
				styles.addOrReplace(new  NamedStyle2("vertical-align", CssValue.BASELINE));
				break;
			}
			case 4: {
				styles.addOrReplace(new  NamedStyle2("vertical-align", CssValue.TEXT_TOP));
				break;
			}
			case 5:
			case 6:
			case 7:
			case 8: {
				styles.addOrReplace(new  NamedStyle2("vertical-align", CssValue.MIDDLE));
				break;
			}
			case 9: {
				styles.addOrReplace(new  NamedStyle2("vertical-align", CssValue.BOTTOM));
				break;
			}
		}

		this.applyHeight(element, styles);
		this.applyWidth(element, styles);
		CssValue value;
		// hspace sets both horizontal margins and vspace both vertical ones, each only when
		// parseLength returns a value.
		if ((value = CssValue.parseLength(element.getAttribute("hspace"))) != null) {
			styles.addOrReplace(new  NamedStyle2("margin-left", value));
			styles.addOrReplace(new  NamedStyle2("margin-right", value));
		}

		if ((value = CssValue.parseLength(element.getAttribute("vspace"))) != null) {
			styles.addOrReplace(new  NamedStyle2("margin-top", value));
			styles.addOrReplace(new  NamedStyle2("margin-bottom", value));
		}
	}

}
