/*
 * Reads an effect list element and its child effect elements from the parse context's attribute
 * reader, and builds a Layout2 that holds one object for each recognized effect. parseEffectList
 * takes the name and type attributes, then walks the child elements and hands each to parseEffect,
 * which picks a private parser by the element's local name. Each private parser reads the current
 * element's attributes through the shared reader. Most of them then return to the element with
 * moveToElement and read a color from its children. Several numeric attributes are folded into
 * fixed ranges by clampDouble and normalizeRatio before they are stored.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class EffectParser2 extends ShapeTags {
	/**
	 * Set once by the constructor; every private parser reads the current element and its
	 * attributes through this context.
	 */
	private ParseContext2 reader;
	/**
	 * Every switch in this class matches on a position in this list, so the entries must keep
	 * their order: blurRad is 17 and dist is 18, for example, and parseDirection maps tl at 32
	 * through none at 41 onto 0 to 9. Inserting or moving a name shifts all of these numbers.
	 */
	private final static NameIndex elementNames = new NameIndex("name", "type", "blur", "fillOverlay", "glow", "innerShdw", "shadow", "outerShdw", "prstShdw", "reflection", "softEdge", "blipFill", "gradFill", "grpFill", "pattFill", "noFill", "solidFill", "blurRad", "dist", "dir", "sx", "sy", "kx", "ky", "algn", "rotWithShape", "prst", "stA", "stPos", "endA", "endPos", "fadeDir", "tl", "t", "tr", "l", "ctr", "r", "bl", "b", "br", "none");

	private EffectParser2(ParseContext2 s) {
		reader = s;
	}

	/**
	 * The local name is captured before the attribute loop so the child loop can pass it to
	 * seekElement; unrecognized attributes raise a warning and are skipped.
	 */
	static Layout2 parseEffectList(ParseContext2 s, boolean flagA, boolean flagB) throws Exception {
		Layout2 layout = new Layout2(flagA, flagB);
		OoxmlAttributeReader attributes;
		String localName = (attributes = s.getStyles()).getLocalName();
		while (attributes.hasNextAttribute()) {
			switch (elementNames.indexOf(attributes.getLocalName())) {
			case 0:
				layout.setName(attributes.getValue());
				break;
			case 1:
				layout.setType(AttributeParser.parseType(attributes.getValue()));
				break;
			default:
				warnUnexpectedTag(attributes);
				continue;
			}
		}
		// parseEffect skips an unknown child element and returns null for it, so only recognized
		// effects are added, in document order.
		while (attributes.seekElement(localName)) {
			ComparableValue2 effect;
			if ((effect = parseEffect(s)) != null) {
				layout.addEffect(effect);
			}
		}
		return layout;
	}

	/**
	 * Builds a fresh parser around the same context on each call; both shadow and outerShdw go to
	 * parseOuterShadow, and any other name is skipped and yields null.
	 */
	static ComparableValue2 parseEffect(ParseContext2 s) throws Exception {
		EffectParser2 parser = new EffectParser2(s);

		switch (elementNames.indexOf(s.getStyles().getLocalName())) {
		case 2:
			return parser.parseBlur();
		case 3:
			return parser.parseFillOverlay();
		case 4:
			return parser.parseGlow();
		case 5:
			return parser.parseInnerShadow();
		case 6:
		case 7:
			return parser.parseOuterShadow();
		case 8:
			return parser.parsePresetShadow();
		case 9:
			return parser.parseReflection();
		case 10:
			return parser.parseSoftEdge();
		default:
			skipUnexpectedTag(s.getStyles());
			return null;
		}
	}

	// Effect for blur

	private CloneableFormat parseBlur() {
		// The rad attribute defaults to 0 and is truncated to int before
		// ArchiveUtil.convertLength; grow defaults to true.
		CloneableFormat blur;
		(blur = new CloneableFormat()).setRadius(ArchiveUtil.convertLength((int) reader.getStyles().getDoubleAttribute("rad", 0D)));
		blur.setGrow(reader.getStyles().getBoolAttribute("grow", true));
		return blur;
	}

	// Effect for fill overlay

	private BorderProperties parseFillOverlay() throws Exception {
		// The blend attribute defaults to the empty string; each fill child from blipFill to
		// solidFill replaces the previous fill, so the last one read wins.
		BorderProperties overlay;
		(overlay = new BorderProperties()).setBlendMode(AttributeParser.parseBlend(reader.getStyles().getStringAttribute("blend", "")));
		while (reader.getStyles().seekElement("fillOverlay")) {
			switch (elementNames.indexOf(reader.getStyles().getLocalName())) {
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
				overlay.setFill(FillReader.readFill(reader));
				break;
			default:
				skipUnexpectedTag(reader.getStyles());
				continue;
			}
		}
		return overlay;
	}

	// Effect for glow

	private GlowEffect parseGlow() {
		// Unlike soft edge, the glow radius is made non-negative and capped at 1905000 before it
		// is stored; after moveToElement the color is read from the element's children.
		GlowEffect glow;
		(glow = new GlowEffect()).setRadius(clampDouble(reader.getStyles().getDoubleAttribute("rad", 0D), 1905000D));
		reader.getStyles().moveToElement();
		glow.setColor(ColorParser.parseColor(reader.getStyles(), reader.getOptions()));
		return glow;
	}

	// Effect for inner shadow

	private ComparableValue2 parseInnerShadow() {
		// blurRad and dist are clamped to different caps, 1270000 and 2540000, while dir is
		// wrapped in an Angle with no range check.
		PlacementState shadow = new PlacementState();
		while (reader.getStyles().hasNextAttribute())
			switch (elementNames.indexOf(reader.getStyles().getLocalName())) {
			case 17:
				shadow.setAngle(clampDouble(reader.getStyles().getNumericValue(), 1270000D));
				break;
			case 18:
				shadow.setScale(clampDouble(reader.getStyles().getNumericValue(), 2540000D));
				break;
			case 19:
				shadow.setOffset(new Angle(reader.getStyles().getNumericValue()));
				break;
			default:
				warnUnexpectedTag(reader.getStyles());
				continue;
			}
		reader.getStyles().moveToElement();
		shadow.setTransform(ColorParser.parseColor(reader.getStyles(), reader.getOptions()));
		return shadow;
	}

	// Effect for outer shadow

	private BorderFormat parseOuterShadow() {
		// Handles the same nine attributes, blurRad through rotWithShape, that reflection handles,
		// but caps dist at 2540000 rather than 1270000; sx and sy are percentages that
		// normalizeRatio sets to 0 when they are above 2.
		BorderFormat border = new BorderFormat();
		while (reader.getStyles().hasNextAttribute()) {
			switch (elementNames.indexOf(reader.getStyles().getLocalName())) {
			case 17:
				border.setWidth(clampDouble(reader.getStyles().getNumericValue(), 1270000D));
				break;
			case 18:
				border.setOffset(clampDouble(reader.getStyles().getNumericValue(), 2540000D));
				break;
			case 19:
				border.setWidthMeasure(new Angle(reader.getStyles().getNumericValue()));
				break;
			case 20:
				border.setScaleX(normalizeRatio(ImageResolver.parsePercent(reader.getStyles().getValue(), reader.getOptions())));
				break;
			case 21:
				border.setScaleY(normalizeRatio(ImageResolver.parsePercent(reader.getStyles().getValue(), reader.getOptions())));
				break;
			case 22:
				border.setLeftSpacing(new Angle(reader.getStyles().getNumericValue()));
				break;
			case 23:
				border.setRightSpacing(new Angle(reader.getStyles().getNumericValue()));
				break;
			case 24:
				border.setStyle(parseDirection(reader.getStyles().getValue()));
				break;
			case 25:
				border.setVisible(reader.getStyles().getBoolValue());
				break;
			default:
				warnUnexpectedTag(reader.getStyles());
				continue;
			}
		}
		reader.getStyles().moveToElement();
		ColorTransform colorTransform = ColorParser.parseColor(reader.getStyles(), reader.getOptions());
		// A missing color falls back to ColorTransform.defaultInstance, so this shadow always
		// carries a color; the glow, inner shadow and preset shadow parsers store whatever
		// parseColor returns.
		border.setColor(colorTransform == null ? ColorTransform.defaultInstance : colorTransform);
		return border;
	}

	// Effect for preset shadow

	private TableStyle parsePresetShadow() {
		// Only dist, dir and prst are handled here; any other attribute, blurRad included, raises
		// a warning.
		TableStyle style = new TableStyle();
		while (reader.getStyles().hasNextAttribute()) {
			switch (elementNames.indexOf(reader.getStyles().getLocalName())) {
			case 18:
				style.setAngle(clampDouble(reader.getStyles().getNumericValue(), 2540000D));
				break;
			case 19:
				style.setLighting(new Angle(reader.getStyles().getNumericValue()));
				break;
			case 26:
				style.setMode(AttributeParser.parsePresetShadowType(reader.getStyles().getValue()));
				break;
			default:
				warnUnexpectedTag(reader.getStyles());
				continue;
			}
		}
		reader.getStyles().moveToElement();
		style.setEffects(ColorParser.parseColor(reader.getStyles(), reader.getOptions()));
		return style;
	}

	// Effect for reflection

	private ComparableValue2 parseReflection() {
		// Reflection reads attributes only, and no color is read after moveToElement. The start
		// and end alpha and position values keep their parsed percent without normalizeRatio.
		ReflectionEffect reflection = new ReflectionEffect();
		while (reader.getStyles().hasNextAttribute()) {
			switch (elementNames.indexOf(reader.getStyles().getLocalName())) {
			case 17:
				reflection.setBlurRadius(clampDouble(reader.getStyles().getNumericValue(), 1270000D));
				break;
			case 18:
				reflection.setDistance(clampDouble(reader.getStyles().getNumericValue(), 1270000D));
				break;
			case 19:
				reflection.setDirection(new Angle(reader.getStyles().getNumericValue()));
				break;
			case 20:
				reflection.setScaleX(normalizeRatio(ImageResolver.parsePercent(reader.getStyles().getValue(), reader.getOptions())));
				break;
			case 21:
				reflection.setScaleY(normalizeRatio(ImageResolver.parsePercent(reader.getStyles().getValue(), reader.getOptions())));
				break;
			case 22:
				reflection.setSkewX(new Angle(reader.getStyles().getNumericValue()));
				break;
			case 23:
				reflection.setSkewY(new Angle(reader.getStyles().getNumericValue()));
				break;
			case 24:
				reflection.setAlignment(parseDirection(reader.getStyles().getValue()));
				break;
			case 25:
				reflection.setRotateWithShape(reader.getStyles().getBoolValue());
				break;
			case 27:
				reflection.setStartAlpha(ImageResolver.parsePercent(reader.getStyles().getValue(), reader.getOptions()));
				break;
			case 28:
				reflection.setStartPosition(ImageResolver.parsePercent(reader.getStyles().getValue(), reader.getOptions()));
				break;
			case 29:
				reflection.setEndAlpha(ImageResolver.parsePercent(reader.getStyles().getValue(), reader.getOptions()));
				break;
			case 30:
				reflection.setEndPosition(ImageResolver.parsePercent(reader.getStyles().getValue(), reader.getOptions()));
				break;
			case 31:
				reflection.setFadeDirection(new Angle(reader.getStyles().getNumericValue()));
				break;
			default:
				warnUnexpectedTag(reader.getStyles());
				continue;
			}
		}
		reader.getStyles().moveToElement();
		return reflection;
	}

	/**
	 * Takes the absolute value, then caps it: clampDouble(-3000000, 2540000) first becomes 3000000
	 * and then 2540000, while clampDouble(-500, 1270000) gives 500.
	 */
	private static double clampDouble(double value, double max) {
		if (value < 0)
			value = -value;
		if (value > max)
			value = max;
		return value;
	}

	/**
	 * Ratios above 2 become 0 and all others pass through unchanged, negatives included: 2.5 gives
	 * 0, and 1.5 stays 1.5.
	 */
	private static double normalizeRatio(double ratio) {
		if (ratio > 2D)
			ratio = 0;
		return ratio;
	}

	// Effect for soft edge

	private NumericValue2 parseSoftEdge() {
		// The rad value is stored as read, defaulting to 0, with no clamping or length conversion.
		NumericValue2 softEdge;
		(softEdge = new NumericValue2()).setRadius(reader.getStyles().getDoubleAttribute("rad", 0D));
		return softEdge;
	}

	/**
	 * Maps the alignment names tl, t, tr, l, ctr, r, bl, b, br and none to 0 through 9 in that
	 * order. Any other string, including an effect name, returns 0, the same result as tl.
	 */
	private static int parseDirection(String s) {
		switch (elementNames.indexOf(s)) {
		case 32:
			return 0;
		case 33:
			return 1;
		case 34:
			return 2;
		case 35:
			return 3;
		case 36:
			return 4;
		case 37:
			return 5;
		case 38:
			return 6;
		case 39:
			return 7;
		case 40:
			return 8;
		case 41:
			return 9;
		}
		return 0;
	}
}
