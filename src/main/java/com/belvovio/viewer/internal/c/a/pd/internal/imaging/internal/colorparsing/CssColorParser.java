/*
 * Turns parsed CSS color nodes into color values, and resolves the currentColor keyword when a
 * style is computed. parseValue switches on the node type. Identifiers go through a normalized
 * lookup in two static name tables, and function nodes go to the rgb, rgba, hsl or hsla helpers,
 * which walk their argument nodes as a sibling chain. Numbers are clamped and rounded by
 * toChannelValue, and the hsl forms pass through hslToArgb and hueToChannel before
 * ColorValueFactory builds the result. computeColor redirects currentColor to the computed color
 * property, and both tables are filled once during class initialization and shared by every
 * instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssvalues.ColorValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssvalues.CssMode;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;

/**
 * Only parseValue, computeColor and getValueCache are overridden here; the helpers are static and
 * keep no per-instance state, so every subclass instance works against the same two tables.
 */
public abstract class CssColorParser extends IdentifierValueParser {

	/**
	 * Holds the names accepted as color keywords; parseValue rejects any identifier missing here
	 * unless it is currentcolor or initial. The field is not final, but it is created here, ahead
	 * of the first static block that fills it, and that block depends on this textual order of
	 * initialization.
	 */
	private static KeywordMap<CssValue> namedColors = new KeywordMap<>();

	/**
	 * Holds the function names told apart by parseValue; the switch there maps results 0, 1 and 2
	 * to the rgba, hsl and hsla parsers, in the order listed. Each entry ends with an opening
	 * parenthesis, so the normalized function name must carry one to match.
	 */
	private static final KeywordTable colorFunctionPrefixes = new KeywordTable("rgba(", "hsl(", "hsla(");

	/**
	 * Returns the shared static map itself, so anything working through the cache sees exactly the
	 * entries parseValue checks names against.
	 */
	@Override
	public KeywordMap<CssValue> getValueCache() {
		return namedColors;
	}

	@Override
	public CssValue parseValue(CssNode node, StyleResolver resolver) {
		CssValue res;
		// Every type not listed here ends in createException, as does any function name outside
		// colorFunctionPrefixes.
		switch (node.getType()) {
		// Type 35 carries an identifier and is resolved by table lookup rather than by reading
		// numbers.
		case 35: {
			// All table keys are lowercase, so lookups depend on normalize producing that form;
			// the raw identifier is kept for the error message below.
			String identifier = StringUtils.normalize(node.getIdentifier());
			res = namedColors.get(identifier);
			// namedColors acts as the gate. On a miss only currentcolor and initial are accepted,
			// and any other name throws with the identifier as written. On a hit the value comes
			// from namedColorsAlt under the same key, so "red" yields NamedColors.Keywords.Red
			// rather than red.
			if (res == null) {
				if ("currentcolor".equals(identifier))
					res = NamedColors.Keywords.currentColor;
				else if ("initial".equals(identifier))
					res = NamedColors.Keywords.initial;
				else
					throw createException(node.getIdentifier());
			} else
				res = namedColorsAlt.get(identifier);

			break;
		}
		// Type 12 yields the default keyword without reading anything else from the node.
		case 12: {
			res = NamedColors.Keywords.defaultValue;
			break;
		}
		// Type 27 is parsed as an rgb triple, starting at the first argument node.
		case 27: {
			res = parseRgb(node.getFirstArgument());
			break;
		}
		case 41: {
			// The normalized function name selects the parser; each one receives the first
			// argument node and reaches the rest through getNextSibling.
			switch (colorFunctionPrefixes.lookup(StringUtils.normalize(node.getFunctionName()))) {
			case 0:
				res = parseRgba(node.getFirstArgument());
				break;
			case 1:
				res = parseHsl(node.getFirstArgument());
				break;
			case 2:
				res = parseHsla(node.getFirstArgument());
				break;
			// A function name that is not in the table fails with the node type, not the name.
			default:
				throw createException(node.getType());
			}
			break;
		}
		default:
			throw createException(node.getType());
		}
		// res is assigned on every path that reaches this return, because all other paths throw.
		return res;
	}

	/**
	 * Only the currentColor keyword is handled here, and it is matched by reference with ==.
	 */
	@Override
	public CssValue computeColor(CssValueContext context, StyleResolver resolver, String name, CssMode selectorMode,
			CssValue value, int propertyIndex) {
		if (NamedColors.Keywords.currentColor == value) {
			// The index of the color property decides both which property is read and whether the
			// request is for that property itself.
			int colorPropertyIndex = resolver.getIndexOf(CssPropertyKind.color);
			// When the property being computed is color, reading the same element's color would
			// ask for the very value now being computed. The lookup therefore moves to the nearest
			// style ancestor returned by findStyleAncestor, with the context cast to Element2 for
			// that search.
			if (propertyIndex == colorPropertyIndex) {
				CssValueContext cssParentContext = StyleResolver
						.findStyleAncestor(TypeHelper.<Element2>cast(context, Element2.class));
				// With no ancestor found, the parser's initial value is used.
				if (cssParentContext == null)
					return getInitialValue();
				return resolver.computeValue(cssParentContext, name, colorPropertyIndex);
			}

			// For any other property, the element's own computed color is read through the color
			// property index.
			return resolver.computeValue(context, name, colorPropertyIndex);
		}

		// Every value other than currentColor goes to the superclass computation unchanged.
		return super.computeColor(context, resolver, name, selectorMode, value, propertyIndex);
	}

	/**
	 * Reads three channel nodes, and a node of type 0 after the red and after the green value is
	 * stepped over when present. The chain may therefore hold such a node between values or not.
	 * Each channel takes the 0–100 path when its own node has type 23, and is otherwise clamped to
	 * 0–255, so plain 300, −5 and 40 give 255, 0 and 40.
	 */
	private static CssValue parseRgb(CssNode node) {
		int r = toChannelValue(node.getValue(), node.getType() == 23);

		// Expects the green and blue nodes to follow the first node in the chain.
		CssNode siblingNode = node.getNextSibling();
		if (siblingNode.getType() == 0)
			siblingNode = siblingNode.getNextSibling();
		// The green value is scaled by its own node's type, so channels may mix forms: plain 255
		// followed by 40 on the type 23 path gives 255 and 102.
		int g = toChannelValue(siblingNode.getValue(), siblingNode.getType() == 23);

		siblingNode = siblingNode.getNextSibling();
		if (siblingNode.getType() == 0)
			siblingNode = siblingNode.getNextSibling();
		int b = toChannelValue(siblingNode.getValue(), siblingNode.getType() == 23);
		return ColorValueFactory.fromRgb(r, g, b);
	}

	/**
	 * Unlike parseRgb, each step here jumps exactly two siblings. The chain must therefore
	 * alternate value, one node, value, holding four values in red, green, blue, alpha order, and
	 * the node between values is skipped whatever its type.
	 */
	private static CssValue parseRgba(CssNode node) {
		int r = toChannelValue(node.getValue(), node.getType() == 23);

		// The double step passes over the node after red without checking its type.
		CssNode siblingNode = node.getNextSibling().getNextSibling();
		int g = toChannelValue(siblingNode.getValue(), siblingNode.getType() == 23);

		siblingNode = siblingNode.getNextSibling().getNextSibling();
		int b = toChannelValue(siblingNode.getValue(), siblingNode.getType() == 23);

		// Alpha arrives as a fraction and is multiplied by 255 and rounded before the channel
		// clamp, so 0.4 becomes 102 and, on the plain path, anything above 1 ends at 255.
		siblingNode = siblingNode.getNextSibling().getNextSibling();
		int a = toChannelValue(TypeHelper.round(siblingNode.getValue() * 255),
				siblingNode.getType() == 23);
		return ColorValueFactory.fromArgb(a, r, g, b);
	}

	/**
	 * Hue is divided by 360, and saturation and lightness by 100, giving the 0–1 ranges hslToArgb
	 * works in; hsl(120, 100, 50) becomes h ≈ 0.333, s = 1, l = 0.5. Node types are not consulted
	 * here, and the values are not clamped before conversion.
	 */
	private static CssValue parseHsl(CssNode node) {
		float h = (float) node.getValue() / 360;

		CssNode siblingNode = node.getNextSibling().getNextSibling();
		float s = (float) siblingNode.getValue() / 100;

		siblingNode = siblingNode.getNextSibling().getNextSibling();
		float l = (float) siblingNode.getValue() / 100;

		// Alpha is fixed at 1, which hslToArgb scales to 255.
		com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Color2 res = hslToArgb(h, s, l, 1);
		// An opaque result is rebuilt through fromRgb and anything else through fromArgb; masking
		// with 0xff reads each channel as an unsigned value from 0 to 255.
		if ((res.getAlpha() & 0xff) == 255) {
			return ColorValueFactory.fromRgb(res.getRed() & 0xff, res.getGreen() & 0xff, res.getBlue() & 0xff);
		} else {
			return ColorValueFactory.fromArgb(res.getAlpha() & 0xff, res.getRed() & 0xff, res.getGreen() & 0xff,
					res.getBlue() & 0xff);
		}
	}

	/**
	 * Walks the chain and scales values the same way as parseHsl, with a fourth value taken as
	 * alpha; that alpha is passed on as a 0–1 fraction, neither scaled nor clamped here.
	 */
	private static CssValue parseHsla(CssNode node) {
		float h = (float) node.getValue() / 360;

		CssNode siblingNode = node.getNextSibling().getNextSibling();
		float s = (float) siblingNode.getValue() / 100;

		siblingNode = siblingNode.getNextSibling().getNextSibling();
		float l = (float) siblingNode.getValue() / 100;

		siblingNode = siblingNode.getNextSibling().getNextSibling();
		// Alpha is read raw, so hsla(0, 100, 50, 0.5) hands 0.5 to hslToArgb together with h = 0,
		// s = 1, l = 0.5.
		float a = siblingNode.getValue();

		// The fromArgb branch is taken whenever the alpha byte is below 255; an alpha of 0.5 gives
		// a byte near 128.
		com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Color2 res = hslToArgb(h, s, l, a);
		if ((res.getAlpha() & 0xff) == 255) {
			return ColorValueFactory.fromRgb(res.getRed() & 0xff, res.getGreen() & 0xff, res.getBlue() & 0xff);
		} else {
			return ColorValueFactory.fromArgb(res.getAlpha() & 0xff, res.getRed() & 0xff, res.getGreen() & 0xff,
					res.getBlue() & 0xff);
		}
	}

	/**
	 * Converts one number to a 0–255 channel. With tokenIsPercent false, the value is clamped to
	 * 0–255 and rounded, so 300 gives 255 and −5 gives 0. With it true, the value is clamped to
	 * 0–100 first and then scaled by 255/100, so 40 gives 102 and 150 gives 255.
	 */
	private static int toChannelValue(float value, boolean tokenIsPercent) {
		int res;
		// The plain branch never scales, so a value already within 0–255 is only rounded.
		if (!tokenIsPercent) {
			if (value < 0)
				res = 0;
			else if (value > 255)
				res = 255;
			else
				res = TypeHelper.round(value);
		} else {
			// Clamping changes the parameter's local copy, which is then scaled; 100 maps to
			// exactly 255 and 0 to 0.
			if (value < 0)
				value = 0;
			if (value > 100)
				value = 100;

			// Scaling after the clamp keeps the value within 0–255 before rounding.
			res = TypeHelper.round((value * 255 / 100));
		}

		return res;
	}

	/**
	 * Converts HSL color to ARGB.
	 * 
	 * h - HUE in range [0, 1] s - saturation in range [0, 1] l - lightness in range
	 * [0, 1]
	 */
	private static com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Color2 hslToArgb(float h,
			float s, float l, float a) {
		// q and p are the upper and lower bounds of the channel ramps. For lightness below 0.5, q
		// is l(1+s), otherwise l+s−ls. For h = 0, s = 1, l = 0.5 the second form gives q = 1 and p
		// = 0.
		float q = l < 0.5 ? l * (1 + s) : l + s - l * s;
		// Since p = 2l − q, p and q average to l; for s = 0 both equal l, so every channel is
		// l·255, a grey.
		float p = 2 * l - q;

		// Red, green and blue sample the hue ramp at h+1/3, h and h−1/3. Tracing h = 0, s = 1, l =
		// 0.5: red's t = 1/3 lands on the plateau at q = 1, giving 255, and green's t = 0 starts
		// the rising ramp at p = 0. Blue's t = −1/3 wraps to 2/3 and ends at 0, so the result is
		// pure red.
		int r = TypeHelper.round(hueToChannel(p, q, h + (float) 1 / 3) * 255);
		int g = TypeHelper.round(hueToChannel(p, q, h) * 255);
		int b = TypeHelper.round(hueToChannel(p, q, h - (float) 1 / 3) * 255);
		// The color channels are masked with 0xff, so an out-of-range result wraps rather than
		// clamps, 256 becoming 0; alpha is only rounded, not masked.
		return com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Color2.fromArgb(
				TypeHelper.round(a * 255), r & 0xff, g & 0xff, b & 0xff);
	}

	/**
	 * Evaluates a piecewise ramp at position t: below 1/6 it rises from p toward q, up to 1/2 it
	 * stays at q, up to 2/3 it falls back toward p, and from there on it is p.
	 */
	private static float hueToChannel(float p, float q, float t) {
		// One wrap in each direction is enough for t between −1 and 2; the ±1/3 offsets keep t
		// within −1/3 to 4/3 when h lies in 0–1.
		if (t < 0)
			t += 1;
		if (t > 1)
			t -= 1;
		// At t = 1/12 the rising branch gives p + (q − p)/2, halfway up the ramp.
		if (6 * t < 1)
			return p + (q - p) * t * 6;
		// Between 1/6 and 1/2 the channel sits at its maximum q.
		if (2 * t < 1)
			return q;
		// The falling ramp mirrors the rising one: at t = 7/12, (2/3 − t)·6 = 0.5, again halfway
		// between p and q.
		if (3 * t < 2)
			return p + (q - p) * (((float) 2 / 3) - t) * 6;

		// From 2/3 on, the channel sits at its minimum p.
		return p;
	}

	/**
	 * Declared without an initializer; the second static block creates and fills it after the
	 * first block has run, so both tables are complete by the end of class initialization. Its
	 * values are what parseValue returns for a name that namedColors accepts.
	 */
	private static KeywordMap<CssValue> namedColorsAlt;

	static {
		// Fills the accepted-name table with the color keywords and transparent first, then the
		// system color names below.
		namedColors.put("aliceblue", NamedColors.Keywords.aliceblue);
		namedColors.put("antiquewhite", NamedColors.Keywords.antiquewhite);
		namedColors.put("aqua", NamedColors.Keywords.aqua);
		namedColors.put("aquamarine", NamedColors.Keywords.aquamarine);
		namedColors.put("azure", NamedColors.Keywords.azure);
		namedColors.put("beige", NamedColors.Keywords.beige);
		namedColors.put("bisque", NamedColors.Keywords.bisque);
		namedColors.put("black", NamedColors.Keywords.black);
		namedColors.put("blanchedalmond", NamedColors.Keywords.blanchedalmond);
		namedColors.put("blue", NamedColors.Keywords.blue);
		namedColors.put("blueviolet", NamedColors.Keywords.blueviolet);
		namedColors.put("brown", NamedColors.Keywords.brown);
		namedColors.put("burlywood", NamedColors.Keywords.burlywood);
		namedColors.put("cadetblue", NamedColors.Keywords.cadetblue);
		namedColors.put("chartreuse", NamedColors.Keywords.chartreuse);
		namedColors.put("chocolate", NamedColors.Keywords.chocolate);
		namedColors.put("coral", NamedColors.Keywords.coral);
		namedColors.put("cornflowerblue", NamedColors.Keywords.cornflowerblue);
		namedColors.put("cornsilk", NamedColors.Keywords.cornsilk);
		namedColors.put("crimson", NamedColors.Keywords.crimson);
		namedColors.put("cyan", NamedColors.Keywords.cyan);
		namedColors.put("darkblue", NamedColors.Keywords.darkblue);
		namedColors.put("darkcyan", NamedColors.Keywords.darkcyan);
		namedColors.put("darkgoldenrod", NamedColors.Keywords.darkgoldenrod);
		namedColors.put("darkgray", NamedColors.Keywords.darkgray);
		namedColors.put("darkgreen", NamedColors.Keywords.darkgreen);
		namedColors.put("darkgrey", NamedColors.Keywords.darkgrey);
		namedColors.put("darkkhaki", NamedColors.Keywords.darkkhaki);
		namedColors.put("darkmagenta", NamedColors.Keywords.darkmagenta);
		namedColors.put("darkolivegreen", NamedColors.Keywords.darkolivegreen);
		namedColors.put("darkorange", NamedColors.Keywords.darkorange);
		namedColors.put("darkorchid", NamedColors.Keywords.darkorchid);
		namedColors.put("darkred", NamedColors.Keywords.darkred);
		namedColors.put("darksalmon", NamedColors.Keywords.darksalmon);
		namedColors.put("darkseagreen", NamedColors.Keywords.darkseagreen);
		namedColors.put("darkslateblue", NamedColors.Keywords.darkSlateBlue);
		namedColors.put("darkslategray", NamedColors.Keywords.darkSlateGray);
		namedColors.put("darkslategrey", NamedColors.Keywords.darkSlateGrey);
		namedColors.put("darkturquoise", NamedColors.Keywords.darkTurquoise);
		namedColors.put("darkviolet", NamedColors.Keywords.darkViolet);
		namedColors.put("deeppink", NamedColors.Keywords.deepPink);
		namedColors.put("deepskyblue", NamedColors.Keywords.deepSkyBlue);
		namedColors.put("dimgray", NamedColors.Keywords.dimGray);
		namedColors.put("dimgrey", NamedColors.Keywords.dimGrey);
		namedColors.put("dodgerblue", NamedColors.Keywords.dodgerBlue);
		namedColors.put("firebrick", NamedColors.Keywords.fireBrick);
		namedColors.put("floralwhite", NamedColors.Keywords.floralWhite);
		namedColors.put("forestgreen", NamedColors.Keywords.forestGreen);
		namedColors.put("fuchsia", NamedColors.Keywords.fuchsia);
		namedColors.put("gainsboro", NamedColors.Keywords.gainsboro);
		namedColors.put("ghostwhite", NamedColors.Keywords.ghostWhite);
		namedColors.put("gold", NamedColors.Keywords.gold);
		namedColors.put("goldenrod", NamedColors.Keywords.goldenrod);
		namedColors.put("gray", NamedColors.Keywords.gray);
		namedColors.put("green", NamedColors.Keywords.green);
		namedColors.put("greenyellow", NamedColors.Keywords.greenYellow);
		namedColors.put("grey", NamedColors.Keywords.grey);
		namedColors.put("honeydew", NamedColors.Keywords.honeydew);
		namedColors.put("hotpink", NamedColors.Keywords.hotPink);
		namedColors.put("indianred", NamedColors.Keywords.indianRed);
		namedColors.put("indigo", NamedColors.Keywords.indigo);
		namedColors.put("ivory", NamedColors.Keywords.ivory);
		namedColors.put("khaki", NamedColors.Keywords.khaki);
		namedColors.put("lavender", NamedColors.Keywords.lavender);
		namedColors.put("lavenderblush", NamedColors.Keywords.lavenderBlush);
		namedColors.put("lawngreen", NamedColors.Keywords.lawnGreen);
		namedColors.put("lemonchiffon", NamedColors.Keywords.lemonChiffon);
		namedColors.put("lightblue", NamedColors.Keywords.lightBlue);
		namedColors.put("lightcoral", NamedColors.Keywords.lightCoral);
		namedColors.put("lightcyan", NamedColors.Keywords.lightCyan);
		namedColors.put("lightgoldenrodyellow", NamedColors.Keywords.lightGoldenrodYellow);
		namedColors.put("lightgray", NamedColors.Keywords.lightGray);
		namedColors.put("lightgreen", NamedColors.Keywords.lightGreen);
		namedColors.put("lightgrey", NamedColors.Keywords.lightGrey);
		namedColors.put("lightpink", NamedColors.Keywords.lightPink);
		namedColors.put("lightsalmon", NamedColors.Keywords.lightSalmon);
		namedColors.put("lightseagreen", NamedColors.Keywords.lightSeaGreen);
		namedColors.put("lightskyblue", NamedColors.Keywords.lightSkyBlue);
		namedColors.put("lightslategray", NamedColors.Keywords.lightSlateGray);
		namedColors.put("lightslategrey", NamedColors.Keywords.lightSlateGrey);
		namedColors.put("lightsteelblue", NamedColors.Keywords.lightSteelBlue);
		namedColors.put("lightyellow", NamedColors.Keywords.lightYellow);
		namedColors.put("lime", NamedColors.Keywords.lime);
		namedColors.put("limegreen", NamedColors.Keywords.limeGreen);
		namedColors.put("linen", NamedColors.Keywords.linen);
		namedColors.put("magenta", NamedColors.Keywords.magenta);
		namedColors.put("maroon", NamedColors.Keywords.maroon);
		namedColors.put("mediumaquamarine", NamedColors.Keywords.mediumAquamarine);
		namedColors.put("mediumblue", NamedColors.Keywords.mediumBlue);
		namedColors.put("mediumorchid", NamedColors.Keywords.mediumOrchid);
		namedColors.put("mediumpurple", NamedColors.Keywords.mediumPurple);
		namedColors.put("mediumseagreen", NamedColors.Keywords.mediumSeaGreen);
		namedColors.put("mediumslateblue", NamedColors.Keywords.mediumSlateBlue);
		namedColors.put("mediumspringgreen", NamedColors.Keywords.mediumSpringGreen);
		namedColors.put("mediumturquoise", NamedColors.Keywords.mediumTurquoise);
		namedColors.put("mediumvioletred", NamedColors.Keywords.mediumVioletRed);
		namedColors.put("midnightblue", NamedColors.Keywords.midnightBlue);
		namedColors.put("mintcream", NamedColors.Keywords.mintCream);
		namedColors.put("mistyrose", NamedColors.Keywords.mistyRose);
		namedColors.put("moccasin", NamedColors.Keywords.moccasin);
		namedColors.put("navajowhite", NamedColors.Keywords.navajoWhite);
		namedColors.put("navy", NamedColors.Keywords.navy);
		namedColors.put("oldlace", NamedColors.Keywords.oldLace);
		namedColors.put("olive", NamedColors.Keywords.olive);
		namedColors.put("olivedrab", NamedColors.Keywords.oliveDrab);
		namedColors.put("orange", NamedColors.Keywords.orange);
		namedColors.put("orangered", NamedColors.Keywords.orangeRed);
		namedColors.put("orchid", NamedColors.Keywords.orchid);
		namedColors.put("palegoldenrod", NamedColors.Keywords.paleGoldenrod);
		namedColors.put("palegreen", NamedColors.Keywords.paleGreen);
		namedColors.put("paleturquoise", NamedColors.Keywords.paleTurquoise);
		namedColors.put("palevioletred", NamedColors.Keywords.paleVioletRed);
		namedColors.put("papayawhip", NamedColors.Keywords.papayaWhip);
		namedColors.put("peachpuff", NamedColors.Keywords.peachPuff);
		namedColors.put("peru", NamedColors.Keywords.peru);
		namedColors.put("pink", NamedColors.Keywords.pink);
		namedColors.put("plum", NamedColors.Keywords.plum);
		namedColors.put("powderblue", NamedColors.Keywords.powderBlue);
		namedColors.put("purple", NamedColors.Keywords.purple);
		namedColors.put("red", NamedColors.Keywords.red);
		namedColors.put("rosybrown", NamedColors.Keywords.rosyBrown);
		namedColors.put("royalblue", NamedColors.Keywords.royalBlue);
		namedColors.put("saddlebrown", NamedColors.Keywords.saddleBrown);
		namedColors.put("salmon", NamedColors.Keywords.salmon);
		namedColors.put("sandybrown", NamedColors.Keywords.sandyBrown);
		namedColors.put("seagreen", NamedColors.Keywords.seaGreen);
		namedColors.put("seashell", NamedColors.Keywords.seaShell);
		namedColors.put("sienna", NamedColors.Keywords.sienna);
		namedColors.put("silver", NamedColors.Keywords.silver);
		namedColors.put("skyblue", NamedColors.Keywords.skyBlue);
		namedColors.put("slateblue", NamedColors.Keywords.slateBlue);
		namedColors.put("slategray", NamedColors.Keywords.slateGray);
		namedColors.put("slategrey", NamedColors.Keywords.slateGrey);
		namedColors.put("snow", NamedColors.Keywords.snow);
		namedColors.put("springgreen", NamedColors.Keywords.springGreen);
		namedColors.put("steelblue", NamedColors.Keywords.steelBlue);
		namedColors.put("tan", NamedColors.Keywords.tan);
		namedColors.put("teal", NamedColors.Keywords.teal);
		namedColors.put("thistle", NamedColors.Keywords.thistle);
		namedColors.put("tomato", NamedColors.Keywords.tomato);
		namedColors.put("turquoise", NamedColors.Keywords.turquoise);
		namedColors.put("violet", NamedColors.Keywords.violet);
		namedColors.put("wheat", NamedColors.Keywords.wheat);
		namedColors.put("white", NamedColors.Keywords.white);
		namedColors.put("whitesmoke", NamedColors.Keywords.whiteSmoke);
		namedColors.put("yellow", NamedColors.Keywords.yellow);
		namedColors.put("yellowgreen", NamedColors.Keywords.yellowGreen);
		namedColors.put("transparent", NamedColors.Keywords.transparent);

		// The system color names map to the system-prefixed keyword entries; they pass the same
		// gate and are then read from namedColorsAlt like any other name.
		namedColors.put("activeborder", NamedColors.Keywords.systemActiveBorder);
		namedColors.put("activecaption", NamedColors.Keywords.systemActiveCaption);
		namedColors.put("appworkspace", NamedColors.Keywords.systemAppWorkspace);
		namedColors.put("background", NamedColors.Keywords.systemBackground);
		namedColors.put("buttonface", NamedColors.Keywords.systemButtonFace);
		namedColors.put("buttonhighlight", NamedColors.Keywords.systemButtonHighlight);
		namedColors.put("buttonshadow", NamedColors.Keywords.systemButtonShadow);
		namedColors.put("buttontext", NamedColors.Keywords.systemButtonText);
		namedColors.put("captiontext", NamedColors.Keywords.systemCaptionText);
		namedColors.put("graytext", NamedColors.Keywords.systemGrayText);
		namedColors.put("highlight", NamedColors.Keywords.systemHighlight);
		namedColors.put("highlighttext", NamedColors.Keywords.systemHighlightText);
		namedColors.put("inactiveborder", NamedColors.Keywords.systemInactiveBorder);
		namedColors.put("inactivecaption", NamedColors.Keywords.systemInactiveCaption);
		namedColors.put("inactivecaptiontext", NamedColors.Keywords.systemInactiveCaptionText);
		namedColors.put("infobackground", NamedColors.Keywords.systemInfoBackground);
		namedColors.put("infotext", NamedColors.Keywords.systemInfoText);
		namedColors.put("menu", NamedColors.Keywords.systemMenu);
		namedColors.put("menutext", NamedColors.Keywords.systemMenuText);
		namedColors.put("scrollbar", NamedColors.Keywords.systemScrollbar);
		namedColors.put("threeddarkshadow", NamedColors.Keywords.systemThreeDDarkShadow);
		namedColors.put("threedface", NamedColors.Keywords.systemThreeDFace);
		namedColors.put("threedhighlight", NamedColors.Keywords.systemThreeDHighlight);
		namedColors.put("threedlightshadow", NamedColors.Keywords.systemThreeDLightShadow);
		namedColors.put("threedshadow", NamedColors.Keywords.systemThreeDShadow);
		namedColors.put("window", NamedColors.Keywords.systemWindow);
		namedColors.put("windowframe", NamedColors.Keywords.systemWindowFrame);
		namedColors.put("windowtext", NamedColors.Keywords.systemWindowText);
	}

	static {
		// Created here rather than at the declaration. Its keys follow namedColors name for name
		// and in the same order, but each points at a different NamedColors.Keywords member. A
		// name added to namedColors needs an entry here as well, because parseValue reads its
		// value from this table.
		namedColorsAlt = new KeywordMap<>();
		namedColorsAlt.put("aliceblue", NamedColors.Keywords.aliceBlue);
		namedColorsAlt.put("antiquewhite", NamedColors.Keywords.antiqueWhite);
		namedColorsAlt.put("aqua", NamedColors.Keywords.aqua2);
		namedColorsAlt.put("aquamarine", NamedColors.Keywords.aquamarine2);
		namedColorsAlt.put("azure", NamedColors.Keywords.azure2);
		namedColorsAlt.put("beige", NamedColors.Keywords.beige2);
		namedColorsAlt.put("bisque", NamedColors.Keywords.bisque2);
		namedColorsAlt.put("black", NamedColors.Keywords.black2);
		namedColorsAlt.put("blanchedalmond", NamedColors.Keywords.blanchedAlmond);
		namedColorsAlt.put("blue", NamedColors.Keywords.blue2);
		namedColorsAlt.put("blueviolet", NamedColors.Keywords.blueViolet);
		namedColorsAlt.put("brown", NamedColors.Keywords.brown2);
		namedColorsAlt.put("burlywood", NamedColors.Keywords.burlyWood);
		namedColorsAlt.put("cadetblue", NamedColors.Keywords.cadetBlue);
		namedColorsAlt.put("chartreuse", NamedColors.Keywords.chartreuse2);
		namedColorsAlt.put("chocolate", NamedColors.Keywords.chocolate2);
		namedColorsAlt.put("coral", NamedColors.Keywords.coral2);
		namedColorsAlt.put("cornflowerblue", NamedColors.Keywords.cornflowerBlue);
		namedColorsAlt.put("cornsilk", NamedColors.Keywords.cornsilk2);
		namedColorsAlt.put("crimson", NamedColors.Keywords.crimson2);
		namedColorsAlt.put("cyan", NamedColors.Keywords.cyan2);
		namedColorsAlt.put("darkblue", NamedColors.Keywords.darkBlue);
		namedColorsAlt.put("darkcyan", NamedColors.Keywords.darkCyan);
		namedColorsAlt.put("darkgoldenrod", NamedColors.Keywords.darkGoldenrod);
		namedColorsAlt.put("darkgray", NamedColors.Keywords.darkGray);
		namedColorsAlt.put("darkgreen", NamedColors.Keywords.darkGreen);
		namedColorsAlt.put("darkgrey", NamedColors.Keywords.darkGrey);
		namedColorsAlt.put("darkkhaki", NamedColors.Keywords.darkKhaki);
		namedColorsAlt.put("darkmagenta", NamedColors.Keywords.darkMagenta);
		namedColorsAlt.put("darkolivegreen", NamedColors.Keywords.darkOliveGreen);
		namedColorsAlt.put("darkorange", NamedColors.Keywords.darkOrange);
		namedColorsAlt.put("darkorchid", NamedColors.Keywords.darkOrchid);
		namedColorsAlt.put("darkred", NamedColors.Keywords.darkRed);
		namedColorsAlt.put("darksalmon", NamedColors.Keywords.darkSalmon);
		namedColorsAlt.put("darkseagreen", NamedColors.Keywords.darkSeaGreen);
		namedColorsAlt.put("darkslateblue", NamedColors.Keywords.darkSlateBlue2);
		namedColorsAlt.put("darkslategray", NamedColors.Keywords.darkSlateGray2);
		namedColorsAlt.put("darkslategrey", NamedColors.Keywords.darkSlateGrey2);
		namedColorsAlt.put("darkturquoise", NamedColors.Keywords.darkTurquoise2);
		namedColorsAlt.put("darkviolet", NamedColors.Keywords.darkViolet2);
		namedColorsAlt.put("deeppink", NamedColors.Keywords.deepPink2);
		namedColorsAlt.put("deepskyblue", NamedColors.Keywords.deepSkyBlue2);
		namedColorsAlt.put("dimgray", NamedColors.Keywords.dimGray2);
		namedColorsAlt.put("dimgrey", NamedColors.Keywords.dimGrey2);
		namedColorsAlt.put("dodgerblue", NamedColors.Keywords.dodgerBlue2);
		namedColorsAlt.put("firebrick", NamedColors.Keywords.fireBrick2);
		namedColorsAlt.put("floralwhite", NamedColors.Keywords.floralWhite2);
		namedColorsAlt.put("forestgreen", NamedColors.Keywords.forestGreen2);
		namedColorsAlt.put("fuchsia", NamedColors.Keywords.fuchsia2);
		namedColorsAlt.put("gainsboro", NamedColors.Keywords.gainsboro2);
		namedColorsAlt.put("ghostwhite", NamedColors.Keywords.GhostWhite);
		namedColorsAlt.put("gold", NamedColors.Keywords.Gold);
		namedColorsAlt.put("goldenrod", NamedColors.Keywords.Goldenrod);
		namedColorsAlt.put("gray", NamedColors.Keywords.Gray);
		namedColorsAlt.put("green", NamedColors.Keywords.Green);
		namedColorsAlt.put("greenyellow", NamedColors.Keywords.GreenYellow);
		namedColorsAlt.put("grey", NamedColors.Keywords.Gray2);
		namedColorsAlt.put("honeydew", NamedColors.Keywords.Honeydew);
		namedColorsAlt.put("hotpink", NamedColors.Keywords.HotPink);
		namedColorsAlt.put("indianred", NamedColors.Keywords.IndianRed);
		namedColorsAlt.put("indigo", NamedColors.Keywords.Indigo);
		namedColorsAlt.put("ivory", NamedColors.Keywords.Ivory);
		namedColorsAlt.put("khaki", NamedColors.Keywords.Khaki);
		namedColorsAlt.put("lavender", NamedColors.Keywords.Lavender);
		namedColorsAlt.put("lavenderblush", NamedColors.Keywords.LavenderBlush);
		namedColorsAlt.put("lawngreen", NamedColors.Keywords.LawnGreen);
		namedColorsAlt.put("lemonchiffon", NamedColors.Keywords.LemonChiffon);
		namedColorsAlt.put("lightblue", NamedColors.Keywords.LightBlue);
		namedColorsAlt.put("lightcoral", NamedColors.Keywords.LightCoral);
		namedColorsAlt.put("lightcyan", NamedColors.Keywords.LightCyan);
		namedColorsAlt.put("lightgoldenrodyellow", NamedColors.Keywords.LightGoldenrodYellow);
		namedColorsAlt.put("lightgray", NamedColors.Keywords.LightGray);
		namedColorsAlt.put("lightgreen", NamedColors.Keywords.LightGreen);
		namedColorsAlt.put("lightgrey", NamedColors.Keywords.LightGray2);
		namedColorsAlt.put("lightpink", NamedColors.Keywords.LightPink);
		namedColorsAlt.put("lightsalmon", NamedColors.Keywords.LightSalmon);
		namedColorsAlt.put("lightseagreen", NamedColors.Keywords.LightSeaGreen);
		namedColorsAlt.put("lightskyblue", NamedColors.Keywords.LightSkyBlue);
		namedColorsAlt.put("lightslategray", NamedColors.Keywords.LightSlateGray);
		namedColorsAlt.put("lightslategrey", NamedColors.Keywords.LightSlateGray2);
		namedColorsAlt.put("lightsteelblue", NamedColors.Keywords.LightSteelBlue);
		namedColorsAlt.put("lightyellow", NamedColors.Keywords.LightYellow);
		namedColorsAlt.put("lime", NamedColors.Keywords.Lime);
		namedColorsAlt.put("limegreen", NamedColors.Keywords.LimeGreen);
		namedColorsAlt.put("linen", NamedColors.Keywords.Linen);
		namedColorsAlt.put("magenta", NamedColors.Keywords.Magenta);
		namedColorsAlt.put("maroon", NamedColors.Keywords.Maroon);
		namedColorsAlt.put("mediumaquamarine", NamedColors.Keywords.MediumAquamarine);
		namedColorsAlt.put("mediumblue", NamedColors.Keywords.MediumBlue);
		namedColorsAlt.put("mediumorchid", NamedColors.Keywords.MediumOrchid);
		namedColorsAlt.put("mediumpurple", NamedColors.Keywords.MediumPurple);
		namedColorsAlt.put("mediumseagreen", NamedColors.Keywords.MediumSeaGreen);
		namedColorsAlt.put("mediumslateblue", NamedColors.Keywords.MediumSlateBlue);
		namedColorsAlt.put("mediumspringgreen", NamedColors.Keywords.MediumSpringGreen);
		namedColorsAlt.put("mediumturquoise", NamedColors.Keywords.MediumTurquoise);
		namedColorsAlt.put("mediumvioletred", NamedColors.Keywords.MediumVioletRed);
		namedColorsAlt.put("midnightblue", NamedColors.Keywords.MidnightBlue);
		namedColorsAlt.put("mintcream", NamedColors.Keywords.MintCream);
		namedColorsAlt.put("mistyrose", NamedColors.Keywords.MistyRose);
		namedColorsAlt.put("moccasin", NamedColors.Keywords.Moccasin);
		namedColorsAlt.put("navajowhite", NamedColors.Keywords.NavajoWhite);
		namedColorsAlt.put("navy", NamedColors.Keywords.Navy);
		namedColorsAlt.put("oldlace", NamedColors.Keywords.OldLace);
		namedColorsAlt.put("olive", NamedColors.Keywords.Olive);
		namedColorsAlt.put("olivedrab", NamedColors.Keywords.OliveDrab);
		namedColorsAlt.put("orange", NamedColors.Keywords.Orange);
		namedColorsAlt.put("orangered", NamedColors.Keywords.OrangeRed);
		namedColorsAlt.put("orchid", NamedColors.Keywords.Orchid);
		namedColorsAlt.put("palegoldenrod", NamedColors.Keywords.PaleGoldenrod);
		namedColorsAlt.put("palegreen", NamedColors.Keywords.PaleGreen);
		namedColorsAlt.put("paleturquoise", NamedColors.Keywords.PaleTurquoise);
		namedColorsAlt.put("palevioletred", NamedColors.Keywords.PaleVioletRed);
		namedColorsAlt.put("papayawhip", NamedColors.Keywords.PapayaWhip);
		namedColorsAlt.put("peachpuff", NamedColors.Keywords.PeachPuff);
		namedColorsAlt.put("peru", NamedColors.Keywords.Peru);
		namedColorsAlt.put("pink", NamedColors.Keywords.Pink);
		namedColorsAlt.put("plum", NamedColors.Keywords.Plum);
		namedColorsAlt.put("powderblue", NamedColors.Keywords.PowderBlue);
		namedColorsAlt.put("purple", NamedColors.Keywords.Purple);
		namedColorsAlt.put("red", NamedColors.Keywords.Red);
		namedColorsAlt.put("rosybrown", NamedColors.Keywords.RosyBrown);
		namedColorsAlt.put("royalblue", NamedColors.Keywords.RoyalBlue);
		namedColorsAlt.put("saddlebrown", NamedColors.Keywords.SaddleBrown);
		namedColorsAlt.put("salmon", NamedColors.Keywords.Salmon);
		namedColorsAlt.put("sandybrown", NamedColors.Keywords.SandyBrown);
		namedColorsAlt.put("seagreen", NamedColors.Keywords.SeaGreen);
		namedColorsAlt.put("seashell", NamedColors.Keywords.SeaShell);
		namedColorsAlt.put("sienna", NamedColors.Keywords.Sienna);
		namedColorsAlt.put("silver", NamedColors.Keywords.Silver);
		namedColorsAlt.put("skyblue", NamedColors.Keywords.SkyBlue);
		namedColorsAlt.put("slateblue", NamedColors.Keywords.SlateBlue);
		namedColorsAlt.put("slategray", NamedColors.Keywords.SlateGray);
		namedColorsAlt.put("slategrey", NamedColors.Keywords.SlateGray2);
		namedColorsAlt.put("snow", NamedColors.Keywords.Snow);
		namedColorsAlt.put("springgreen", NamedColors.Keywords.SpringGreen);
		namedColorsAlt.put("steelblue", NamedColors.Keywords.SteelBlue);
		namedColorsAlt.put("tan", NamedColors.Keywords.Tan);
		namedColorsAlt.put("teal", NamedColors.Keywords.teal2);
		namedColorsAlt.put("thistle", NamedColors.Keywords.thistle2);
		namedColorsAlt.put("tomato", NamedColors.Keywords.tomato2);
		namedColorsAlt.put("turquoise", NamedColors.Keywords.turquoise2);
		namedColorsAlt.put("violet", NamedColors.Keywords.violet2);
		namedColorsAlt.put("wheat", NamedColors.Keywords.wheat2);
		namedColorsAlt.put("white", NamedColors.Keywords.white2);
		namedColorsAlt.put("whitesmoke", NamedColors.Keywords.whiteSmoke2);
		namedColorsAlt.put("yellow", NamedColors.Keywords.yellow2);
		namedColorsAlt.put("yellowgreen", NamedColors.Keywords.yellowGreen2);
		namedColorsAlt.put("transparent", NamedColors.Keywords.transparent2);

		// Holds the system color entries of this table, one for each system name in namedColors.
		namedColorsAlt.put("activeborder", NamedColors.Keywords.systemActiveBorder2);
		namedColorsAlt.put("activecaption", NamedColors.Keywords.systemActiveCaption2);
		namedColorsAlt.put("appworkspace", NamedColors.Keywords.systemAppWorkspace2);
		namedColorsAlt.put("background", NamedColors.Keywords.systemBackground2);
		namedColorsAlt.put("buttonface", NamedColors.Keywords.systemButtonFace2);
		namedColorsAlt.put("buttonhighlight", NamedColors.Keywords.systemButtonHighlight2);
		namedColorsAlt.put("buttonshadow", NamedColors.Keywords.systemButtonShadow2);
		namedColorsAlt.put("buttontext", NamedColors.Keywords.systemButtonText2);
		namedColorsAlt.put("captiontext", NamedColors.Keywords.systemCaptionText2);
		namedColorsAlt.put("graytext", NamedColors.Keywords.systemGrayText2);
		namedColorsAlt.put("highlight", NamedColors.Keywords.systemHighlight2);
		namedColorsAlt.put("highlighttext", NamedColors.Keywords.systemHighlightText2);
		namedColorsAlt.put("inactiveborder", NamedColors.Keywords.systemInactiveBorder2);
		namedColorsAlt.put("inactivecaption", NamedColors.Keywords.systemInactiveCaption2);
		namedColorsAlt.put("inactivecaptiontext", NamedColors.Keywords.systemInactiveCaptionText2);
		namedColorsAlt.put("infobackground", NamedColors.Keywords.systemInfoBackground2);
		namedColorsAlt.put("infotext", NamedColors.Keywords.systemInfoText2);
		namedColorsAlt.put("menu", NamedColors.Keywords.systemMenu2);
		namedColorsAlt.put("menutext", NamedColors.Keywords.systemMenuText2);
		namedColorsAlt.put("scrollbar", NamedColors.Keywords.systemScrollbar2);
		namedColorsAlt.put("threeddarkshadow", NamedColors.Keywords.systemThreeDDarkShadow2);
		namedColorsAlt.put("threedface", NamedColors.Keywords.systemThreeDFace2);
		namedColorsAlt.put("threedhighlight", NamedColors.Keywords.systemThreeDHighlight2);
		namedColorsAlt.put("threedlightshadow", NamedColors.Keywords.systemThreeDLightShadow2);
		namedColorsAlt.put("threedshadow", NamedColors.Keywords.systemThreeDShadow2);
		namedColorsAlt.put("window", NamedColors.Keywords.systemWindow2);
		namedColorsAlt.put("windowframe", NamedColors.Keywords.systemWindowFrame2);
		namedColorsAlt.put("windowtext", NamedColors.Keywords.systemWindowText2);
	}
}
