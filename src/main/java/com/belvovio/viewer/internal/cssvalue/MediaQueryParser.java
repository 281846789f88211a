/*
 * Turns a parsed media-query token tree into a single Condition. parseMediaQueries checks the root
 * token's type and passes it to parseMediaQueryList, which walks the children left to right and
 * joins each feature into one condition with and. Single queries go through parseMediaQuery, which
 * picks a shape by child count. Their value tokens go through parseMediaExpression, which builds a
 * CSS term and then a typed value node from it. Failures are thrown as AntiDiagonalPaintContext
 * quoting the offending text.
 */
package com.belvovio.viewer.internal.cssvalue;

import com.belvovio.viewer.internal.core.engine.rendering.modules.mediaqueries.Condition;
import com.belvovio.viewer.internal.core.engine.rendering.modules.mediaqueries.Expression;
import com.belvovio.viewer.internal.core.engine.rendering.modules.mediaqueries.MediaFeature;
import com.belvovio.viewer.internal.core.engine.rendering.modules.mediaqueries.NumericFeature;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;
import com.belvovio.viewer.internal.c.a.s.c.tree.TreeNode;
import com.belvovio.viewer.internal.css.value2.FloatWithUnit;
import com.belvovio.viewer.internal.css.value2.KeywordValue;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;
import com.belvovio.viewer.internal.css.value2.StringValue;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Converts media query tokens into media conditions.
 */
class MediaQueryParser {
	/**
	 * Both accepted root types, 27 and 28, go to the same list parser; any other type throws, e.g.
	 * a type 44 token gives "Token type '44' is not valid."
	 */
	public final Expression parseMediaQueries(TreeNode token) {
		if (token.getTokenType() == 27)
			return this.parseMediaQueryList(token);
		if (token.getTokenType() == 28)
			return this.parseMediaQueryList(token);
		throw new AntiDiagonalPaintContext(StringUtil.format("Token type '{0}' is not valid.", Integer.valueOf(token.getTokenType())));
	}

	public final Condition parseMediaQueryList(TreeNode token) {
		// query stays null until the first matched child, so the first feature becomes the
		// condition and later ones are joined to it with and; a list with no matching children
		// returns null.
		Condition query = null;
		for (int i = 0; i < token.getChildCount(); i++) {
			TreeNode child = token.getChild(i);
			// Type 44 children become bare features from their text without going through
			// parseMediaQuery.
			if (child.getTokenType() == 44) {
				if (query == null)
					query = new NumericFeature(child.getText());
				else
					query = query.and(new NumericFeature(child.getText()));
			} else if (child.getTokenType() == 55) {
				// The operator is followed by the query it applies to.
				i++;
				// The index was already advanced, so the loop's own increment then moves past the
				// consumed query; e.g. children [55, 28] at i=0 read child 1 and leave the loop
				// with i=2.
				TreeNode right = token.getChild(i);
				if (query == null) {
					query = this.parseMediaQuery(right);
					if (query == null)
						throw new AntiDiagonalPaintContext(StringUtil.format("Invalid media query '{0}' is not valid.", right.getSourceText()));
				} else {
					Condition condition = this.parseMediaQuery(right);
					if (condition == null)
						throw new AntiDiagonalPaintContext(StringUtil.format("Invalid media query '{0}' is not valid.", right.getSourceText()));
					query = query.and(condition);
				}
			} else if (child.getTokenType() == 28) {
				// A null from parseMediaQuery becomes an exception here, so no partial condition
				// is returned; children of type 56 or any unlisted type are skipped.
				Condition condition = this.parseMediaQuery(child);
				if (condition == null)
					throw new AntiDiagonalPaintContext(StringUtil.format("Invalid media query '{0}' is not valid.", child.getSourceText()));
				if (query == null)
					query = condition;
				else
					query = query.and(condition);
			} else if (child.getTokenType() == 56) {
			}
		}

		return query;
	}

	private Condition parseMediaQuery(TreeNode token) {
		// Child count picks the shape: one child is a feature parsed from its own text, two are a
		// name and one value, four are a name and three values gathered into a ValueList.
		if (token.getChildCount() == 1)
			return MediaFeature.parseFeature(token.getChild(0).getText());

		if (token.getChildCount() == 2) {
			Node2 value = this.parseMediaExpression(token.getChild(1));
			return MediaFeature.createFeature(token.getChild(0).getText(), value);
		}

		if (token.getChildCount() == 4) {
			ValueList values = new ValueList();
			values.add(this.parseMediaExpression(token.getChild(1)));
			values.add(this.parseMediaExpression(token.getChild(2)));
			values.add(this.parseMediaExpression(token.getChild(3)));

			return MediaFeature.createFeature(token.getChild(0).getText(), values);
		}

		// Any other child count ends here, with the message quoting the third child's text.
		throw new AntiDiagonalPaintContext(StringUtil.format("Token '{0}' is not valid.", token.getChild(2).getText()));
	}

	private Node2 parseMediaExpression(TreeNode token) {
		// The token type picks how the term is built, then the term's own type picks the value
		// node; the two switches use separate codes, so case 44 means different things in each.
		CssTerm term = null;
		switch (token.getTokenType()) {
			case 44:
				term = AbstractCssValue.createIdentifier(null, token.getText());
				break;
			case 53:
				term = AbstractCssValue.createString(null, token.getText());
				break;
			case 61:
				// Type 61 tokens are created with type code 4, the code the second switch maps to
				// KeywordValue.
				term = AbstractCssValue.createTypedString(null, (short) 4, token.getText());
				break;
			case 67:
			case 69:
				term = AbstractCssValue.parseNumber(null, token);
				break;
			default:
				break;
		}

		// Unlisted token or term types leave value null, which parseMediaQuery passes to
		// createFeature as is.
		Node2 value = null;
		if (term != null)
			switch (term.getType()) {
				case 4:
					value = new KeywordValue(term);
					break;
				case 13:
					// Term types 13 and 14 share unit code 1 and differ only in reading
					// getIntValue or getFloatValue; e.g. type 23 gets unit 2.
					value = new NumberWithUnit(term.getIntValue(), (short) 1);
					break;
				case 14:
					value = new NumberWithUnit(term.getFloatValue(), (short) 1);
					break;
				case 15:
					value = new NumberWithUnit(term.getFloatValue(), (short) 3);
					break;
				case 16:
					value = new NumberWithUnit(term.getFloatValue(), (short) 4);
					break;
				case 17:
					value = new NumberWithUnit(term.getFloatValue(), (short) 5);
					break;
				case 18:
					value = new NumberWithUnit(term.getFloatValue(), (short) 8);
					break;
				case 19:
					value = new NumberWithUnit(term.getFloatValue(), (short) 6);
					break;
				case 20:
					value = new NumberWithUnit(term.getFloatValue(), (short) 7);
					break;
				case 21:
					value = new NumberWithUnit(term.getFloatValue(), (short) 9);
					break;
				case 22:
					value = new NumberWithUnit(term.getFloatValue(), (short) 10);
					break;
				case 23:
					value = new NumberWithUnit(term.getFloatValue(), (short) 2);
					break;
				case 28:
					value = new NumberWithUnit(term.getFloatValue(), (short) 11);
					break;
				case 29:
					value = new NumberWithUnit(term.getFloatValue(), (short) 13);
					break;
				case 30:
					value = new NumberWithUnit(term.getFloatValue(), (short) 12);
					break;
				case 35:
					value = StringValue.ofStringTyped(term.getStringValue());
					break;
				case 36:
					value = StringValue.ofString(term.getStringValue());
					break;
				case 44:
					// Term types 44 to 46 keep their unit as a text suffix in FloatWithUnit
					// instead of a numeric unit code.
					value = new FloatWithUnit(term.getFloatValue(), "dpi");
					break;
				case 45:
					value = new FloatWithUnit(term.getFloatValue(), "dpcm");
					break;
				case 46:
					value = new FloatWithUnit(term.getFloatValue(), "dppx");
					break;
				default:
					break;
			}

		return value;
	}
}
