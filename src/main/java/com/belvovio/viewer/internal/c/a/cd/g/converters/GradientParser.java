/*
 * Parses a gradient function into a FunctionValue whose terms are a direction keyword, an angle,
 * and then the color stops. convertSpecial derives the function name from the value text and hands
 * linear-gradient to createGradient, which walks the operand chain. parseGradientAngle reads an
 * optional angle or side words, and parseColorStop then runs until the chain ends. Each helper
 * returns the advanced position and passes its other results back through one-element arrays.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters;

import com.belvovio.viewer.internal.thirdparty.html.engine.core.constants.GradientDirection;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.CssParseException;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.ValueToken;
import com.belvovio.viewer.internal.c.a.cd.g.values2.FunctionValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.KeywordValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.LengthValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.SpacedPairValue;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

// <gradient> = <linear-gradient> | <radial-gradient> | <repeating-linear-gradient> | <repeating-radial-gradient>
public abstract class GradientParser extends CalcValueConverter {

	private final ColorStopParser colorParser = new ColorStopParser();
	private final GradientPositionParser positionParser = new GradientPositionParser();
	private final GradientAngleParser angleParser = new GradientAngleParser();
	/**
	 * Index 0 is the only function name convertSpecial accepts, and 4 to 7 are the side words
	 * parseGradientAngle reads, so reordering this list changes both switches.
	 */
	private static final StringIndexMap directionKeywords = new StringIndexMap(
			"linear-gradient", "radial-gradient", "repeating-linear-gradient", "repeating-radial-gradient", "left", "top", "bottom", "right");

	/// <see cref="CalcValueConverter.ConvertSpecial(PropertyValue, CssContext)"/>
	@SuppressWarnings("rawtypes")
	@Override
	protected Token convertSpecial(PropertyValue val, CssContext context) {
		String function = Strings.toLower(val.getText());
		// Drops the last character of the lowercased text, so "Linear-Gradient(" gives
		// "linear-gradient", index 0; the other three names resolve to 1 to 3 and throw like
		// unknown text.
		String keyword = Strings.substring(function, 0, function.length() - 1);
		switch (directionKeywords.indexOf(keyword)) {
			case 0:
				return createGradient(keyword, val, context);
			default:
				throw CssErrors.unsupportedUnit(val.getType());
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private Token createGradient(String keyword, PropertyValue val, CssContext context) {
		// The arguments are reached through getPrevious, and a value with none throws before any
		// parsing.
		val = val.getPrevious();
		if (val == null) {
			throw keywordError(keyword);
		}
		int colorCount = 0;
		GradientDirection[] gradientAngle = new GradientDirection[1];
		LengthValue[] originAngle;
		val = parseGradientAngle(keyword, val, context, gradientAngle,
				(originAngle = new LengthValue[1]));
		GradientDirection angleDirection = gradientAngle[0];
		LengthValue originX = originAngle[0];
		ItemList<Token> terms = new ItemList<Token>();
		// A parsed direction must be followed by another value, and the extra getOperand steps
		// over that value before the stops are read.
		if (angleDirection != null) {
			terms.addItem(new KeywordValue(angleDirection.getKeyword()));
			terms.addItem(originX);
			if (val == null) {
				throw keywordError(keyword);
			}
			val = val.getOperand();
		} else {
			// With no angle or side words, the gradient defaults to an ANGLE direction of 180 in
			// unit code 11, the code AngleUnitParser gives type 28.
			terms.addItem(new KeywordValue(GradientDirection.ANGLE.getKeyword()));
			terms.addItem(new LengthValue(180.0f, (short) 11));
		}
		// A value that is not a color adds no stop and is stepped over by the getOperand below, so
		// an unreadable entry does not end the loop.
		while (val != null) {
			SpacedPairValue[] colorStop;
			val = parseColorStop(keyword, val, context, (colorStop = new SpacedPairValue[1]));
			if (colorStop[0] != null) {
				terms.addItem(colorStop[0]);
				colorCount++;
			}
			if (val != null) {
				val = val.getOperand();
			}
		}
		// Fewer than two stops throws, for example an angle followed by a single color.
		if (colorCount < 2) {
			throw keywordError(keyword);
		}
		return new FunctionValue(keyword, (Token[]) terms.toArray(new Token[0]));
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private PropertyValue parseGradientAngle(String keyword, PropertyValue val, CssContext context, GradientDirection[] direction, LengthValue[] origin) {
		LengthValue originAngle = origin[0] = null;
		direction[0] = null;
		try {
			// If the value is not an angle, the CssParseException is swallowed and val stays put,
			// so the same value is then tried as side words.
			originAngle = origin[0] = (LengthValue) angleParser.convert(val, context);
			direction[0] = GradientDirection.ANGLE;
			val = val.getOperand();
		} catch (CssParseException ex) { // NOSONAR
		}
		if (originAngle == null && val.getType() == 47) {
			Float angle = null;
			Boolean horizontal = null;
			Boolean vertical = null;
			// Words are split on spaces and matched lowercased. Unknown words are ignored, and a
			// repeated axis keeps its last word, so "left right" counts as right.
			String[] memberKeywords = Strings.split(val.getRaw(), new char[]{' '}, (short) 0x0001);
			for (String memberKeyword : memberKeywords) {
				switch (directionKeywords.indexOf(Strings.toLower(memberKeyword))) {
					case 4:
						horizontal = Boolean.TRUE;
						break;
					case 5:
						vertical = Boolean.TRUE;
						break;
					case 6:
						vertical = Boolean.FALSE;
						break;
					case 7:
						horizontal = Boolean.FALSE;
						break;
				}
			}
			// The keyword value is consumed even when none of its words matched; direction then
			// stays null and createGradient applies its default.
			val = val.getOperand();
			// Two axes pick a corner direction and leave the angle null; a single axis gives ANGLE
			// with left 270, right 90, top 0 and bottom 180.
			if (horizontal != null && vertical != null) {
				if (horizontal == Boolean.TRUE && vertical == Boolean.TRUE) {
					direction[0] = GradientDirection.LEFT_TOP;
				} else if (horizontal == Boolean.FALSE && vertical == Boolean.TRUE) {
					direction[0] = GradientDirection.RIGHT_TOP;
				} else if (horizontal == Boolean.TRUE && vertical == Boolean.FALSE) {
					direction[0] = GradientDirection.LEFT_BOTTOM;
				} else if (horizontal == Boolean.FALSE && vertical == Boolean.FALSE) {
					direction[0] = GradientDirection.RIGHT_BOTTOM;
				}
			} else if (horizontal != null) {
				if (horizontal == Boolean.TRUE)
					angle = 270.0f;
				else
					angle = 90.0f;
				direction[0] = GradientDirection.ANGLE;
			} else if (vertical != null) {
				if (vertical == Boolean.TRUE)
					angle = 0.0f;
				else
					angle = 180.0f;
				direction[0] = GradientDirection.ANGLE;
			}
			if (angle != null) {
				originAngle = origin[0] = new LengthValue((float) angle, (short) 11);
			}
		}
		return val;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private PropertyValue parseColorStop(String keyword, PropertyValue val, CssContext context, SpacedPairValue[] stop) {
		stop[0] = null;
		ValueToken position = null;
		ValueToken color;
		try {
			// A value that is not a color returns with stop[0] null and val unmoved, so the caller
			// decides how to advance.
			color = (ValueToken) colorParser.convert(val, context);
			val = val.getOperand();
		} catch (CssParseException e) { // NOSONAR
			return val;
		}
		try {
			// The position is optional: if it is missing or fails to parse, the stop keeps a null
			// position and val stays on that value.
			if (val != null) {
				position = (ValueToken) positionParser.convert(val, context);
				val = val.getOperand();
			}
		} catch (CssParseException e) { // NOSONAR
		}
		stop[0] = SpacedPairValue.of(color, position);
		return val;
	}

	/**
	 * Only convert is called on these nested converters; getName and getGrammar throw if they are
	 * ever asked for.
	 */
	private static class GradientAngleParser extends AngleUnitParser {

		@Override
		public String getName() {
			throw new NotImplementedException2();
		}

		@Override
		public Code getGrammar() {
			throw new NotImplementedException2();
		}
	}

	private static class ColorStopParser extends CssColorParser {

		@Override
		public String getName() {
			throw new NotImplementedException2();
		}

		@Override
		public Code getGrammar() {
			throw new NotImplementedException2();
		}
	}

	private static class GradientPositionParser extends NumericUnitParser {

		@Override
		public String getName() {
			throw new NotImplementedException2();
		}

		@Override
		public Code getGrammar() {
			throw new NotImplementedException2();
		}
	}
}
