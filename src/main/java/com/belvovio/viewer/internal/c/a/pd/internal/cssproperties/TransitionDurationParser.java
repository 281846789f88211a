/*
 * Parses the non-inherited transition-duration property into a CSSValueList of LengthValue items;
 * it uses the same algorithm as the delay parser. Each numeric component of type 31 or 32 becomes
 * a value with unit code 14 or 15. Consecutive values must be joined by a type-0 token, and the
 * chain must end on a value. The default is a one-item list of zero with unit code 15.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.BaseValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class TransitionDurationParser extends BaseValueParser
{
    @Override
  public String getName()
  {
    return "transition-duration";
  }

    @Override
  public PropertyId getPrefixInfo()
  {
    return PropertyId.TRANSITION_DURATION;
  }

    @Override
  public boolean isInherited()
  {
    return false;
  }

    @Override
  public CSSValue defaultValue()
  {
    return new CSSValueList(true, new CSSValue[] { new LengthValue(0.0F, 15)
    });
  }

    @Override
  public CSSValue resolve(ComponentValue component, StyleResolver resolver)
  {
    // Holds the items in chain order; nothing is returned until the last value is read with no
    // token after it.
    GenericList values = new GenericList();
    int type = component.getType(); 
    while (true) { 
        // map the token type to the value's unit code
        switch (type) {
    case 31: 
      type = 14;
      break;
    case 32: 
      type = 15;
      break;
    default: 
      throw shortValue(component.getType());
    }

    values.addItem(new LengthValue(component.getNumericValue(), type));
      // values must be separated by a token of type 0
      ComponentValue next = component.getNext(); if (next == null)
      return new CSSValueList(true, values); if (0 != next.getType())
      throw shortValue(next.getType());
        // Moves past the separator; tokens 32, 0, 31 give codes 15 then 14, while a separator with
        // nothing after it throws with the separator's type.
        component = next.getNext();
        if (component == null)
          throw shortValue(next.getType());
        type = component.getType();
    }
  }
}
