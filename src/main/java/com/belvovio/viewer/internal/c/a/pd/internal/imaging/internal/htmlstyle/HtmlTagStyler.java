/*
 * Translates presentational HTML attributes on an element into a StyleDeclaration bound to the
 * shared StyleResolver. buildStyle picks a handler by looking up the tag name in a keyword table.
 * Each handler reads attributes, turns bare hex colors and HTML font sizes into CSS values, and
 * writes CSS properties. Cell styling depends on instance state: a TR call records the row's
 * sibling position, and each TD or TH call records the cell's. applyTableAttributes then combines
 * both positions with the enclosing table's rules attribute to decide which cell edges get
 * borders. So a row must be passed to buildStyle before its cells.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssNumericValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssparser.CssParseException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssparser.CssParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.ErrorLogger;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.regex.RegexMatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.regex.RegexPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class HtmlTagStyler {
	/**
	 * Where a row or cell sits among its siblings, assigned by buildStyle from which siblings are
	 * present.
	 */
	private enum BorderPosition {
		First, Last, Middle, Only
	}

	private static final String ATTR_BGCOLOR = "bgcolor";
	private static final String ATTR_CELLPADDING = "cellpadding";
	private static final String ATTR_CELLSPACING = "cellspacing";
	private static final String ATTR_ALIGN = "align";
	private static final String ATTR_BORDERCOLOR = "bordercolor";
	private static final String ATTR_DIR = "dir";
	private static final String ATTR_RULES = "rules";
	private static final String ATTR_VALIGN = "valign";
	private static RegexPattern hexPattern;
	/**
	 * Positions matter: buildStyle switches on indices 0 to 10 for tag names and
	 * applyTableAttributes on 11 to 14 for rules values, so inserting or reordering entries shifts
	 * both switches.
	 */
	private static final KeywordTable tagNames = new KeywordTable("A", "FONT", "BASEFONT", "IMG", "Table", "TD", "TH",
			"TR", "P", "DIV", "H1", "rows", "cols", "none", "all");
	private final StyleResolver context;

	/**
	 * Recognized rules values; any one of them makes the table collapse its borders, though
	 * "groups" has no case in applyTableAttributes.
	 */
	private final ItemList<String> ruleValues = new ItemList<String>(5);

	/**
	 * Written by buildStyle for TR (vertical) and TD or TH (horizontal) and read by
	 * applyTableAttributes; each keeps the value from the last row or cell seen.
	 */
	private BorderPosition verticalPosition, horizontalPosition;

	public HtmlTagStyler(StyleResolver context) {
		ruleValues.addItem("all");
		ruleValues.addItem("none");
		ruleValues.addItem("cols");
		ruleValues.addItem("rows");
		ruleValues.addItem("groups");

		this.context = context;
	}

	/**
	 * Compiled on first use and kept in a static field shared by every instance.
	 */
	private static RegexPattern getHexPattern() {
		if (hexPattern == null) {
			// The six-digit alternative is tried first, so "ff0000" gives "#ff0000" rather than
			// "#ff0". The match must cover the whole value, so "#ff0000" and "red" pass unchanged.
			hexPattern = new RegexPattern("^(?:(?<HEX>[0-9A-Fa-f]{6})|(?<HEXS>[0-9A-Fa-f]{3}))\\s*$",
					0);
		}

		return hexPattern;
	}

	/**
	 * Returns a new declaration on each call; tags missing from the table, and the rules keywords
	 * at index 11 and above, reach the default branch, which maps only dir.
	 */
	public StyleDeclaration buildStyle(Element2 element) {
		StyleDeclaration style = new StyleDeclaration(context);

		switch (tagNames.getIndex(element.getTagName())) {
		case 0: // A
			applyLink(element, style);
			break;

		case 1: // FONT
		case 2: // BASEFONT
			applyFont(element, style);
			break;

		case 3: // IMG
			applyFloat(element, style);
			break;

		case 4: // Table
			applyCellAttributes(element, style);
			break;

		case 5: // TD
		case 6: // TH
			// The position comes from which siblings exist: none gives Only, both give Middle,
			// only a previous one gives First, and only a next one gives Last.
			if (element.getPreviousSibling() != null && element.getNextSibling() == null) {
				horizontalPosition = BorderPosition.First;
			} else if (element.getPreviousSibling() == null && element.getNextSibling() == null) {
				horizontalPosition = BorderPosition.Only;
			} else if (element.getPreviousSibling() == null && element.getNextSibling() != null) {
				horizontalPosition = BorderPosition.Last;
			} else {
				horizontalPosition = BorderPosition.Middle;
			}
			// The position is set first because applyTableAttributes reads it.
			applyTableAttributes(element, style);
			break;

		case 7: // TR
			// Same sibling test as for cells, stored for the cells of this row to read later.
			if (element.getPreviousSibling() != null && element.getNextSibling() == null) {
				verticalPosition = BorderPosition.First;
			} else if (element.getPreviousSibling() == null && element.getNextSibling() == null) {
				verticalPosition = BorderPosition.Only;
			} else if (element.getPreviousSibling() == null && element.getNextSibling() != null) {
				verticalPosition = BorderPosition.Last;
			} else {
				verticalPosition = BorderPosition.Middle;
			}

			applyRowBackground(element, style);
			break;

		case 8: // P
		case 9: // DIV
		case 10: // H1
			applyTextAlign(element, style);
			break;

		default:
			applyDir(element, style);
			break;
		}

		return style;
	}

	/**
	 * Copies any non-empty dir value unchanged.
	 */
	static void applyDir(Element2 element, StyleDeclaration style) {
		if (element.hasAttribute(ATTR_DIR)) {
			String value = element.getAttribute(ATTR_DIR);
			if (!StringUtils.isNullOrEmpty(value)) {
				style.setProperty("direction", value, null);
			}
		}
	}

	/**
	 * Any href, even an empty one, gives blue underlined text.
	 */
	static void applyLink(Element2 element, StyleDeclaration style) {
		if (element.hasAttribute("href")) {
			style.setProperty("color", "blue", null);
			style.setProperty("text-decoration", "underline", null);
		}
	}

	static void applyFont(Element2 element, StyleDeclaration style) {
		if (element.hasAttribute("color")) {
			String value = element.getAttribute("color");
			if (!StringUtils.isNullOrEmpty(value)) {
				// A bare hex value such as "ff0000" becomes "#ff0000", and "f00" becomes "#f00";
				// named colors and values already starting with # are set as given.
				RegexMatcher matcher = getHexPattern().match(value);

				if (matcher.isSuccess()) {
					value = StringUtils.concat(new String[] { "#", matcher.group() });
				}

				style.setProperty("color", value, null);
			}
		}

		if (element.hasAttribute("size")) {
			String value = element.getAttribute("size");
			if (!StringUtils.isNullOrEmpty(value)) {
				try {
					CssNumericValue matcher = (CssNumericValue) new CssParser().parse(value);
					// A leading sign marks a size relative to base size 3, so "+2" gives 5
					// ("x-large") and "-1" gives 2 ("small"); a plain "4" gives "large".
					boolean relative = value.charAt(0) == '-' || value.charAt(0) == '+';
					if (relative) {
						value = fontSizeKeyword(3 + TypeHelper.toInt(matcher.getValue((short) 1)));
					} else {
						value = fontSizeKeyword(TypeHelper.toInt(matcher.getValue((short) 1)));
					}
				} catch (CssParseException matcher) {
					ErrorLogger.log(matcher.getMessage(), matcher);
				}

				style.setProperty("font-size", value, null);
			}
		}

		if (element.hasAttribute("face")) {
			String value = element.getAttribute("face");
			if (!StringUtils.isNullOrEmpty(value)) {
				style.setProperty("font-family", value, null);
			}
		}
	}

	/**
	 * Styles the TABLE element itself from its own attributes, then centers it from its parent's
	 * align, and copies dir only when it is rtl or ltr.
	 */
	void applyCellAttributes(Element2 element, StyleDeclaration style) {
		if (element.hasAttribute("width")) {
			String value = element.getAttribute("width");
			if (!StringUtils.isNullOrEmpty(value)) {
				style.setProperty("width", value, null);
			}
		}

		if (element.hasAttribute("border")) {
			String value = element.getAttribute("border");
			if (!StringUtils.isNullOrEmpty(value)) {
				int unused = 0;
				int[] parsed = { 0 };

				// A false result from tryParse means the text is not an integer, so "3" gives
				// "3px" and "thick" falls back to "1px".
				boolean isNumeric = !Int32Helper.tryParse(value, parsed);

				int width = parsed[0];
				if (isNumeric) {
					width = 1;
				}

				style.setProperty("border-width",
						StringUtils.concat(new String[] { Int32Helper.toString(width), "px" }),
						null);
				style.setProperty("border-style", "outset", null);
			}
		}

		if (element.hasAttribute(ATTR_RULES)) {
			String value = element.getAttribute(ATTR_RULES);
			if (!StringUtils.isNullOrEmpty(value)) {
				// A recognized value, even "none", only collapses borders here; the edge borders
				// are set on each cell.
				if (ruleValues.containsItem(value)) {
					style.setProperty("border-collapse", "collapse", null);
				}
			}
		}

		if (element.hasAttribute(ATTR_BGCOLOR)) {
			String value = element.getAttribute(ATTR_BGCOLOR);
			if (!StringUtils.isNullOrEmpty(value)) {
				RegexMatcher matcher = getHexPattern().match(value);

				if (matcher.isSuccess()) {
					value = StringUtils.concat(new String[] { "#", matcher.group() });
				}

				style.setProperty("background-color", value, null);
			}
		}

		if (element.hasAttribute(ATTR_BORDERCOLOR)) {
			String value = element.getAttribute(ATTR_BORDERCOLOR);
			if (!StringUtils.isNullOrEmpty(value)) {
				RegexMatcher matcher = getHexPattern().match(value);

				if (matcher.isSuccess()) {
					value = StringUtils.concat(new String[] { "#", matcher.group() });
				}

				style.setProperty("border-color", value, null);
				// A border color also sets solid borders, written after the outset style taken
				// from border.
				style.setProperty("border-style", "solid", null);
			}
		}

		if (element.hasAttribute(ATTR_ALIGN)) {
			String value = element.getAttribute(ATTR_ALIGN);
			if (!StringUtils.isNullOrEmpty(value)) {
				// Only "center", in any letter case, maps to auto margins; other align values are
				// ignored.
				if ("center".equals(StringUtils.toLowerCase(value))) {
					style.setProperty("margin", "0px auto", null);
				}
			}
		}

		if (element.hasAttribute(ATTR_CELLSPACING)) {
			String value = element.getAttribute(ATTR_CELLSPACING);
			if (!StringUtils.isNullOrEmpty(value)) {
				style.setProperty("border-spacing", value, null);
			}
		}

		// center the table when its DIV or TD parent is center-aligned (node type 1 is an element)

		if (element.getParentNode() != null && element.getParentNode().getNodeType() == 1) {
			Element2 parent = (Element2) element.getParentNode();

			if ("DIV".equals(parent.getTagName()) || "TD".equals(parent.getTagName())) {
				if (parent.hasAttribute(ATTR_ALIGN)) {
					String value = parent.getAttribute(ATTR_ALIGN);
					if (!StringUtils.isNullOrEmpty(value)) {
						if ("center".equals(StringUtils.toLowerCase(value))) {
							style.setProperty("margin-left", "auto", null);
							style.setProperty("margin-right", "auto", null);
						}
					}
				}
			}
		}

		if (element.hasAttribute(ATTR_DIR)) {
			String value = element.getAttribute(ATTR_DIR);
			if (!StringUtils.isNullOrEmpty(value)) {
				// Unlike applyDir, only the exact lowercase values rtl and ltr are copied.
				if ("rtl".equals(value) || "ltr".equals(value)) {
					style.setProperty("direction", value, null);
				}
			}
		}
	}

	void applyTableAttributes(Element2 element, StyleDeclaration style) {
		// Three levels reach TD to TR to a row group to TABLE; a cell nested deeper finds no table
		// and gets no table-derived styling.
		Element2 table = HtmlTagStyler.findAncestor(element, "Table", 3);

		if (table != null) {
			if (table.hasAttribute("border")) {
				String value = table.getAttribute("border");
				if (!StringUtils.isNullOrEmpty(value)) {
					int unused = 0;
					int[] parsed = { 0 };

					boolean isNumeric = !Int32Helper.tryParse(value, parsed);

					int width = parsed[0];
					if (isNumeric) {
						width = 1;
					}

					// Any nonzero or unparsable border gives cells a fixed 1px inset border
					// whatever the table's width, so border="5" still yields 1px; only 0 removes
					// it.
					if (width == 0) {
						style.setProperty("border-width", "0", null);
						style.setProperty("border-style", "none", null);
					} else {
						style.setProperty("border-width", "1px", null);
						style.setProperty("border-style", "inset", null);
					}
				}
			}

			if (table.hasAttribute(ATTR_RULES)) {
				String value = table.getAttribute(ATTR_RULES);

				// Values that match no case, such as "groups", keep these defaults, giving edges
				// width 0 and style none.
				String horizontalWidth = "0", verticalWidth = "0";
				String horizontalStyle = "none", verticalStyle = "none";

				if (!StringUtils.isNullOrEmpty(value)) {
					switch (tagNames.getIndex(value)) {
					case 14: // all
						verticalWidth = horizontalWidth = "1";
						verticalStyle = horizontalStyle = "inset";
						break;
					case 13: // none
						verticalWidth = horizontalWidth = "0";
						verticalStyle = horizontalStyle = "none";
						break;
					case 11: // rows
						horizontalWidth = "1";
						verticalWidth = "0";
						verticalStyle = "inset";
						horizontalStyle = "none";
						break;
					case 12: // cols
						verticalWidth = "1";
						horizontalWidth = "0";
						horizontalStyle = "inset";
						verticalStyle = "none";
						break;
					}

					// The horizontal position chooses left and right edges, and the vertical
					// position chooses top and bottom edges; an Only position sets no edge on that
					// axis.
					switch (horizontalPosition) {
					case First:
						style.setProperty("border-right-width", verticalWidth, null);
						style.setProperty("border-right-style", horizontalStyle, null);
						break;
					case Last:
						style.setProperty("border-left-width", verticalWidth, null);
						style.setProperty("border-left-style", horizontalStyle, null);
						break;
					case Middle:
						style.setProperty("border-left-width", verticalWidth, null);
						style.setProperty("border-left-style", horizontalStyle, null);
						style.setProperty("border-right-width", verticalWidth, null);
						style.setProperty("border-right-style", horizontalStyle, null);
						break;
					default:
						break;
					}

					// Reads the position left by the most recent TR call, so the row must have
					// been styled before this cell.
					switch (verticalPosition) {
					case First:
						style.setProperty("border-bottom-width", horizontalWidth, null);
						style.setProperty("border-bottom-style", verticalStyle, null);
						break;
					case Last:
						style.setProperty("border-top-width", horizontalWidth, null);
						style.setProperty("border-top-style", verticalStyle, null);
						break;
					case Middle:
						style.setProperty("border-bottom-width", horizontalWidth, null);
						style.setProperty("border-bottom-style", verticalStyle, null);
						style.setProperty("border-top-width", horizontalWidth, null);
						style.setProperty("border-top-style", verticalStyle, null);
						break;
					default:
						break;
					}
				}
			}

			// As for the table, a border color switches the cell to solid borders, written after
			// the rules step.
			if (table.hasAttribute(ATTR_BORDERCOLOR)) {
				String value = table.getAttribute(ATTR_BORDERCOLOR);
				if (!StringUtils.isNullOrEmpty(value)) {
					RegexMatcher matcher = getHexPattern().match(value);

					if (matcher.isSuccess()) {
						value = StringUtils.concat(new String[] { "#", matcher.group() });
					}

					style.setProperty("border-color", value, null);
					style.setProperty("border-style", "solid", null);
				}
			}

			if (table.hasAttribute(ATTR_CELLPADDING)) {
				String value = table.getAttribute(ATTR_CELLPADDING);
				if (!StringUtils.isNullOrEmpty(value)) {
					style.setProperty("padding", value, null);
				}
			}
		}

		// The cell's own attributes come after the table-derived ones.
		if (element.hasAttribute(ATTR_ALIGN)) {
			String value = element.getAttribute(ATTR_ALIGN);
			if (!StringUtils.isNullOrEmpty(value)) {
				style.setProperty("text-align", value, null);
			}
		}

		if (element.hasAttribute(ATTR_VALIGN)) {
			String value = element.getAttribute(ATTR_VALIGN);
			if (!StringUtils.isNullOrEmpty(value)) {
				style.setProperty("vertical-align", value, null);
			}
		}

		if (element.hasAttribute("width")) {
			String value = element.getAttribute("width");
			if (!StringUtils.isNullOrEmpty(value)) {
				style.setProperty("width", value, null);
			}
		}

		if (element.hasAttribute("height")) {
			String value = element.getAttribute("height");
			if (!StringUtils.isNullOrEmpty(value)) {
				style.setProperty("height", value, null);
			}
		}

		if (element.hasAttribute(ATTR_BGCOLOR)) {
			String value = element.getAttribute(ATTR_BGCOLOR);
			if (!StringUtils.isNullOrEmpty(value)) {
				RegexMatcher matcher = getHexPattern().match(value);

				if (matcher.isSuccess()) {
					value = StringUtils.concat(new String[] { "#", matcher.group() });
				}

				style.setProperty("background-color", value, null);
			}
		}
	}

	static void applyRowBackground(Element2 element, StyleDeclaration style) {
		if (element.hasAttribute("bgcolor")) {
			String value = element.getAttribute("bgcolor");
			if (!StringUtils.isNullOrEmpty(value)) {
				RegexMatcher matcher = getHexPattern().match(value);

				if (matcher.isSuccess()) {
					value = StringUtils.concat(new String[] { "#", matcher.group() });
				}

				style.setProperty("background-color", value, null);
			}
		}
	}

	static void applyTextAlign(Element2 element, StyleDeclaration style) {
		if (element.hasAttribute("align")) {
			String value = element.getAttribute("align");
			if (!StringUtils.isNullOrEmpty(value)) {
				style.setProperty("text-align", value, null);
			}
		}
	}

	static void applyFloat(Element2 element, StyleDeclaration style) {
		if (element.hasAttribute("align")) {
			String value = element.getAttribute("align");
			if (!StringUtils.isNullOrEmpty(value)) {
				style.setProperty("float", value, null);
			}
		}
	}

	/**
	 * Walks up at most depth parents and returns the first element whose tag equals tagName
	 * exactly. It returns null when depth runs out or a parent is missing or not an element. With
	 * depth 3 from a TD, the row, the row group and the table are checked in that order.
	 */
	static Element2 findAncestor(Element2 element, String tagName, int depth) {
		Element2 current = element;

		for (int remaining = depth; remaining > 0; remaining--) {
			Node2 parent = current.getParentNode();

			// stop at the first parent that is not an element (node type 1)
			if (parent == null || parent.getNodeType() != 1) {
				break;
			}

			current = (Element2) parent;

			if (StringUtils.equals(current.getTagName(), tagName)) {
				return current;
			}
		}

		return null;
	}

	/**
	 * Sizes 1 to 7 map to CSS keywords; below 1 gives "small" and above 7 gives "xxx-large", so
	 * "+5" (3 + 5 = 8) yields "xxx-large".
	 */
	static String fontSizeKeyword(int size) {
		switch (size) {
		case 1:
			return "xx-small";
		case 2:
			return "small";
		case 3:
			return "medium";
		case 4:
			return "large";
		case 5:
			return "x-large";
		case 6:
			return "xx-large";
		case 7:
			return "xxx-large";
		}

		if (size < 1) {
			return "small";
		}

		return "xxx-large";
	}
}
