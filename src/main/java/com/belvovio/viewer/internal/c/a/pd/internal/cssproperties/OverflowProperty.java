/*
 * Expands the overflow shorthand into the overflow-x and overflow-y longhands on the declaration,
 * passing the important flag on to both.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

public class OverflowProperty extends ShorthandParser {
   @Override
   public String getName() {
      return "overflow";
   }

   @Override
   public PropertyId getPrefixInfo() {
      return PropertyId.OVERFLOW;
   }

   @Override
   public boolean isInherited() {
      return false;
   }

   @Override
   public void applyValue(StyleResolver resolver, StyleDeclaration decl, ComponentValue value, boolean important) {
      // The value chain becomes a list. "auto scroll" sets x to auto and y to scroll.
      IGenericList<ComponentValue> components = CssValue.toList(value);
      // A third component makes the whole declaration fail, with the error built from that third
      // component.
      if (components.size() > 2) {
         throw tokenValue(components.get_Item(2));
      }

      // With one component, the same ComponentValue is reused for both axes, so "hidden" sets both
      // longhands to hidden.
      if (components.size() == 1) {
         components.addItem(components.get_Item(0));
      }

      decl.setProperty("overflow-x", components.get_Item(0), important);
      decl.setProperty("overflow-y", components.get_Item(1), important);
   }
}
