/*
 * Parses and resolves the CSS content property. resolve walks a chain of component values and
 * returns either a lone none or normal keyword, or a CSSValueList. That list holds URLs, quote
 * keywords, string identifiers and attr, counter or counters function values. resolveValue then
 * works per element: it turns normal into none on the before and after pseudo-elements and swaps
 * each attr entry for the element's attribute text. Subclasses can accept extra functions through
 * parseCustomFunction and handle non-primitive list items through appendValue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.CounterValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.CountersValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IdentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.UrlValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class ContentProperty extends StrictNamedValueParser {
	/**
	 * The position in this array is the case number in the switch of resolve: 0 is attr, 1 is
	 * counter and 2 is counters. Reordering the names would silently remap the functions, and any
	 * other index falls to parseCustomFunction.
	 */
	private final static NameIndex functionNames = new NameIndex(
			new String[] { "attr", "counter", "counters" });
	/**
	 * A class-wide table filled once by the static block. resolve lowercases the text with
	 * toLowerInvariant before looking it up, so every key must stay lower case or it can never
	 * match.
	 */
	private final static KeywordMap<CSSValue> keywordValues = new KeywordMap(
			CSSValue.class);
	static {
		keywordValues.put(
				"normal",
				(CSSValue) CSSKeywords.CssIdentifiers.NORMAL);
		keywordValues
				.put("none", (CSSValue) CSSKeywords.CssIdentifiers.NONE);
		keywordValues.put(
				"open-quote",
				(CSSValue) CSSKeywords.CssIdentifiers.OPEN_QUOTE);
		keywordValues.put(
				"close-quote",
				(CSSValue) CSSKeywords.CssIdentifiers.CLOSE_QUOTE);
		keywordValues.put(
				"no-open-quote",
				(CSSValue) CSSKeywords.CssIdentifiers.NO_OPEN_QUOTE);
		keywordValues.put(
				"no-close-quote",
				(CSSValue) CSSKeywords.CssIdentifiers.NO_CLOSE_QUOTE);
	}

	@Override
	public String getName() {
		return "content";
	}

	@Override
	public PropertyId getPrefixInfo() {
		return PropertyId.CONTENT;
	}

	@Override
	public boolean isInherited() {
		return false;
	}

	@Override
	public CSSValue defaultValue() {
		return (CSSValue) CSSKeywords.CssIdentifiers.NORMAL;
	}

	@Override
	public KeywordMap<CSSValue> getNamedValues() {
		return keywordValues;
	}

	/**
	 * Subclasses can add processing for further functions.
	 * 
	 * @return true if the function was handled
	 */
	protected boolean parseCustomFunction(String functionName,
			CSSValueList list, ComponentValue component) {
		// Returning false here makes resolve throw unsupportedUnit for any function other than
		// attr, counter and counters.
		return false;
	}

	@Override
	public CSSValue resolve(ComponentValue value, StyleResolver resolver) {
		// Only the first component is checked here. When it is the keyword none or normal, that
		// keyword is returned alone and any following components are ignored. Any other first
		// value, including keywords such as open-quote, falls through and the list is built
		// starting from that same component.
		switch (value.getUnitType()) {
		case 35: {
			CSSValue key = getNamedValues().get(
					StringHelper.toLowerInvariant(value.getText()));
			if (key != null
					&& (CSSValue.op_Equality(
							(CSSValue) key,
							(CSSValue) CSSKeywords.CssIdentifiers.NONE) || CSSValue
							.op_Equality(
									(CSSValue) key,
									(CSSValue) CSSKeywords.CssIdentifiers.NORMAL))) {
				return key;
			}
			break;
		}
		}
		// Walks the sibling chain through getNext and appends one value per component; a unit type
		// not handled below aborts the whole declaration with an exception.
		CSSValueList list = new CSSValueList();
		while (value != null) {
			switch (value.getUnitType()) {
			case 24:
				list.add(new UrlValue(value.getText()));
				break;

			case 35: {
				// Unlike the first check, every keyword in the table is accepted here, so none or
				// normal appearing after another item become ordinary list entries; an unknown
				// keyword throws.
				CSSValue key = getNamedValues().get(
						StringHelper.toLowerInvariant(value.getText()));
				if (key == null)
					throw invalidIdentifier(value.getText());
				list.add(key);
				break;
			}
			case 36:
				list.add(new IdentValue(value.getText()));
				break;

			case 41: {
				String functionName = StringHelper.toLowerInvariant(value
						.getStringValue());
				switch (functionNames.indexOf(functionName)) {
				case 0: {
					// attr takes exactly one argument. Its text is stored as an IdentValue tagged
					// 24, which resolveValue recognises and replaces with the attribute value.
					if (value.getArgument().getNext() != null)
						throw malformedFunction(value
								.getStringValue());
					list.add(new IdentValue(value.getArgument()
							.getText(), 24));
					break;
				}
				case 1: {
					// The counter name must have unit type 35, and a style may follow only after a
					// unit type 0 token. For example, counter(item, upper-roman) gives name item
					// and style upper-roman, while counter(item) leaves style null.
					ComponentValue arg = value.getArgument();
					if (arg == null)
						throw malformedFunction(value
								.getStringValue());
					if (arg.getUnitType() != 35)
						throw malformedFunction(value
								.getStringValue());
					IdentValue name = IdentValue.fromText(arg.getText());
					IdentValue style = null;
					arg = arg.getNext();
					if (arg != null) {
						if (arg.getUnitType() != 0)
							throw malformedFunction(value
									.getStringValue());
						arg = arg.getNext();
						if (arg.getUnitType() != 35)
							throw malformedFunction(value
									.getStringValue());
						style = IdentValue.fromText(arg.getText());
						arg = arg.getNext();
						// A further argument is rejected: as an invalid identifier when its type
						// is 35 or 36, otherwise as an unsupported unit reporting the function's
						// own unit type.
						if (arg != null)
							throw arg.getUnitType() == 35
									|| arg.getUnitType() == 36 ? invalidIdentifier(arg.getText())
									: unsupportedUnit(value
											.getUnitType());
					}
					list.add(new CounterValue(name, style));
					break;
				}
				case 2: {
					// counters requires the name, a unit type 0 token and a unit type 36 separator
					// before the optional style. For example, counters(section, ".", decimal)
					// yields name section, separator "." and style decimal.
					ComponentValue arg = value.getArgument();
					if (arg == null)
						throw malformedFunction(value
								.getStringValue());
					if (arg.getUnitType() != 35)
						throw malformedFunction(value
								.getStringValue());
					IdentValue name = IdentValue.fromText(arg.getText());
					arg = arg.getNext();
					if (arg == null || arg.getUnitType() != 0)
						throw malformedFunction(value
								.getStringValue());
					arg = arg.getNext();
					if (arg == null || arg.getUnitType() != 36)
						throw malformedFunction(value
								.getStringValue());
					IdentValue separator = IdentValue.fromText(arg.getText());
					IdentValue style = null;
					arg = arg.getNext();
					if (arg != null) {
						if (arg.getUnitType() != 0)
							throw malformedFunction(value
									.getStringValue());
						arg = arg.getNext();
						if (arg.getUnitType() != 35)
							throw malformedFunction(value
									.getStringValue());
						style = IdentValue.fromText(arg.getText());
						arg = arg.getNext();
						if (arg != null)
							throw arg.getUnitType() == 35
									|| arg.getUnitType() == 36 ? invalidIdentifier(arg.getText())
									: unsupportedUnit(value
											.getUnitType());
					}
					// The constructor takes the style before the separator, the reverse of their
					// order in the source text.
					list.add(new CountersValue(name, style, separator));
					break;
				}
				default: {
					if (!parseCustomFunction(functionName, list, value))
						throw unsupportedUnit(value.getUnitType());
					break;
				}
				}
				// The function branch advances and continues by itself, skipping the shared
				// advance at the bottom, so each component is still consumed once.
				value = value.getNext();
				continue;
			}
			default:
				throw ParseErrors.unsupportedLexicalUnit(value.getUnitType());
			}
			value = value.getNext();
		}
		return list;
	}

	/**
	 * May be overriden for processing of complex value
	 * 
	 * @param list
	 *            destination list
	 * @param value
	 *            CSS value
	 */
	protected void appendValue(CSSValueList list, CSSValue value) {
		CSSPrimitiveValue primitive = (CSSPrimitiveValue) value;
	}

	@Override
	public CSSValue resolveValue(Element element, StyleResolver resolver,
			String pseudoElement, StyleDeclarationBase declaration,
			CSSValue value, int pseudoType) {
		// Keyword results from resolve are handled first; any other value is taken to be the list
		// resolve built, which the cast below relies on.
		if (CSSValue.op_Equality(value,
				(CSSValue) CSSKeywords.CssIdentifiers.NONE))
			return value;

		if (CSSValue.op_Equality(value,
				(CSSValue) CSSKeywords.CssIdentifiers.NORMAL)) {
			// "normal" is 'none' value for ::before or ::after pseudo-elements
			if ("before".equals(pseudoElement)
					|| "after".equals(pseudoElement))
				return (CSSValue) CSSKeywords.CssIdentifiers.NONE;
			return (CSSValue) CSSKeywords.CssIdentifiers.NORMAL;
		}

		// A fresh list is filled so the declared list is not modified; attr entries are replaced
		// and every other primitive is copied as is.
		CSSValueList list = (CSSValueList) value, result = new CSSValueList();
		Iterator iterator = list.iterator();
		try {
			while (iterator.hasNext()) {
				CSSValue item = (CSSValue) iterator.next();
				CSSPrimitiveValue primitive = (CSSPrimitiveValue) TypeHelper
						.asType(item, CSSPrimitiveValue.class);
				if (primitive != null) {
					switch (primitive.getPrimitiveType()) {
					case 24:
						// attr(): replaced by the element's attribute value
						Element htmlElement = (Element) TypeHelper.asType(element,
								Element.class);
						// Without an Element to read from, the whole result collapses to a single
						// empty identifier rather than a list, and items already collected are
						// dropped.
						if (htmlElement == null) {
							return IdentValue
									.createIdentifier(StringHelper.EMPTY);
						}
						String value2 = htmlElement.getAttribute(primitive
								.getStringValue());
						// A missing attribute yields an empty string instead of null, so the
						// result still holds an entry for it.
						if (value2 == null) {
							value2 = StringHelper.EMPTY;
						}
						result.add(new IdentValue(value2, 24));
						break;

					default:
						result.add(item);
						break;
					}
				} else {
					appendValue(result, item);
				}
			}
			return result;
		} finally {
			// Runs on the normal return, on the early empty-identifier return and on a thrown cast
			// error, releasing the iterator when it implements Disposable.
			if (TypeHelper.isType(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}
}
