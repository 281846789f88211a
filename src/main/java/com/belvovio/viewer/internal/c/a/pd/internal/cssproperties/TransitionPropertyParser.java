/*
 * Parses the non-inherited transition-property property into a CSSValueList of names, defaulting
 * to a one-item list of ALL. resolve accepts only components of type 35, each separated from the
 * next by a type-0 token. Each name is normalized with StringHelper.normalize before it is
 * compared: all becomes the shared ALL constant and any other name becomes an IdentValue. The
 * keyword none is accepted only as the sole value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.BaseValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IdentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class TransitionPropertyParser extends BaseValueParser
{
    @Override
  public String getName()
  {
    return "transition-property";
  }

    @Override
  public PropertyId getPrefixInfo()
  {
    return PropertyId.TRANSITION_PROPERTY;
  }

    @Override
  public boolean isInherited()
  {
    return false;
  }

    @Override
  public CSSValue defaultValue()
  {
    return new CSSValueList(true, new CSSValue[] { CssIdentifiers.ALL
    });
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
        // The normalized text is used only for these comparisons; an IdentValue keeps the
        // component's original string.
        String value = StringHelper.normalize(component.getStringValue());
        // "none" is only allowed as the single value
        if ("none".equals(value))
        {
          // A name collected earlier makes none invalid, as in opacity followed by none; the error
          // carries none's own text.
          if (values.size() != 0)
          {
            throw keywordValue(component.getStringValue());
          }
          // Any token after none, even a type-0 separator, is rejected with that token's string
          // value.
          if (component.getNext() != null)
          {
            throw keywordValue(component.getNext().getStringValue());
          }
          values.addItem(CssIdentifiers.NONE);
          return new CSSValueList(true, values);
        }
        if ("all".equals(value))
        {
          values.addItem(CssIdentifiers.ALL);
        }
        else
        {
          values.addItem(IdentValue.ofString(component.getStringValue()));
        }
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
        // Steps past the separator; a chain ending on a type-0 token throws, while a single name
        // returns a one-item list.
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
