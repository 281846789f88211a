/*
 * Defines the voice-family property, which parses a run of component values into a CSSValueList.
 * Each identifier component is looked up in the male, female and child keyword map, falling back
 * to a plain identifier value, so unknown family names are kept rather than rejected. A component
 * of unit type 12 discards what was collected and yields a list holding only inherit. Other
 * unknown unit types throw. The property is inherited and defaults to an empty list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IdentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

import java.util.Iterator;

public class VoiceFamilyProperty extends StrictNamedValueParser
{
	private static KeywordMap<CSSValue> valueMap = new KeywordMap<CSSValue>(CSSValue.class);
	static
	{
		valueMap.add("male", CSSKeywords.CssIdentifiers.MALE);
		valueMap.add("female", CSSKeywords.CssIdentifiers.FEMALE);
		valueMap.add("child", CSSKeywords.CssIdentifiers.CHILD);
	}

	@Override
	public String getName()
	{
		return "voice-family";
	}

	@Override
	public PropertyId getPrefixInfo()
	{
		return PropertyId.VOICE_FAMILY;
	}

	@Override
	public boolean isInherited()
	{
		return true;
	}

	@Override
	public CSSValue parseValue(ComponentValue value, StyleResolver resolver)
	{
		// The single incoming value is turned into a list of components so each item can be
		// checked on its own.
		IGenericList components = CssValue.toList(value);
		GenericList<CSSValue> values = new GenericList<CSSValue>();
		Iterator iterator = components.iterator();
		try
		{
			while (iterator.hasNext())
			{
				ComponentValue current = (ComponentValue) iterator.next();
				CSSValue cssValue = null;

				switch (current.getUnitType())
				{
					// Unit type 0 components are skipped and add nothing to the result.
					case 0:
						break;

					case 35:
					case 36:
						// A miss in the keyword map returns null and the text is wrapped as an
						// identifier. For example, "male" becomes the MALE constant, while any
						// other name becomes an IdentValue of that text.
						cssValue = (CSSValue) getNamedValues().lookup(current.getText());
						if (cssValue == null)
						{
							cssValue = IdentValue.ofIdent(current.getText());
						}

						values.addItem(cssValue);
						break;

					// Returns at once, so later components are never examined, and the clear keeps
					// earlier items out. For example, components male, then unit type 12, then
					// female give a list of just inherit.
					case 12:
						if (values.size() != 0)
						{
							values.clear();
						}
						values.addItem(CSSKeywords.CssIdentifiers.INHERIT);
						return new CSSValueList(values);

					default:
						throw shortValue(current.getUnitType());
				}
			}
		}
		finally
		{
			// Runs on every exit: normal completion, the early inherit return, and a thrown error
			// from the default case. The iterator is disposed only when it is Disposable.
			if (TypeHelper.isInstance(iterator, Disposable.class))
				((Disposable)iterator).dispose();
		}
		return new CSSValueList(values);
	}

	@Override
	public KeywordMap<CSSValue> getNamedValues()
	{
		return valueMap;
	}

	@Override
	public CSSValue defaultValue()
	{
		return new CSSValueList();
	}

	/**
	 * Initializes a new instance of the {@link VoiceFamilyProperty} class.
	 */
	public VoiceFamilyProperty()
	{
	}
}
