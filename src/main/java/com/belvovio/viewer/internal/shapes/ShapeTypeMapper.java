/*
 * Translates between keyword strings and integer codes for text direction, orientation, wrap mode,
 * anchor, shape type, control type, checked state and fontwork shapes, plus a few code-to-name
 * maps the other way. Every parse method looks a keyword up in one shared KeywordIndex and
 * switches on its position. The order of that list is therefore part of every method's behaviour:
 * inserting, removing or reordering a name shifts the meaning of every later case. A keyword with
 * no matching case falls to each method's default.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.office.shapes.system.collections.lookup.KeywordIndex;

class ShapeTypeMapper {
	/**
	 * The case labels in the parse methods are positions in this list, starting at 0 for "auto".
	 * The comment beside each case names the entry at that position. New names must go at the end
	 * to keep existing positions valid.
	 */
	private static final KeywordIndex shapeNames = new KeywordIndex(
		"auto", "column", "page", "tb-rl", "tb-lr", "tb", "rl-tb", "rl", "lr-tb", "lr", "replace", "embed", "new",
		"other", "onload", "onrequest", "solid", "rect", "round-rectangle", "ellipse", "isosceles-triangle", "right-triangle",
		"trapezoid", "diamond", "parallelogram", "pentagon", "hexagon", "octagon", "cross", "ring", "block-arc",
		"cube", "can", "paper", "frame", "left-arrow", "right-arrow", "up-arrow", "down-arrow", "up-down-arrow", "left-right-arrow",
		"quad-arrow", "notched-right-arrow", "pentagon-right", "chevron", "left-arrow-callout", "right-arrow-callout",
		"up-arrow-callout", "down-arrow-callout", "left-right-arrow-callout", "up-down-arrow-callout", "quad-arrow-callout",
		"circular-arrow", "flowchart-process", "flowchart-predefined-process", "flowchart-alternate-process",
		"flowchart-decision", "flowchart-data", "flowchart-internal-storage", "flowchart-document", "flowchart-multidocument",
		"flowchart-terminator", "flowchart-preparation", "flowchart-manual-input", "flowchart-manual-operation", "flowchart-connector",
		"flowchart-off-page-connector", "flowchart-card", "flowchart-punched-tape", "flowchart-summing-junction",
		"flowchart-or", "flowchart-collate", "flowchart-sort", "flowchart-extract", "flowchart-merge",
		"flowchart-stored-data", "flowchart-delay", "flowchart-sequential-access", "flowchart-magnetic-disk",
		"flowchart-direct-access-storage", "flowchart-display", "rectangular-callout", "round-rectangular-callout",
		"round-callout", "cloud-callout", "line-callout-1", "line-callout-2", "line-callout-3", "bang",
		"star4", "star5", "star8", "star24", "sun", "vertical-scroll", "horizontal-scroll",
		"mso-spt89", "mso-spt100", "non-primitive", "caption", "custom-shape", "button", "checkbox",
		"combobox", "radio", "listbox", "textarea", "formatted-text", "time", "fixed-text", "value-range",
		"image", "checked", "unchecked", "unknown", "fontwork-plain-text", "fontwork-wave", "fontwork-inflate",
		"fontwork-curve-up", "fontwork-curve-down", "fontwork-slant-up", "fontwork-slant-down", "fontwork-fade-up",
		"fontwork-fade-down", "fontwork-fade-right", "fontwork-chevron-up", "fontwork-chevron-down",
		"fontwork-triangle-down", "fontwork-triangle-up", "fontwork-arch-up-pour", "fontwork-arch-down-pour",
		"fontwork-arch-up-curve", "fontwork-arch-down-curve", "fontwork-arch-right-pour", "fontwork-arch-left-pour",
		"fontwork-arch-right-curve", "fontwork-arch-left-curve", "fontwork-fade-up-and-right", "fontwork-circle-pour",
		"fontwork-stop");

	/**
	 * Codes 0 to 2 name the first three keywords. Any other code falls back to "auto", the same as
	 * 0.
	 */
	static String textDirectionName(int code) {
		switch (code) {
			case 0:
				return "auto";

			case 1:
				return "column";

			case 2:
				return "page";

			default:
				return "auto";
		}
	}

	/**
	 * Lowercases the value first, so "TB-RL" finds position 3 and returns 2. A null value throws
	 * NullPointerException from toLowerCase. "auto", "column" and unknown words all return 0, the
	 * same code as "lr-tb".
	 */
	static int parseOrientation(String value) {
		switch (shapeNames.indexOf(value.toLowerCase())) {
			case 2:  // "page"
				return 7;

			case 3:  // "tb-rl"
				return 2;

			case 4:  // "tb-lr"
				return 3;

			case 5:  // "tb"
				return 6;

			case 6:  // "rl-tb"
				return 1;

			case 7:  // "rl"
				return 5;

			case 8:  // "lr-tb"
				return 0;

			case 9:  // "lr"
				return 4;

			default:
				return 0;
		}
	}

	/**
	 * Lowercased like parseOrientation. The default 3 is a code that none of the four keywords
	 * produces, so unknown words stay distinguishable.
	 */
	static int parseWrapMode(String value) {
		switch (shapeNames.indexOf(value.toLowerCase())) {
			case 10:  // "replace"
				return 0;

			case 11:  // "embed"
				return 1;

			case 12:  // "new"
				return 2;

			case 13:  // "other"
				return 4;

			default:
				return 3;
		}
	}

	/**
	 * "other" sits at position 13 and is shared with parseWrapMode, but here it yields 3. Unknown
	 * words give 2.
	 */
	static int parseAnchor(String value) {
		switch (shapeNames.indexOf(value.toLowerCase())) {
			case 14:  // "onload"
				return 0;

			case 15:  // "onrequest"
				return 1;

			case 13:  // "other"
				return 3;

			default:
				return 2;
		}
	}

	/**
	 * Unlike the three methods above, the value is looked up as given, without lowercasing. For
	 * example, "hexagon" is at position 26 and returns 9. Positions 97 to 100 and any unknown name
	 * all return 0xFFF (4095).
	 */
	static int parseShapeType(String value) {
		switch (shapeNames.indexOf(value)) {
			case 17:  // "rect"
				return 1;

			case 18:  // "round-rectangle"
				return 2;

			case 19:  // "ellipse"
				return 3;

			case 20:  // "isosceles-triangle"
				return 5;

			case 21:  // "right-triangle"
				return 6;

			case 22:  // "trapezoid"
				return 8;

			case 23:  // "diamond"
				return 4;

			case 24:  // "parallelogram"
				return 7;

			case 25:  // "pentagon"
				return 56;

			case 26:  // "hexagon"
				return 9;

			case 27:  // "octagon"
				return 10;

			case 28:  // "cross"
				return 11;

			case 29:  // "ring"
				return 23;

			case 30:  // "block-arc"
				return 95;

			case 31:  // "cube"
				return 16;

			case 32:  // "can"
				return 22;

			case 33:  // "paper"
				return 65;

			case 34:  // "frame"
				return 2106;

			case 35:  // "left-arrow"
				return 66;

			case 36:  // "right-arrow"
				return 13;

			case 37:  // "up-arrow"
				return 68;

			case 38:  // "down-arrow"
				return 67;

			case 39:  // "up-down-arrow"
				return 70;

			case 40:  // "left-right-arrow"
				return 69;

			case 41:  // "quad-arrow"
				return 76;

			case 42:  // "notched-right-arrow"
				return 94;

			case 43:  // "pentagon-right"
				return 93;

			case 44:  // "chevron"
				return 55;

			case 45:  // "left-arrow-callout"
				return 77;

			case 46:  // "right-arrow-callout"
				return 78;

			case 47:  // "up-arrow-callout"
				return 79;

			case 48:  // "down-arrow-callout"
				return 80;

			case 49:  // "left-right-arrow-callout"
				return 81;

			case 50:  // "up-down-arrow-callout"
				return 82;

			case 51:  // "quad-arrow-callout"
				return 83;

			case 52:  // "circular-arrow"
				return 99;

			case 53:  // "flowchart-process"
				return 109;

			case 54:  // "flowchart-predefined-process"
				return 112;

			case 55:  // "flowchart-alternate-process"
				return 176;

			case 56:  // "flowchart-decision"
				return 110;

			case 57:  // "flowchart-data"
				return 111;

			case 58:  // "flowchart-internal-storage"
				return 113;

			case 59:  // "flowchart-document"
				return 114;

			case 60:  // "flowchart-multidocument"
				return 115;

			case 61:  // "flowchart-terminator"
				return 116;

			case 62:  // "flowchart-preparation"
				return 117;

			case 63:  // "flowchart-manual-input"
				return 118;

			case 64:  // "flowchart-manual-operation"
				return 119;

			case 65:  // "flowchart-connector"
				return 120;

			case 66:  // "flowchart-off-page-connector"
				return 177;

			case 67:  // "flowchart-card"
				return 121;

			case 68:  // "flowchart-punched-tape"
				return 122;

			case 69:  // "flowchart-summing-junction"
				return 123;

			case 70:  // "flowchart-or"
				return 124;

			case 71:  // "flowchart-collate"
				return 125;

			case 72:  // "flowchart-sort"
				return 126;

			case 73:  // "flowchart-extract"
				return 127;

			case 74:  // "flowchart-merge"
				return 128;

			case 75:  // "flowchart-stored-data"
				return 130;

			case 76:  // "flowchart-delay"
				return 135;

			case 77:  // "flowchart-sequential-access"
				return 131;

			case 78:  // "flowchart-magnetic-disk"
				return 132;

			case 79:  // "flowchart-direct-access-storage"
				return 133;

			case 80:  // "flowchart-display"
				return 134;

			case 81:  // "rectangular-callout"
				return 61;

			case 82:  // "round-rectangular-callout"
				return 62;

			case 83:  // "round-callout"
				return 63;

			case 84:  // "cloud-callout"
				return 106;

			case 85:  // "line-callout-1"
				return 180;

			case 86:  // "line-callout-2"
				return 47;

			case 87:  // "line-callout-3"
				return 48;

			case 88:  // "bang"
				return 72;

			case 89:  // "star4"
				return 187;

			case 90:  // "star5"
				return 12;

			case 91:  // "star8"
				return 58;

			case 92:  // "star24"
				return 92;

			case 93:  // "sun"
				return 183;

			case 94:  // "vertical-scroll"
				return 97;

			case 95:  // "horizontal-scroll"
				return 98;

			case 96:  // "mso-spt89"
				return 89;

			case 97:  // "mso-spt100"
			case 98:  // "non-primitive"
			case 99:  // "caption"
			case 100:  // "custom-shape"
				return 0xFFF;

			default:
				return 0xFFF;
		}
	}

	/**
	 * Reads control.type without lowercasing. "textarea", "formatted-text" and "time" all give 6.
	 * "value-range" gives 17, or 16 when the implementation string contains "SpinButton"; a null
	 * implementation keeps 17. Anything else gives 29.
	 */
	static int parseControlType(ControlElement control) {
		switch (shapeNames.indexOf(control.type)) {
			case 101:  // "button"
				return 7;

			case 102:  // "checkbox"
				return 11;

			case 103:  // "combobox"
				return 20;

			case 104:  // "radio"
				return 12;

			case 105:  // "listbox"
				return 18;

			case 106:  // "textarea"
			case 107:  // "formatted-text"
			case 108:  // "time"
				return 6;

			case 109:  // "fixed-text"
				return 14;

			case 110:  // "value-range"
				return 17 +
					((control.implementation != null && control.implementation.contains("SpinButton")) ? (-1) : 0);

			case 111:  // "image"
				return 8;

			default:
				return 29;
		}
	}

	/**
	 * Only codes 1, 3, 20 and 4095 have names. Every other code, including most codes
	 * parseShapeType returns (such as 2 for "round-rectangle"), comes back as "custom-shape".
	 */
	static String shapeTypeName(int code) {
		switch (code) {
			case 1:
				return "rect";

			case 3:
				return "ellipse";

			case 20:
				return "line";

			case 4095:
				return "custom-shape";

			default:
				return "custom-shape";
		}
	}

	/**
	 * Codes 1 to 5 are named. Zero, negatives and anything above 5 give "automatic".
	 */
	static String fillTypeName(int code) {
		switch (code) {
			case 1:
				return "none";

			case 2:
				return "solid";

			case 3:
				return "gradient";

			case 4:
				return "texture";

			case 5:
				return "pattern";

			default:
				return "automatic";
		}
	}

	/**
	 * Maps "checked" to 1, "unchecked" to 0 and "unknown" to 2, case-sensitively. An unrecognised
	 * word gives 0, the same as "unchecked".
	 */
	static int parseFillType(String value) {
		switch (shapeNames.indexOf(value)) {
			case 112:  // "checked"
				return 1;

			case 113:  // "unchecked"
				return 0;

			case 114:  // "unknown"
				return 2;

			default:
				return 0;
		}
	}

	/**
	 * Position 83, "round-callout", also maps here, to 2108, while parseShapeType maps the same
	 * word to 63. Which method is called therefore decides the code. Unknown names give 2084.
	 */
	static int parseFontworkType(String value) {
		switch (shapeNames.indexOf(value)) {
			case 83:  // "round-callout"
				return 2108;

			case 115:  // "fontwork-plain-text"
				return 136;

			case 116:  // "fontwork-wave"
				return 156;

			case 117:  // "fontwork-inflate"
				return 160;

			case 118:  // "fontwork-curve-up"
				return 152;

			case 119:  // "fontwork-curve-down"
				return 153;

			case 120:  // "fontwork-slant-up"
				return 172;

			case 121:  // "fontwork-slant-down"
				return 173;

			case 122:  // "fontwork-fade-up"
				return 170;

			case 123:  // "fontwork-fade-down"
				return 171;

			case 124:  // "fontwork-fade-right"
				return 168;

			case 125:  // "fontwork-chevron-up"
				return 140;

			case 126:  // "fontwork-chevron-down"
				return 141;

			case 127:  // "fontwork-triangle-down"
				return 139;

			case 128:  // "fontwork-triangle-up"
				return 138;

			case 129:  // "fontwork-arch-up-pour"
				return 148;

			case 130:  // "fontwork-arch-down-pour"
				return 149;

			case 131:  // "fontwork-arch-up-curve"
				return 144;

			case 132:  // "fontwork-arch-down-curve"
				return 145;

			case 133:  // "fontwork-arch-right-pour"
				return 2110;

			case 134:  // "fontwork-arch-left-pour"
				return 2109;

			case 135:  // "fontwork-arch-right-curve"
				return 2112;

			case 136:  // "fontwork-arch-left-curve"
				return 2111;

			case 137:  // "fontwork-fade-up-and-right"
				return 154;

			case 138:  // "fontwork-circle-pour"
				return 150;

			case 139:  // "fontwork-stop"
				return 137;

			default:
				return 2084;
		}
	}
}
