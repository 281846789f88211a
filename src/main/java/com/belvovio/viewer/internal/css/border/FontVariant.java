/*
 * Expands the font-variant shorthand into its six longhands. expand fetches each longhand's parser
 * from the StyleResolver and borrows its keyword map. It then splits the value into tokens and
 * sorts each token into one of six lists, one per longhand. Finally it writes each list through
 * setLonghand, passing on the same important flag. A keyword no map knows, or a token of any type
 * other than 35 or 12, throws before any longhand is written.
 */
package com.belvovio.viewer.internal.css.border;

import java.util.Iterator;

import com.belvovio.viewer.internal.core.html.engine.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.css.internal.color.CssValueParser;
import com.belvovio.viewer.internal.core.html.engine.internal.parsing.ShorthandParser;
import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;
import com.belvovio.viewer.internal.core.html.engine.internal.tokens.DeclarationBlock;
import com.belvovio.viewer.internal.core.html.engine.internal.tokens.GraphicsState;
import com.belvovio.viewer.internal.core.html.engine.internal.tokens.TokenHelper;
import com.belvovio.viewer.internal.core.html.engine.internal.values.CssValue;
import com.belvovio.viewer.internal.core.html.engine.util.collections.generic.ItemList;

public class FontVariant extends ShorthandParser {
	@Override
	public String getName() {
		return "font-variant";
	}

	@Override
	public PropertyId getPropertyId() {
		return PropertyId.FONT_VARIANT;
	}

	@Override
	public boolean isInherited() {
		return true;
	}

	@Override
	public void expand(StyleResolver styleResolver, DeclarationBlock output, GraphicsState text,
			boolean important) {
		// Each cast expects the resolver to return a CssValueParser for that id; the maps come
		// from those parsers' getKeywords, so the shorthand recognises whatever keywords the
		// registered longhand parsers list.
		KeywordMap<CssValue> alternates = ((CssValueParser) styleResolver
				.getItemByKey(PropertyId.FONT_VARIANT_ALTERNATES)).getKeywords();

		KeywordMap<CssValue> caps = ((CssValueParser) styleResolver
				.getItemByKey(PropertyId.FONT_VARIANT_CAPS)).getKeywords();

		KeywordMap<CssValue> eastAsian = ((CssValueParser) styleResolver
				.getItemByKey(PropertyId.FONT_VARIANT_EAST_ASIAN)).getKeywords();

		KeywordMap<CssValue> ligatures = ((CssValueParser) styleResolver
				.getItemByKey(PropertyId.FONT_VARIANT_LIGATURES)).getKeywords();

		KeywordMap<CssValue> numeric = ((CssValueParser) styleResolver
				.getItemByKey(PropertyId.FONT_VARIANT_NUMERIC)).getKeywords();

		KeywordMap<CssValue> position = ((CssValueParser) styleResolver
				.getItemByKey(PropertyId.FONT_VARIANT_POSITION)).getKeywords();

		// states0 to states5 hold tokens for alternates, caps, east-asian, ligatures, numeric and
		// position, in that order, matching the six setLonghand calls at the end.
		ItemList<GraphicsState> states0 = new ItemList<GraphicsState>();
		ItemList<GraphicsState> states1 = new ItemList<GraphicsState>();
		ItemList<GraphicsState> states2 = new ItemList<GraphicsState>();
		ItemList<GraphicsState> states3 = new ItemList<GraphicsState>();
		ItemList<GraphicsState> states4 = new ItemList<GraphicsState>();
		ItemList<GraphicsState> states5 = new ItemList<GraphicsState>();

		Iterator iterator = TokenHelper.split(text).iterator();
		while (iterator.hasNext()) {
			GraphicsState state = (GraphicsState) iterator.next();
			switch (state.getType()) {
			case 35: {
				// Only the lookup uses the lower-cased text; the token stored in a list keeps its
				// original case.
				String value = StringHelper.toLowerInvariant(state.getValue());
				// This test must come before the maps: every longhand map also holds "normal", so
				// without it "normal" would land only in alternates, the first map tried. One
				// identifier instance is shared by all six lists.
				if ("normal".equals(value) || "initial".equals(value)) {
					// Reset every longhand to "normal"
					GraphicsState normalState = TokenHelper.createIdentifier(null, "normal");
					states0.addItem(normalState);
					states1.addItem(normalState);
					states2.addItem(normalState);
					states3.addItem(normalState);
					states4.addItem(normalState);
					states5.addItem(normalState);
				} else if (alternates.get(value) != null) {
					states0.addItem(state);
				} else if (caps.get(value) != null) {
					states1.addItem(state);
				} else if (eastAsian.get(value) != null) {
					states2.addItem(state);
				} else if (ligatures.get(value) != null) {
					states3.addItem(state);
				} else if (numeric.get(value) != null) {
					states4.addItem(state);
				} else if (position.get(value) != null) {
					states5.addItem(state);
				} else {
					throw unknownKeywordError(value);
				}

				break;
			}
			// A token of type 12 goes unchanged into all six lists, so every longhand receives it.
			case 12: {
				states0.addItem(state);
				states1.addItem(state);
				states2.addItem(state);
				states3.addItem(state);
				states4.addItem(state);
				states5.addItem(state);
				break;
			}
			default:
				throw unexpectedTokenError(state.getType());
			}
		}

		// A list stays empty when no token matched its longhand; for the input "small-caps" the
		// caps list holds one token and the other five lists are empty.
		setLonghand(output, "font-variant-alternates", states0, important);
		setLonghand(output, "font-variant-caps", states1, important);
		setLonghand(output, "font-variant-east-asian", states2, important);
		setLonghand(output, "font-variant-ligatures", states3, important);
		setLonghand(output, "font-variant-numeric", states4, important);
		setLonghand(output, "font-variant-position", states5, important);
	}
}
