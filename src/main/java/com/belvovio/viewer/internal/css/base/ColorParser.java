/*
 * Turns a parsed CSS color term into a CSS value: keyword names, rgb() and rgba() with number or
 * percentage components, and hsl() and hsla() with hue, saturation and lightness. parseColor picks
 * the route from the term's type code and, for function terms, from the lowercased function text.
 * Each helper then walks the sibling chain that starts at the term's first child, reading values
 * at fixed steps. Numeric channels pass through toColorComponent for clamping and percentage
 * scaling, while HSL input goes through hslToArgb and hueToChannel before being packed as an
 * opaque rgb value or an rgba value. The lookup tables are static, filled once during class
 * initialization and only read afterwards by the shown code.
 */
package com.belvovio.viewer.internal.css.base;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.value2.ColorValue;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.engine.html.base.values.CssValue;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Declared abstract, so only subclasses are instantiated; they inherit the shared static tables
 * and the parsing logic below.
 */
public abstract class ColorParser extends NameHandler {

	/**
	 * Keyword names mapped to the Values constants without the Color suffix; parseColor uses this
	 * table only as a membership test, through getNamedLookup, and never returns its values.
	 */
	private static final StringKeyedCache<CssValue> namedColors;
	/**
	 * Same keys as namedColors in the same order, but mapped to the ...Color and ...SystemColor
	 * constants; these are what parseColor actually returns for a recognised name. The two tables
	 * must keep identical key sets, otherwise a name found in the first table would come back as
	 * null from this one.
	 */
	private static final StringKeyedCache<CssValue> systemColors;
	/**
	 * Function prefixes, opening parenthesis included, whose positions 0, 1 and 2 match the case
	 * labels in parseColor; reordering the constructor arguments would send rgba( text to the HSL
	 * parser. rgb( is not listed, and parseRgb is reached only through type code 27.
	 */
	private static final StringIndexMap colorFunctions;

	static {
		// All keys are lowercase, which is why parseColor lowercases the incoming name before
		// looking it up; a mixed-case key added here could never be matched.
		namedColors = new StringKeyedCache<CssValue>();
		namedColors.put("aliceblue", Values.aliceblue);
		namedColors.put("antiquewhite", Values.antiquewhite);
		namedColors.put("aqua", Values.aqua);
		namedColors.put("aquamarine", Values.aquamarine);
		namedColors.put("azure", Values.azure);
		namedColors.put("beige", Values.beige);
		namedColors.put("bisque", Values.bisque);
		namedColors.put("black", Values.black);
		namedColors.put("blanchedalmond", Values.blanchedalmond);
		namedColors.put("blue", Values.blue);
		namedColors.put("blueviolet", Values.blueviolet);
		namedColors.put("brown", Values.brown);
		namedColors.put("burlywood", Values.burlywood);
		namedColors.put("cadetblue", Values.cadetblue);
		namedColors.put("chartreuse", Values.chartreuse);
		namedColors.put("chocolate", Values.chocolate);
		namedColors.put("coral", Values.coral);
		namedColors.put("cornflowerblue", Values.cornflowerblue);
		namedColors.put("cornsilk", Values.cornsilk);
		namedColors.put("crimson", Values.crimson);
		namedColors.put("cyan", Values.cyan);
		namedColors.put("darkblue", Values.darkblue);
		namedColors.put("darkcyan", Values.darkcyan);
		namedColors.put("darkgoldenrod", Values.darkgoldenrod);
		namedColors.put("darkgray", Values.darkgray);
		namedColors.put("darkgreen", Values.darkgreen);
		namedColors.put("darkgrey", Values.darkgrey);
		namedColors.put("darkkhaki", Values.darkkhaki);
		namedColors.put("darkmagenta", Values.darkmagenta);
		namedColors.put("darkolivegreen", Values.darkolivegreen);
		namedColors.put("darkorange", Values.darkorange);
		namedColors.put("darkorchid", Values.darkorchid);
		namedColors.put("darkred", Values.darkred);
		namedColors.put("darksalmon", Values.darksalmon);
		namedColors.put("darkseagreen", Values.darkseagreen);
		namedColors.put("darkslateblue", Values.darkslateblue);
		namedColors.put("darkslategray", Values.darkslategray);
		namedColors.put("darkslategrey", Values.darkslategrey);
		namedColors.put("darkturquoise", Values.darkturquoise);
		namedColors.put("darkviolet", Values.darkviolet);
		namedColors.put("deeppink", Values.deeppink);
		namedColors.put("deepskyblue", Values.deepskyblue);
		namedColors.put("dimgray", Values.dimgray);
		namedColors.put("dimgrey", Values.dimgrey);
		namedColors.put("dodgerblue", Values.dodgerblue);
		namedColors.put("firebrick", Values.firebrick);
		namedColors.put("floralwhite", Values.floralwhite);
		namedColors.put("forestgreen", Values.forestgreen);
		namedColors.put("fuchsia", Values.fuchsia);
		namedColors.put("gainsboro", Values.gainsboro);
		namedColors.put("ghostwhite", Values.ghostwhite);
		namedColors.put("gold", Values.gold);
		namedColors.put("goldenrod", Values.goldenrod);
		namedColors.put("gray", Values.gray);
		namedColors.put("green", Values.green);
		namedColors.put("greenyellow", Values.greenyellow);
		namedColors.put("grey", Values.grey);
		namedColors.put("honeydew", Values.honeydew);
		namedColors.put("hotpink", Values.hotpink);
		namedColors.put("indianred", Values.indianred);
		namedColors.put("indigo", Values.indigo);
		namedColors.put("ivory", Values.ivory);
		namedColors.put("khaki", Values.khaki);
		namedColors.put("lavender", Values.lavender);
		namedColors.put("lavenderblush", Values.lavenderblush);
		namedColors.put("lawngreen", Values.lawngreen);
		namedColors.put("lemonchiffon", Values.lemonchiffon);
		namedColors.put("lightblue", Values.lightblue);
		namedColors.put("lightcoral", Values.lightcoral);
		namedColors.put("lightcyan", Values.lightcyan);
		namedColors.put("lightgoldenrodyellow", Values.lightgoldenrodyellow);
		namedColors.put("lightgray", Values.lightgray);
		namedColors.put("lightgreen", Values.lightgreen);
		namedColors.put("lightgrey", Values.lightgrey);
		namedColors.put("lightpink", Values.lightpink);
		namedColors.put("lightsalmon", Values.lightsalmon);
		namedColors.put("lightseagreen", Values.lightseagreen);
		namedColors.put("lightskyblue", Values.lightskyblue);
		namedColors.put("lightslategray", Values.lightslategray);
		namedColors.put("lightslategrey", Values.lightslategrey);
		namedColors.put("lightsteelblue", Values.lightsteelblue);
		namedColors.put("lightyellow", Values.lightyellow);
		namedColors.put("lime", Values.lime);
		namedColors.put("limegreen", Values.limegreen);
		namedColors.put("linen", Values.linen);
		namedColors.put("magenta", Values.magenta);
		namedColors.put("maroon", Values.maroon);
		namedColors.put("mediumaquamarine", Values.mediumaquamarine);
		namedColors.put("mediumblue", Values.mediumblue);
		namedColors.put("mediumorchid", Values.mediumorchid);
		namedColors.put("mediumpurple", Values.mediumpurple);
		namedColors.put("mediumseagreen", Values.mediumseagreen);
		namedColors.put("mediumslateblue", Values.mediumslateblue);
		namedColors.put("mediumspringgreen", Values.mediumspringgreen);
		namedColors.put("mediumturquoise", Values.mediumturquoise);
		namedColors.put("mediumvioletred", Values.mediumvioletred);
		namedColors.put("midnightblue", Values.midnightblue);
		namedColors.put("mintcream", Values.mintcream);
		namedColors.put("mistyrose", Values.mistyrose);
		namedColors.put("moccasin", Values.moccasin);
		namedColors.put("navajowhite", Values.navajowhite);
		namedColors.put("navy", Values.navy);
		namedColors.put("oldlace", Values.oldlace);
		namedColors.put("olive", Values.olive);
		namedColors.put("olivedrab", Values.olivedrab);
		namedColors.put("orange", Values.orange);
		namedColors.put("orangered", Values.orangered);
		namedColors.put("orchid", Values.orchid);
		namedColors.put("palegoldenrod", Values.palegoldenrod);
		namedColors.put("palegreen", Values.palegreen);
		namedColors.put("paleturquoise", Values.paleturquoise);
		namedColors.put("palevioletred", Values.palevioletred);
		namedColors.put("papayawhip", Values.papayawhip);
		namedColors.put("peachpuff", Values.peachpuff);
		namedColors.put("peru", Values.peru);
		namedColors.put("pink", Values.pink);
		namedColors.put("plum", Values.plum);
		namedColors.put("powderblue", Values.powderblue);
		namedColors.put("purple", Values.purple);
		namedColors.put("red", Values.red);
		namedColors.put("rosybrown", Values.rosybrown);
		namedColors.put("royalblue", Values.royalblue);
		namedColors.put("saddlebrown", Values.saddlebrown);
		namedColors.put("salmon", Values.salmon);
		namedColors.put("sandybrown", Values.sandybrown);
		namedColors.put("seagreen", Values.seagreen);
		namedColors.put("seashell", Values.seashell);
		namedColors.put("sienna", Values.sienna);
		namedColors.put("silver", Values.silver);
		namedColors.put("skyblue", Values.skyblue);
		namedColors.put("slateblue", Values.slateblue);
		namedColors.put("slategray", Values.slategray);
		namedColors.put("slategrey", Values.slategrey);
		namedColors.put("snow", Values.snow);
		namedColors.put("springgreen", Values.springgreen);
		namedColors.put("steelblue", Values.steelblue);
		namedColors.put("tan", Values.tan);
		namedColors.put("teal", Values.teal);
		namedColors.put("thistle", Values.thistle);
		namedColors.put("tomato", Values.tomato);
		namedColors.put("turquoise", Values.turquoise);
		namedColors.put("violet", Values.violet);
		namedColors.put("wheat", Values.wheat);
		namedColors.put("white", Values.white);
		namedColors.put("whitesmoke", Values.whitesmoke);
		namedColors.put("yellow", Values.yellow);
		namedColors.put("yellowgreen", Values.yellowgreen);
		namedColors.put("transparent", Values.transparent);
		namedColors.put("activeborder", Values.activeborder);
		namedColors.put("activecaption", Values.activecaption);
		namedColors.put("appworkspace", Values.appworkspace);
		namedColors.put("background", Values.background);
		namedColors.put("buttonface", Values.buttonface);
		namedColors.put("buttonhighlight", Values.buttonhighlight);
		namedColors.put("buttonshadow", Values.buttonshadow);
		namedColors.put("buttontext", Values.buttontext);
		namedColors.put("captiontext", Values.captiontext);
		namedColors.put("graytext", Values.graytext);
		namedColors.put("highlight", Values.highlight);
		namedColors.put("highlighttext", Values.highlighttext);
		namedColors.put("inactiveborder", Values.inactiveborder);
		namedColors.put("inactivecaption", Values.inactivecaption);
		namedColors.put("inactivecaptiontext", Values.inactivecaptiontext);
		namedColors.put("infobackground", Values.infobackground);
		namedColors.put("infotext", Values.infotext);
		namedColors.put("menu", Values.menuSystem);
		namedColors.put("menutext", Values.menutext);
		namedColors.put("scrollbar", Values.scrollbar);
		namedColors.put("threeddarkshadow", Values.threeddarkshadow);
		namedColors.put("threedface", Values.threedface);
		namedColors.put("threedhighlight", Values.threedhighlight);
		namedColors.put("threedlightshadow", Values.threedlightshadow);
		namedColors.put("threedshadow", Values.threedshadow);
		namedColors.put("window", Values.windowSystem);
		namedColors.put("windowframe", Values.windowframe);
		namedColors.put("windowtext", Values.windowtext);
		// Filled in the same static block right after namedColors, so both tables are complete
		// before any instance can call parseColor.
		systemColors = new StringKeyedCache<CssValue>();
		systemColors.put("aliceblue", Values.aliceblueColor);
		systemColors.put("antiquewhite", Values.antiquewhiteColor);
		systemColors.put("aqua", Values.aquaColor);
		systemColors.put("aquamarine", Values.aquamarineColor);
		systemColors.put("azure", Values.azureColor);
		systemColors.put("beige", Values.beigeColor);
		systemColors.put("bisque", Values.bisqueColor);
		systemColors.put("black", Values.blackColor);
		systemColors.put("blanchedalmond", Values.blanchedalmondColor);
		systemColors.put("blue", Values.blueColor);
		systemColors.put("blueviolet", Values.bluevioletColor);
		systemColors.put("brown", Values.brownColor);
		systemColors.put("burlywood", Values.burlywoodColor);
		systemColors.put("cadetblue", Values.cadetblueColor);
		systemColors.put("chartreuse", Values.chartreuseColor);
		systemColors.put("chocolate", Values.chocolateColor);
		systemColors.put("coral", Values.coralColor);
		systemColors.put("cornflowerblue", Values.cornflowerblueColor);
		systemColors.put("cornsilk", Values.cornsilkColor);
		systemColors.put("crimson", Values.crimsonColor);
		systemColors.put("cyan", Values.cyanColor);
		systemColors.put("darkblue", Values.darkblueColor);
		systemColors.put("darkcyan", Values.darkcyanColor);
		systemColors.put("darkgoldenrod", Values.darkgoldenrodColor);
		systemColors.put("darkgray", Values.darkgrayColor);
		systemColors.put("darkgreen", Values.darkgreenColor);
		systemColors.put("darkgrey", Values.darkgreyColor);
		systemColors.put("darkkhaki", Values.darkkhakiColor);
		systemColors.put("darkmagenta", Values.darkmagentaColor);
		systemColors.put("darkolivegreen", Values.darkolivegreenColor);
		systemColors.put("darkorange", Values.darkorangeColor);
		systemColors.put("darkorchid", Values.darkorchidColor);
		systemColors.put("darkred", Values.darkredColor);
		systemColors.put("darksalmon", Values.darksalmonColor);
		systemColors.put("darkseagreen", Values.darkseagreenColor);
		systemColors.put("darkslateblue", Values.darkslateblueColor);
		systemColors.put("darkslategray", Values.darkslategrayColor);
		systemColors.put("darkslategrey", Values.darkslategreyColor);
		systemColors.put("darkturquoise", Values.darkturquoiseColor);
		systemColors.put("darkviolet", Values.darkvioletColor);
		systemColors.put("deeppink", Values.deeppinkColor);
		systemColors.put("deepskyblue", Values.deepskyblueColor);
		systemColors.put("dimgray", Values.dimgrayColor);
		systemColors.put("dimgrey", Values.dimgreyColor);
		systemColors.put("dodgerblue", Values.dodgerblueColor);
		systemColors.put("firebrick", Values.firebrickColor);
		systemColors.put("floralwhite", Values.floralwhiteColor);
		systemColors.put("forestgreen", Values.forestgreenColor);
		systemColors.put("fuchsia", Values.fuchsiaColor);
		systemColors.put("gainsboro", Values.gainsboroColor);
		systemColors.put("ghostwhite", Values.ghostwhiteColor);
		systemColors.put("gold", Values.goldColor);
		systemColors.put("goldenrod", Values.goldenrodColor);
		systemColors.put("gray", Values.grayColor);
		systemColors.put("green", Values.greenColor);
		systemColors.put("greenyellow", Values.greenyellowColor);
		systemColors.put("grey", Values.greyColor);
		systemColors.put("honeydew", Values.honeydewColor);
		systemColors.put("hotpink", Values.hotpinkColor);
		systemColors.put("indianred", Values.indianredColor);
		systemColors.put("indigo", Values.indigoColor);
		systemColors.put("ivory", Values.ivoryColor);
		systemColors.put("khaki", Values.khakiColor);
		systemColors.put("lavender", Values.lavenderColor);
		systemColors.put("lavenderblush", Values.lavenderblushColor);
		systemColors.put("lawngreen", Values.lawngreenColor);
		systemColors.put("lemonchiffon", Values.lemonchiffonColor);
		systemColors.put("lightblue", Values.lightblueColor);
		systemColors.put("lightcoral", Values.lightcoralColor);
		systemColors.put("lightcyan", Values.lightcyanColor);
		systemColors.put("lightgoldenrodyellow", Values.lightgoldenrodyellowColor);
		systemColors.put("lightgray", Values.lightgrayColor);
		systemColors.put("lightgreen", Values.lightgreenColor);
		systemColors.put("lightgrey", Values.lightgreyColor);
		systemColors.put("lightpink", Values.lightpinkColor);
		systemColors.put("lightsalmon", Values.lightsalmonColor);
		systemColors.put("lightseagreen", Values.lightseagreenColor);
		systemColors.put("lightskyblue", Values.lightskyblueColor);
		systemColors.put("lightslategray", Values.lightslategrayColor);
		systemColors.put("lightslategrey", Values.lightslategreyColor);
		systemColors.put("lightsteelblue", Values.lightsteelblueColor);
		systemColors.put("lightyellow", Values.lightyellowColor);
		systemColors.put("lime", Values.limeColor);
		systemColors.put("limegreen", Values.limegreenColor);
		systemColors.put("linen", Values.linenColor);
		systemColors.put("magenta", Values.magentaColor);
		systemColors.put("maroon", Values.maroonColor);
		systemColors.put("mediumaquamarine", Values.mediumaquamarineColor);
		systemColors.put("mediumblue", Values.mediumblueColor);
		systemColors.put("mediumorchid", Values.mediumorchidColor);
		systemColors.put("mediumpurple", Values.mediumpurpleColor);
		systemColors.put("mediumseagreen", Values.mediumseagreenColor);
		systemColors.put("mediumslateblue", Values.mediumslateblueColor);
		systemColors.put("mediumspringgreen", Values.mediumspringgreenColor);
		systemColors.put("mediumturquoise", Values.mediumturquoiseColor);
		systemColors.put("mediumvioletred", Values.mediumvioletredColor);
		systemColors.put("midnightblue", Values.midnightblueColor);
		systemColors.put("mintcream", Values.mintcreamColor);
		systemColors.put("mistyrose", Values.mistyroseColor);
		systemColors.put("moccasin", Values.moccasinColor);
		systemColors.put("navajowhite", Values.navajowhiteColor);
		systemColors.put("navy", Values.navyColor);
		systemColors.put("oldlace", Values.oldlaceColor);
		systemColors.put("olive", Values.oliveColor);
		systemColors.put("olivedrab", Values.olivedrabColor);
		systemColors.put("orange", Values.orangeColor);
		systemColors.put("orangered", Values.orangeredColor);
		systemColors.put("orchid", Values.orchidColor);
		systemColors.put("palegoldenrod", Values.palegoldenrodColor);
		systemColors.put("palegreen", Values.palegreenColor);
		systemColors.put("paleturquoise", Values.paleturquoiseColor);
		systemColors.put("palevioletred", Values.palevioletredColor);
		systemColors.put("papayawhip", Values.papayawhipColor);
		systemColors.put("peachpuff", Values.peachpuffColor);
		systemColors.put("peru", Values.peruColor);
		systemColors.put("pink", Values.pinkColor);
		systemColors.put("plum", Values.plumColor);
		systemColors.put("powderblue", Values.powderblueColor);
		systemColors.put("purple", Values.purpleColor);
		systemColors.put("red", Values.redColor);
		systemColors.put("rosybrown", Values.rosybrownColor);
		systemColors.put("royalblue", Values.royalblueColor);
		systemColors.put("saddlebrown", Values.saddlebrownColor);
		systemColors.put("salmon", Values.salmonColor);
		systemColors.put("sandybrown", Values.sandybrownColor);
		systemColors.put("seagreen", Values.seagreenColor);
		systemColors.put("seashell", Values.seashellColor);
		systemColors.put("sienna", Values.siennaColor);
		systemColors.put("silver", Values.silverColor);
		systemColors.put("skyblue", Values.skyblueColor);
		systemColors.put("slateblue", Values.slateblueColor);
		systemColors.put("slategray", Values.slategrayColor);
		systemColors.put("slategrey", Values.slategreyColor);
		systemColors.put("snow", Values.snowColor);
		systemColors.put("springgreen", Values.springgreenColor);
		systemColors.put("steelblue", Values.steelblueColor);
		systemColors.put("tan", Values.tanColor);
		systemColors.put("teal", Values.tealColor);
		systemColors.put("thistle", Values.thistleColor);
		systemColors.put("tomato", Values.tomatoColor);
		systemColors.put("turquoise", Values.turquoiseColor);
		systemColors.put("violet", Values.violetColor);
		systemColors.put("wheat", Values.wheatColor);
		systemColors.put("white", Values.whiteColor);
		systemColors.put("whitesmoke", Values.whitesmokeColor);
		systemColors.put("yellow", Values.yellowColor);
		systemColors.put("yellowgreen", Values.yellowgreenColor);
		systemColors.put("transparent", Values.transparentColor);
		systemColors.put("activeborder", Values.activeborderSystemColor);
		systemColors.put("activecaption", Values.activecaptionSystemColor);
		systemColors.put("appworkspace", Values.appworkspaceSystemColor);
		systemColors.put("background", Values.backgroundSystemColor);
		systemColors.put("buttonface", Values.buttonfaceSystemColor);
		systemColors.put("buttonhighlight", Values.buttonhighlightSystemColor);
		systemColors.put("buttonshadow", Values.buttonshadowSystemColor);
		systemColors.put("buttontext", Values.buttontextSystemColor);
		systemColors.put("captiontext", Values.captiontextSystemColor);
		systemColors.put("graytext", Values.graytextSystemColor);
		systemColors.put("highlight", Values.highlightSystemColor);
		systemColors.put("highlighttext", Values.highlighttextSystemColor);
		systemColors.put("inactiveborder", Values.inactiveborderSystemColor);
		systemColors.put("inactivecaption", Values.inactivecaptionSystemColor);
		systemColors.put("inactivecaptiontext", Values.inactivecaptiontextSystemColor);
		systemColors.put("infobackground", Values.infobackgroundSystemColor);
		systemColors.put("infotext", Values.infotextSystemColor);
		systemColors.put("menu", Values.menuSystemColor);
		systemColors.put("menutext", Values.menutextSystemColor);
		systemColors.put("scrollbar", Values.scrollbarSystemColor);
		systemColors.put("threeddarkshadow", Values.threeddarkshadowSystemColor);
		systemColors.put("threedface", Values.threedfaceSystemColor);
		systemColors.put("threedhighlight", Values.threedhighlightSystemColor);
		systemColors.put("threedlightshadow", Values.threedlightshadowSystemColor);
		systemColors.put("threedshadow", Values.threedshadowSystemColor);
		systemColors.put("window", Values.windowSystemColor);
		systemColors.put("windowframe", Values.windowframeSystemColor);
		systemColors.put("windowtext", Values.windowtextSystemColor);
		// Only results 0, 1 and 2 of indexOf on this map are handled in parseColor; any other
		// result falls to its default error branch.
		colorFunctions = new StringIndexMap("rgba(", "hsl(", "hsla(");
	}

	/**
	 * parseColor calls this method rather than reading the field, so an override changes which
	 * names it accepts, while the value it returns still comes from systemColors.
	 */
	@Override
	public StringKeyedCache<CssValue> getNamedLookup() {
		return ColorParser.namedColors;
	}

	/**
	 * Dispatches on the term's numeric type code; only codes 12, 41, 27 and 35 are handled, and
	 * every other code throws the error built by newCodeError.
	 */
	@Override
	public CssValue parseColor(final CssTerm term, final StylesheetContext ctx) {
		switch (term.getType()) {
		// Type code 12 maps straight to Values.defaultMarker without inspecting the term's text.
		case 12: {
			return Values.defaultMarker;
		}
		case 41: {
			// Function terms are told apart by their lowercased source text, so RGBA( and rgba(
			// both select index 0; the map's entries end in an opening parenthesis, so the text is
			// compared with it included.
			switch (ColorParser.colorFunctions.indexOf(StringUtil.toLower(term.getSourceText()))) {
			// Each helper receives the function's first child as its first value and walks onward
			// through getNext.
			case 0: {
				return parseRgba(term.getFirstChild());
			}
			case 1: {
				return parseHsl(term.getFirstChild());
			}
			case 2: {
				return parseHsla(term.getFirstChild());
			}
			// Reached for function text outside the three entries, for example rgb( under this
			// type code or an unknown function, and reported with the term's type code rather than
			// its name.
			default: {
				throw this.newCodeError(term.getType());
			}
			}
		}
		// Type code 27 goes to parseRgb, which, unlike parseRgba, does not require a term between
		// the components.
		case 27: {
			return parseRgb(term.getFirstChild());
		}
		case 35: {
			// The lowercased name is used for every lookup and comparison, but the error below
			// reports the original spelling from getStringValue.
			final String name = StringUtil.toLower(term.getStringValue());
			// A name present in the named table wins over the keywords tested after it; for
			// example BLUE lowercases to blue, is found, and Values.blueColor is returned from
			// systemColors.
			if (this.getNamedLookup().get(name) != null) {
				return ColorParser.systemColors.get(name);
			}
			// Words outside the tables are checked in a fixed order, and each match returns a
			// shared constant from Values.
			if ("none".equals(name)) {
				return Values.none;
			}
			if ("currentcolor".equals(name)) {
				return Values.currentcolor;
			}
			if ("initial".equals(name)) {
				return Values.initial;
			}
			// Any other word, such as foo, throws the error built by newNameError with the text as
			// written.
			throw this.newNameError(term.getStringValue());
		}
		// Any type code outside the four cases above fails here, reporting the code itself.
		default: {
			throw this.newCodeError(term.getType());
		}
		}
	}

	/**
	 * Reads three components starting at the first value; each is a plain number clamped to 0..255
	 * or, for type code 23, a percentage scaled by toColorComponent. For rgb(255, 50%, 0) the
	 * channels become 255, then 127.5 converted by TypeUtil.toInt, then 0.
	 */
	private static CssValue parseRgb(CssTerm term) {
		final int red = toColorComponent(term.getFloatValue(), term.getType() == 23);
		term = term.getNext();
		// If the term after a value has type code 0 it is skipped, so such a term is optional
		// between components here, whereas parseRgba always steps over exactly one term.
		if (term.getType() == 0) {
			term = term.getNext();
		}
		final int green = toColorComponent(term.getFloatValue(), term.getType() == 23);
		term = term.getNext();
		if (term.getType() == 0) {
			term = term.getNext();
		}
		final int blue = toColorComponent(term.getFloatValue(), term.getType() == 23);
		return ColorValue.ofRgb(red, green, blue);
	}

	/**
	 * Expects value, one term, value, one term, value, one term, alpha: every getNext().getNext()
	 * steps over exactly one term between values without checking its type. The color channels use
	 * the same clamping as parseRgb.
	 */
	private static CssValue parseRgba(CssTerm term) {
		final int red = toColorComponent(term.getFloatValue(), term.getType() == 23);
		term = term.getNext().getNext();
		final int green = toColorComponent(term.getFloatValue(), term.getType() == 23);
		term = term.getNext().getNext();
		final int blue = toColorComponent(term.getFloatValue(), term.getType() == 23);
		term = term.getNext().getNext();
		// A plain alpha is scaled from 0..1 to 0..255 before clamping, while a percentage alpha is
		// passed on unscaled and scaled by toColorComponent. For example, 0.5 gives about 128,
		// 1.5 gives 382 and is clamped to 255, and a negative value gives 0.
		final int alpha = toColorComponent(term.getType() == 23 ? term.getFloatValue()
				: TypeUtil.toInt(term.getFloatValue() * 255.0f, 13), term.getType() == 23);
		// ColorValue.ofRgba takes alpha first and then red, green and blue, so rgba(10, 20, 30,
		// 0.5) becomes ofRgba(alpha, 10, 20, 30).
		return ColorValue.ofRgba(alpha, red, green, blue);
	}

	/**
	 * Hue is divided by 360, and saturation and lightness by 100, giving fractions such as 120 to
	 * 0.333 and 50 to 0.5; the values are read at the first, third and fifth positions of the
	 * chain, so exactly one term is expected between them.
	 */
	private static CssValue parseHsl(final CssTerm term) {
		final float hue = term.getFloatValue() / 360.0f;
		final float sat = term.getNext().getNext().getFloatValue() / 100.0f;
		final float lum = term.getNext().getNext().getNext().getNext().getFloatValue() / 100.0f;
		final float alpha = 1.0f;
		// Alpha is fixed at 1.0, which hslToArgb scales to 255 times 1.0, so the color is expected
		// to take the opaque rgb branch below.
		final ArgbColor color = hslToArgb(hue, sat, lum, alpha).duplicate();
		// Masking with 0xFF reads each channel as 0..255; an alpha of 255 yields a plain rgb value
		// and any lower alpha an rgba value with alpha passed first.
		if ((color.getAlpha() & 0xFF) == 0xFF) {
			return ColorValue.ofRgb(color.getRed() & 0xFF, color.getGreen() & 0xFF, color.getBlue() & 0xFF);
		}
		return ColorValue.ofRgba(color.getAlpha() & 0xFF, color.getRed() & 0xFF, color.getGreen() & 0xFF, color.getBlue() & 0xFF);
	}

	private static CssValue parseHsla(final CssTerm term) {
		final float hue = term.getFloatValue() / 360.0f;
		final float sat = term.getNext().getNext().getFloatValue() / 100.0f;
		final float lum = term.getNext().getNext().getNext().getNext().getFloatValue() / 100.0f;
		// The alpha is read at the seventh position and taken as a 0..1 fraction; hslToArgb
		// multiplies it by 255, so 0.5 becomes 127.5 before TypeUtil.toInt.
		final float alpha = term.getNext().getNext().getNext().getNext().getNext().getNext().getFloatValue();
		final ArgbColor color = hslToArgb(hue, sat, lum, alpha).duplicate();
		// An hsla alpha of 1.0 follows the same path as hsl, so hsla(0, 100%, 50%, 1) and hsl(0,
		// 100%, 50%) give equal results.
		if ((color.getAlpha() & 0xFF) == 0xFF) {
			return ColorValue.ofRgb(color.getRed() & 0xFF, color.getGreen() & 0xFF, color.getBlue() & 0xFF);
		}
		return ColorValue.ofRgba(color.getAlpha() & 0xFF, color.getRed() & 0xFF, color.getGreen() & 0xFF, color.getBlue() & 0xFF);
	}

	/**
	 * Converts one channel to 0..255, with p selecting the percentage route. Plain values are
	 * clamped first, so -5 gives 0 and 300 gives 255, and only values already in range reach
	 * TypeUtil.toInt.
	 */
	private static int toColorComponent(float c, final boolean p) {
		if (!p) {
			if (c < 0.0f) {
				return 0;
			}
			if (c > 255.0f) {
				return 255;
			}
			return TypeUtil.toInt(c, 13);
		} else {
			// percentage: clamp to 0..100 and scale to 0..255
			if (c < 0.0f) {
				c = 0.0f;
			}
			if (c > 100.0f) {
				c = 100.0f;
			}
			// For example 50 becomes 50 × 255 / 100 = 127.5 before conversion, and 120 is first
			// clamped to 100, giving 255.
			return TypeUtil.toInt(c * 255.0f / 100.0f, 13);
		}
	}

	/**
	 * HSL to RGB conversion: q and p are the upper and lower channel bounds for the given
	 * lightness and saturation, and each channel samples hueToChannel at hue offsets of +1/3, 0
	 * and -1/3. For hsl(0, 100%, 50%): q = 0.5 + 1 - 0.5 = 1 and p = 0; red samples t = 1/3 and
	 * gets q, so 255; green samples t = 0 and gets p, so 0; blue samples t = -1/3, wrapped to
	 * about 2/3, and gets about 0.
	 */
	private static ArgbColor hslToArgb(final float h, final float s, final float l, final float a) {
		// Below lightness 0.5 the top is l(1 + s), e.g. l = 0.25 and s = 1 give q = 0.5 and p = 0,
		// a dark color; from 0.5 upward the top is l + s - ls.
		final float q = (l < 0.5) ? (l * (1.0f + s)) : (l + s - l * s);
		// p mirrors q around l, so the two bounds average to the lightness; with s = 0 both equal
		// l and every channel becomes 255 × l, a gray.
		final float p = 2.0f * l - q;
		// Each channel fraction is scaled to 0..255 and narrowed to a byte; the & 0xFF below
		// undoes Java's signed byte, so a byte of -1 is passed on as 255.
		byte r = TypeUtil.toByte(255.0f * hueToChannel(p, q, h + 0.33333334f), 13);
		byte g = TypeUtil.toByte(255.0f * hueToChannel(p, q, h), 13);
		byte b = TypeUtil.toByte(255.0f * hueToChannel(p, q, h - 0.33333334f), 13);
		// Alpha is scaled from 0..1 to 0..255 here, and ArgbColor.fromArgb takes it before the
		// three channels.
		return ArgbColor.fromArgb(TypeUtil.toInt(255.0f * a, 13), r & 0xFF, g & 0xFF, b & 0xFF);
	}

	/**
	 * Maps a hue position t to a channel value on a piecewise-linear curve: rising from p to q
	 * over the first sixth, flat at q up to one half, falling back to p by two thirds, and p after
	 * that.
	 */
	private static float hueToChannel(final float p, final float q, float t) {
		// A single wrap step brings t from just outside 0..1 back inside, which covers the ±1/3
		// offsets from hslToArgb; for example h = 0 gives -1/3 for blue, which becomes 2/3.
		if (t < 0.0f) {
			++t;
		}
		if (t > 1.0f) {
			--t;
		}
		// Rising segment: at t = 1/12 with p = 0 and q = 1 the result is 0.5.
		if (6.0f * t < 1.0f) {
			return p + (q - p) * t * 6.0f;
		}
		// From 1/6 up to one half the upper bound is returned unchanged.
		if (2.0f * t < 1.0f) {
			return q;
		}
		// The falling segment mirrors the rise, 0.6666667 being 2/3 in float; at t = 7/12 with p =
		// 0 and q = 1 the result is (8/12 - 7/12) × 6 = 0.5.
		if (3.0f * t < 2.0f) {
			return p + (q - p) * (0.6666667f - t) * 6.0f;
		}
		// From two thirds onward the channel stays at the lower bound.
		return p;
	}
}
