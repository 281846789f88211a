/*
 * Parses and resolves padding-right. resolve lets the base parser build the value and rejects
 * negative lengths. resolveValue returns the base result only when the stored entry is marked
 * inherited. Otherwise it ignores the value it was given and returns the element's resolved
 * padding-inline-end or padding-inline-start, chosen by the direction in the same style.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.NumericUnitParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.values.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.PrimitiveValueBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public class PaddingRightProperty extends NumericUnitParser {
   @Override
   public String getName() {
      return "padding-right";
   }

   @Override
   public PropertyId getPrefixInfo() {
      return PropertyId.PADDING_RIGHT;
   }

   @Override
   public boolean isInherited() {
      return false;
   }

   @Override
   public CSSValue defaultValue() {
      return CssIdentifiers.ZERO;
   }

   @Override
   public CSSValue resolve(ComponentValue value, StyleResolver resolver) {
      // For example, a length whose float value is -2 throws invalidPropertyValue with its CSS
      // text. Only IntegerLengthValue and LengthValue results are range-checked; anything else is
      // returned as built.
      CSSValue paddingRightLength = super.resolve(value, resolver);
      PrimitiveValueBase paddingRightPrimitive = TypeHelper.<PrimitiveValueBase>tryCast(paddingRightLength, PrimitiveValueBase.class);
      if (paddingRightPrimitive != null && (TypeHelper.<IntegerLengthValue>isInstance(paddingRightPrimitive, IntegerLengthValue.class) || TypeHelper.<LengthValue>isInstance(paddingRightPrimitive, LengthValue.class)) && paddingRightPrimitive.getFloatValue(paddingRightPrimitive.getPrimitiveType()) < 0) {
         throw ParseErrors.invalidPropertyValue(paddingRightPrimitive.getCSSText());
      }

      return paddingRightLength;
   }

   @Override
   public CSSValue resolveValue(Element el, StyleResolver resolver, String element, StyleDeclarationBase style, CSSValue value, int index) {
      // A null entry is not treated as inherited, so it takes the logical lookup below.
      PropertyValue property = style.getByIndex(index);
      if (property != null && property.isInherited()) {
         return super.resolveValue(el, resolver, element, style, value, index);
      }

      // otherwise take the logical padding that lies on the right for the current direction
      CSSValue direction = style.getValue(PropertyId.DIRECTION);
      // Only LTR selects padding-inline-end; any other direction value selects
      // padding-inline-start.
      PropertyId propertyId = CSSValue.op_Equality(direction, CssIdentifiers.LTR) ? PropertyId.PADDING_INLINE_END : PropertyId.PADDING_INLINE_START;
      // The parameter named element holds the pseudoelement string and is passed on, so the lookup
      // is made for the same pseudoelement.
      return resolver.getPropertyValue(el, element, resolver.getKeyIndex(propertyId));
   }
}
