/*
 * Parses the non-inherited transition-timing-function property into a CSSValueList. resolve walks
 * components of type 35 separated by type-0 tokens. It passes each one alone to the superclass
 * resolve, which is handed the keyword table through getNamedValues. The table holds only ease,
 * which is also the single item of the default list. Any other type, a separator of another type
 * or a trailing separator ends parsing through shortValue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class TransitionTimingFunctionParser extends StrictNamedValueParser
{
  /**
   * The reference is final but the map is not frozen, so entries are still added by the static
   * block below.
   */
  private static final KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

  static
  {
    keywords.put("ease", CssIdentifiers.EASE);
  }

    @Override
  public String getName()
  {
    return "transition-timing-function";
  }

    @Override
  public PropertyId getPrefixInfo()
  {
    return PropertyId.TRANSITION_TIMING_FUNCTION;
  }

    @Override
  public boolean isInherited()
  {
    return false;
  }

    @Override
  public CSSValue defaultValue()
  {
    return new CSSValueList(true, new CSSValue[] { CssIdentifiers.EASE
    });
  }

    @Override
  public KeywordMap<CSSValue> getNamedValues()
  {
    return keywords;
  }

    @Override
  public CSSValue resolve(ComponentValue component, StyleResolver resolver)
  {
    GenericList values = new GenericList();
    while (true)
    {
      switch (component.getType())
      {
      case 35:
      {
        // The superclass decides whether the name is accepted; a chain of ease, a type-0 token and
        // ease calls it twice and returns two items.
        values.addItem(super.resolve(component, resolver));
        ComponentValue next = component.getNext();
        if (next == null)
        {
          return new CSSValueList(true, values);
        }
        // values must be separated by a token of type 0
        if (0 != next.getType())
        {
          throw shortValue(next.getType());
        }
        component = next.getNext();
        if (component == null)
        {
          throw shortValue(next.getType());
        }
        continue;
      }
      default:
        throw shortValue(component.getType());
      }
    }
  }
}
