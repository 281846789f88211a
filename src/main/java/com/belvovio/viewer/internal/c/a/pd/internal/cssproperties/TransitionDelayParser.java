/*
 * Parses the non-inherited transition-delay property into a CSSValueList of LengthValue items.
 * resolve walks a chain of numeric components that must alternate with type-0 separators. Type 31
 * maps to unit code 14 and type 32 to unit code 15, and each item pairs the component's numeric
 * value with that code. The default is a one-item list holding zero with unit code 15, the same
 * code type 32 gives.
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

public class TransitionDelayParser extends BaseValueParser
{
    @Override
  public String getName()
  {
    return "transition-delay";
  }

    @Override
  public PropertyId getPrefixInfo()
  {
    return PropertyId.TRANSITION_DELAY;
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
    // Items are wrapped in the result only when the chain ends on a value, so an error part way
    // through returns nothing.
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
        // Steps past the separator; tokens 31, 0, 32 give two items with codes 14 and 15, while
        // 31, 0 throws, reporting the separator's type.
        component = next.getNext();
        if (component == null)
          throw shortValue(next.getType());
        type = component.getType();
    }
  }
}
