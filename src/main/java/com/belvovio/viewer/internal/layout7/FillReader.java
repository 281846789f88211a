/*
 * Builds shape fill objects from the current element of the styles reader in a ParseContext2. It
 * picks each parser from the element's local name through one shared name table. There are three
 * entry points: parse reads the element the reader is on, parseAll walks its children and returns
 * the first fill it recognizes, and readStrict also accepts blip, group and pattern fills. Each
 * nested parser loops with readNextChild on its own element name, stores the children it
 * recognizes on the object it builds, and passes every other child to skipUnexpectedTag. Colors,
 * measurements and enumerated attributes go to ColorParser, ImageResolver and AttributeParser
 * along with the shared parse state.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

final class FillReader extends ShapeTags {
	/**
	 * Supplies the styles reader, parse state and document to every instance parse method; one
	 * reader object serves a single entry call.
	 */
	private ParseContext2 source;
	/**
	 * Case numbers in every switch below are positions in this list, for example 0 for gradFill, 8
	 * for gsLst and 36 for tint, so inserting or reordering names changes which branch each
	 * element reaches.
	 */
	private static final NameIndex elementNames = new NameIndex("gradFill", "noFill", "solidFill", "blipFill", "grpFill", "pattFill", "bgClr", "fgClr", "gsLst", "lin", "path", "tileRect", "fillToRect", "gs", "blip", "srcRect", "stretch", "tile", "fillRect", "extLst", "biLevel", "clrChange", "grayscl", "lum", "duotone", "blur", "alphaBiLevel", "alphaCeiling", "alphaFloor", "alphaInv", "alphaMod", "alphaModFix", "alphaRepl", "clrRepl", "fillOverlay", "hsl", "tint");

	private FillReader(ParseContext2 source) {
		this.source = source;
	}

	/**
	 * Recognizes six fill kinds and declares Exception because blip parsing loads image data
	 * through the context.
	 */
	static Tab readStrict(ParseContext2 source) throws Exception {
		FillReader reader = new FillReader(source);
		return reader.parseStrictOne();
	}

	/**
	 * Reads the children of the current element in order and returns the first one that yields a
	 * fill. Unknown children, and a solidFill without a color, give null and are passed over; null
	 * comes back when no child qualifies. For children ln, solidFill and gradFill, ln is skipped,
	 * the solidFill is returned, and the loop ends before gradFill.
	 */
	static Tab parseAll(ParseContext2 source) {
		FillReader reader = new FillReader(source);
		// The parent's name is captured first because reading a child changes what getLocalName
		// returns.
		String localName = source.getStyles().getLocalName();
		while (source.getStyles().readNextChild(localName)) {
			Tab fill = reader.parseOne();
			if (fill != null) {
				return fill;
			}
		}
		return null;
	}

	static Tab parse(ParseContext2 source) {
		FillReader reader = new FillReader(source);
		return reader.parseOne();
	}

	/**
	 * Only gradFill, noFill and solidFill produce a fill here; any other element, including
	 * blipFill and pattFill, is skipped and yields null.
	 */
	private Tab parseOne() {
		switch (elementNames.indexOf(source.getStyles().getLocalName())) {
			case 0:
				return parseGradFill();
			case 1:
				return new NoFillStyle();
			case 2:
				return parseSolidFill();
			default: {
				skipUnexpectedTag(source.getStyles());
				return null;
			}
		}
	}

	private Tab parseStrictOne() throws Exception {
		switch (elementNames.indexOf(source.getStyles().getLocalName())) {
			case 0:
				return parseGradFill();
			case 1:
				return new NoFillStyle();
			case 2:
				return parseSolidFill();
			case 3:
				return parseBlipFill();
			case 4:
				return new GroupFill();
			case 5:
				return parsePattFill();
			default: {
				skipUnexpectedTag(source.getStyles());
				return null;
			}
		}
	}

	/**
	 * Returns null when the element has no readable color choice, which lets parseAll go on to the
	 * next sibling.
	 */
	private ElementSequence parseSolidFill() {
		ColorTransform colorChoice = ColorParser.readColorChoice(source.getStyles(), source.getState());
		if (colorChoice == null) {
			return null;
		}
		ElementSequence solidFill = new ElementSequence();
		solidFill.setStyle(colorChoice);
		return solidFill;
	}

	/**
	 * The pattern fill is stored in a GradientFill: prst sets its type, bgClr becomes the start
	 * point and fgClr the end point, and a missing color child leaves that point unset.
	 */
	private GradientFill parsePattFill() {
		GradientFill pattFill = new GradientFill();
		pattFill.setGradientType(parsePresetType());
		while (source.getStyles().readNextChild("pattFill")) {
			switch (elementNames.indexOf(source.getStyles().getLocalName())) {
				case 6:
					pattFill.setStartPoint(ColorParser.readColorChoice(source.getStyles(), source.getState()));
					break;
				case 7:
					pattFill.setEndPoint(ColorParser.readColorChoice(source.getStyles(), source.getState()));
					break;
				default: {
					skipUnexpectedTag(source.getStyles());
					break;
				}
			}
		}
		return pattFill;
	}

	private ShapeFill parseGradFill() {
		ShapeFill gradFill = new ShapeFill();
		// Attributes are read before the child loop because readNextChild moves the reader onto
		// children; rotWithShape defaults to true when absent.
		gradFill.setLayer(parseFlip());
		gradFill.setRange(source.getStyles().getBooleanAttribute("rotWithShape", true));
		parseGradFillChildren(gradFill);
		return gradFill;
	}

	/**
	 * gsLst, lin, path and tileRect each go through a setter, so a later duplicate replaces an
	 * earlier one.
	 */
	private void parseGradFillChildren(ShapeFill gradient) {
		while (source.getStyles().readNextChild("gradFill")) {
			switch (elementNames.indexOf(source.getStyles().getLocalName())) {
				case 8:
					gradient.setItems(parseGradStopList());
					break;
				case 9:
					gradient.setLinear(parseLinear());
					break;
				case 10:
					gradient.setPath(parsePath());
					break;
				case 11:
					gradient.setTransform(parseRect());
					break;
				default: {
					skipUnexpectedTag(source.getStyles());
					break;
				}
			}
		}
	}

	/**
	 * The path attribute gives the shade mode, and a fillToRect child supplies the rectangle;
	 * other children are skipped.
	 */
	private FillToRectFormat parsePath() {
		FillToRectFormat path = new FillToRectFormat();
		path.setMode(parsePathType());
		while (source.getStyles().readNextChild("path")) {
			switch (elementNames.indexOf(source.getStyles().getLocalName())) {
				case 12:
					path.setRect(parseRect());
					break;
				default: {
					skipUnexpectedTag(source.getStyles());
					break;
				}
			}
		}
		return path;
	}

	/**
	 * Each edge attribute is read from the current element and parsed by ImageResolver, with an
	 * empty string passed when absent. The edges are stored as b in M22, t in M12, l in M11 and r
	 * in M21, and readers of the Matrix2 rely on that mapping.
	 */
	private Matrix2 parseRect() {
		Matrix2 rect = new Matrix2();
		String b = source.getStyles().getAttribute("b", "");
		rect.setM22(ImageResolver.parseValue(b, source.getState()));
		String t = source.getStyles().getAttribute("t", "");
		rect.setM12(ImageResolver.parseValue(t, source.getState()));
		String l = source.getStyles().getAttribute("l", "");
		rect.setM11(ImageResolver.parseValue(l, source.getState()));
		String s = source.getStyles().getAttribute("r", "");
		rect.setM21(ImageResolver.parseValue(s, source.getState()));
		return rect;
	}

	private int parsePathType() {
		String value = source.getStyles().getAttribute("path", "");
		return AttributeParser.toPathShadeType(value);
	}

	/**
	 * ang defaults to 0.0 and scaled to false when the attributes are absent.
	 */
	private LinearGradient parseLinear() {
		LinearGradient linear = new LinearGradient();
		linear.setAngle(new Angle(source.getStyles().getDoubleAttribute("ang", 0.0d)));
		linear.setScaled(source.getStyles().getBooleanAttribute("scaled", false));
		return linear;
	}

	/**
	 * Each stop's index is the list size before it is added, so stops are numbered 0, 1, 2 in
	 * document order. Children other than gs are skipped, and an empty gsLst gives an empty list,
	 * not null.
	 */
	private ArrayList<GradientStop> parseGradStopList() {
		ArrayList<GradientStop> items = new ArrayList<>();
		while (source.getStyles().readNextChild("gsLst")) {
			switch (elementNames.indexOf(source.getStyles().getLocalName())) {
				case 13: {
					GradientStop stop = parseGradStop();
					stop.setIndex(items.size());
					ListUtil.add(items, stop);
					break;
				}
				default: {
					skipUnexpectedTag(source.getStyles());
					break;
				}
			}
		}
		return items;
	}

	/**
	 * pos is parsed through ImageResolver like the rectangle edges; the color comes from
	 * readColorChoice and may be null.
	 */
	private GradientStop parseGradStop() {
		GradientStop stop = new GradientStop();
		String pos = source.getStyles().getAttribute("pos", "");
		stop.setPosition(ImageResolver.parseValue(pos, source.getState()));
		stop.setColor(ColorParser.readColorChoice(source.getStyles(), source.getState()));
		return stop;
	}

	private int parseFlip() {
		String flip = source.getStyles().getAttribute("flip", "");
		return AttributeParser.toFlipMode(flip);
	}

	/**
	 * dpi defaults to 0 and rotWithShape to true. The blip, srcRect, stretch and tile children can
	 * come in any order, and a later duplicate replaces an earlier one.
	 */
	private ShapeFill4 parseBlipFill() throws Exception {
		ShapeFill4 blipFill = new ShapeFill4();
		blipFill.setInset(source.getStyles().getIntAttribute("dpi", 0));
		blipFill.setRotateWithShape(source.getStyles().getBooleanAttribute("rotWithShape", true));
		while (source.getStyles().readNextChild("blipFill")) {
			switch (elementNames.indexOf(source.getStyles().getLocalName())) {
				case 14:
					blipFill.setBlip(parseBlip(source));
					break;
				case 15:
					blipFill.setSourceRect(parseRect());
					break;
				case 16:
					blipFill.setStretch(parseStretch());
					break;
				case 17:
					blipFill.setTile(parseTile());
					break;
				default: {
					skipUnexpectedTag(source.getStyles());
					break;
				}
			}
		}
		return blipFill;
	}

	/**
	 * sx and sy default to 1.0 when absent, so a tile with no scale keeps its size; tx and ty
	 * default to 0.0 and are read with readDouble rather than ImageResolver.
	 */
	private TileFill parseTile() {
		TileFill tile = new TileFill();
		tile.setAlignment(parseTileAlign());
		tile.setFlip(parseFlip());
		String sx = source.getStyles().getAttribute("sx", "");
		tile.setScaleX(ImageResolver.parseValueOrDefault(sx, 1.0d, source.getState()));
		String sy = source.getStyles().getAttribute("sy", "");
		tile.setScaleY(ImageResolver.parseValueOrDefault(sy, 1.0d, source.getState()));
		tile.setOffsetX(source.getStyles().readDouble("tx", 0.0d, source.getState()));
		tile.setOffsetY(source.getStyles().readDouble("ty", 0.0d, source.getState()));
		return tile;
	}

	private int parseTileAlign() {
		String value = source.getStyles().getAttribute("algn", "");
		return AttributeParser.toAlignment(value);
	}

	/**
	 * Only a fillRect child is kept; an empty stretch element gives a StretchFill with no fill
	 * rectangle set.
	 */
	private StretchFill parseStretch() {
		StretchFill stretch = new StretchFill();
		while (source.getStyles().readNextChild("stretch")) {
			switch (elementNames.indexOf(source.getStyles().getLocalName())) {
				case 18:
					stretch.setFillRect(parseRect());
					break;
				default: {
					skipUnexpectedTag(source.getStyles());
					break;
				}
			}
		}
		return stretch;
	}

	/**
	 * Package-visible and static, so it needs only a context. embed loads image bytes through the
	 * context and link resolves to a key, each only when its attribute has text, so both, one or
	 * neither may be set. Effect children are read after all attributes.
	 */
	static Blip parseBlip(ParseContext2 source) throws Exception {
		Blip blip = new Blip();
		blip.setFlags(parseCompoundState(source.getStyles()));
		blip.setDocument(source.getDocument());
		String embed = source.getStyles().getAttribute("embed", "");
		if (StringUtils.hasText(embed)) {
			blip.setData(source.getImageBytes(embed));
		}
		String link = source.getStyles().getAttribute("link", "");
		if (StringUtils.hasText(link)) {
			blip.setKey(source.resolveName(link));
		}
		parseBlipEffects(blip, source);
		return blip;
	}

	/**
	 * Collects image effects in document order into one list that is set on the blip even when it
	 * is empty. extLst is stored separately and does not join the list. grayscl, alphaCeiling and
	 * alphaFloor are created without reading the element, and tint is read by parseHueSat.
	 */
	private static void parseBlipEffects(Blip blip, ParseContext2 source) throws Exception {
		ArrayList effects = new ArrayList<>();
		OoxmlAttributeReader reader = source.getStyles();
		// Captured once because the reader's local name changes to each child as the loop
		// advances.
		String local = reader.getLocalName();
		while (reader.readNextChild(local)) {
			switch (elementNames.indexOf(reader.getLocalName())) {
				case 19:
					blip.setExtensionList(FillParser.parse(source));
					break;
				case 20: {
					effects.add(EffectParser.parseBiLevel(source));
					break;
				}
				case 21: {
					effects.add(EffectParser.parseClrChange(source));
					break;
				}
				case 22: {
					effects.add(EffectParser.createGrayscale());
					break;
				}
				case 23: {
					effects.add(EffectParser.parseLum(source));
					break;
				}
				case 24: {
					effects.add(EffectParser.parseDuotone(source));
					break;
				}
				case 25: {
					effects.add(EffectParser.parseBlur(source));
					break;
				}
				case 26: {
					effects.add(EffectParser.parseAlphaBiLevel(source));
					break;
				}
				case 27: {
					effects.add(new AlphaCeilingEffect());
					break;
				}
				case 28: {
					effects.add(new FixedTypeNode());
					break;
				}
				case 29: {
					effects.add(EffectParser.parseAlphaInv(source));
					break;
				}
				case 30: {
					effects.add(EffectParser.parseAlphaMod(source));
					break;
				}
				case 31: {
					effects.add(EffectParser.parseAlphaModFix(source));
					break;
				}
				case 32: {
					effects.add(EffectParser.parseAlphaRepl(source));
					break;
				}
				case 33: {
					effects.add(EffectParser.parseClrRepl(source));
					break;
				}
				case 34: {
					effects.add(EffectParser.parseFillOverlay(source));
					break;
				}
				case 35: {
					effects.add(EffectParser.parseHsl(source));
					break;
				}
				case 36: {
					effects.add(EffectParser.parseHueSat(source));
					break;
				}
				default: {
					skipUnexpectedTag(reader);
					break;
				}
			}
		}
		blip.setChildren(effects);
	}

	/**
	 * cstate is mapped through AttributeParser, with an empty string passed when the attribute is
	 * absent.
	 */
	private static int parseCompoundState(OoxmlAttributeReader reader) {
		String value = reader.getAttribute("cstate", "");
		return AttributeParser.toCompressionState(value);
	}

	private int parsePresetType() {
		String value = source.getStyles().getAttribute("prst", "");
		return AttributeParser.toPresetPattern(value);
	}
}
