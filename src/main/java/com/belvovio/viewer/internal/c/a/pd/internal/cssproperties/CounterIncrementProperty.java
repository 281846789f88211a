/*
 * Parses and computes counter-increment in two steps. resolve turns the token chain into either
 * the single none keyword or a flat list of counter names and integers. resolveValue later walks
 * that list and pairs each name with an increment, inserting 1 where no number was written. The
 * static keyword map, returned by getNamedValues, is what lets resolve recognise none. The
 * property is not inherited and defaults to none.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IdentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;

public class CounterIncrementProperty extends FallbackNamedValueParser {
	private static KeywordMap<CSSValue> keywords;
	static {
		keywords = new KeywordMap<CSSValue>(CSSValue.class);
		keywords.add("none", CSSKeywords.CssIdentifiers.NONE);
	}

	@Override
	public String getName() {
		return "counter-increment";
	}

	@Override
	public PropertyId getPrefixInfo() {
		return PropertyId.COUNTER_INCREMENT;
	}

	@Override
	public boolean isInherited() {
		return false;
	}

	@Override
	public CSSValue defaultValue() {
		return CSSKeywords.CssIdentifiers.NONE;
	}

	@Override
	public KeywordMap<CSSValue> getNamedValues() {
		return keywords;
	}

	@Override
	public CSSValue resolve(ComponentValue component, StyleResolver resolver) {
		// Tokens are appended in source order, and resolve does not check that a number follows a
		// name; that pairing is left to resolveValue.
		CSSValueList list = new CSSValueList();
		for (; component != null; component = component.getNext()) {
			switch (component.getType()) {
			// number token
			case 13:
				// Two numbers in a row are rejected, so 'a 1 2' throws, but a leading number as in
				// '2 a' passes this check.
				if (component.getNext() != null && component.getNext().getType() == 13) {
					throw ParseErrors.invalidValue(getName());
				}

				list.add(new IntegerLengthValue(component.getNumber(), 1));
				break;
			// identifier token
			case 35:
				// none is accepted only as the sole token; 'none a' or 'a none' throws
				// unexpectedKeyword.
				if (getNamedValues().get(component.getText()) != null) {
					if (component.getPrevious() == null && component.getNext() == null) {
						return CSSKeywords.CssIdentifiers.NONE;
					}

					throw ParseErrors.unexpectedKeyword(component.getText());
				}

				// Any other identifier is kept as a counter name.
				list.add(IdentValue.ofString(component.getText()));
				break;
			default:
				throw ParseErrors.unexpectedToken(component.getType());
			}
		}

		return list;
	}

	@Override
	public CSSValue resolveValue(Element element, StyleResolver resolver, String name,
			StyleDeclarationBase declarations, CSSValue value, int propertyType) {
		// none passes through unchanged; any other value is cast to the CSSValueList built by
		// resolve, and a value of another type makes the cast throw ClassCastException.
		if (CSSValue.op_Equality(value, CSSKeywords.CssIdentifiers.NONE)) {
			return value;
		}

		CSSValueList valueList = (CSSValueList) value;
		CSSValueList list = new CSSValueList();
		// For [a, 2, b] the loop adds a, sees that 2 is a number and adds it, then adds b and,
		// being at the end of the list, a default 1, giving [a, 2, b, 1].
		for (int i = 0; i < valueList.getLength(); ++i) {
			list.add(valueList.get_Item(i));
			// primitive type 1 is a plain number; a counter name without one gets the default step
			if (i + 1 != valueList.getLength()
					&& (((CSSPrimitiveValue) valueList.get_Item(i + 1)).getPrimitiveType() & 0xFFFF) == 1) {
				// Only the low 16 bits of the primitive type are compared, and ++i consumes the
				// number so the next pass does not treat it as a name.
				list.add(valueList.get_Item(i + 1));
				++i;
			} else {
				list.add(new IntegerLengthValue(1, 1));
			}
		}

		return list;
	}
}
