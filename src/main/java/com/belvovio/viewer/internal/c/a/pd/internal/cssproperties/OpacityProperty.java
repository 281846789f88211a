/*
 * Parses and resolves opacity, a non-inherited number whose initial value is one. resolve wraps
 * the token in a LengthValue, and resolveValue clamps the computed number into the range from 0 to
 * 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.NumericUnitParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.values.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;

public class OpacityProperty extends NumericUnitParser {
   @Override
   public String getName() {
      return "opacity";
   }

   @Override
   public PropertyId getPrefixInfo() {
      return PropertyId.OPACITY;
   }

   @Override
   public boolean isInherited() {
      return false;
   }

   @Override
   public CSSValue defaultValue() {
      return CssIdentifiers.ONE;
   }

   @Override
   public CSSValue resolve(ComponentValue value, StyleResolver resolver) {
      // Only unit types 13 and 14 are accepted. They are read through getInt and getFloat
      // respectively, and both are wrapped with 1 as the second constructor argument. Any other
      // unit type throws unsupportedLexicalUnit.
      switch (value.getUnitType()) {
         case 13:
            return new LengthValue(value.getInt(), 1);
         case 14:
            return new LengthValue(value.getFloat(), 1);
      }

      throw ParseErrors.unsupportedLexicalUnit(value.getUnitType());
   }

   @Override
   public CSSValue resolveValue(Element element, StyleResolver resolver, String pseudoelement, StyleDeclarationBase style, CSSValue value, int index) {
      // The base result is cast to LengthValue, so every value reaching here must resolve to that
      // type.
      LengthValue number = (LengthValue) super.resolveValue(element, resolver, pseudoelement, style, value, index);
      float floatValue = number.getFloatValue(number.getPrimitiveType());
      // For example, -0.2 becomes ZERO, 1.5 becomes ONE, and 0.4 is returned as is. Exactly 0 or 1
      // also passes through unchanged.
      if (floatValue < 0) {
         return CssIdentifiers.ZERO;
      } else if (floatValue > 1) {
         return CssIdentifiers.ONE;
      }

      return number;
   }
}
