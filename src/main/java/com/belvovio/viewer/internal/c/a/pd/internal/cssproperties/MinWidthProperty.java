/*
 * Parses and resolves the min-width property, a non-inherited property whose initial value is
 * auto. resolve lets the base parser turn the token into a value and then rejects negative lengths
 * at parse time. resolveValue runs later, during the cascade. It keeps auto only in the case named
 * below and otherwise replaces it with zero. Every value other than auto is handed to the base
 * class unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.values.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.PrimitiveValueBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public class MinWidthProperty extends FallbackNamedValueParser {
   @Override
   public String getName() {
      return "min-width";
   }

   @Override
   public PropertyId getPrefixInfo() {
      return PropertyId.MIN_WIDTH;
   }

   @Override
   public boolean isInherited() {
      return false;
   }

   @Override
   public CSSValue defaultValue() {
      return CssIdentifiers.AUTO;
   }

   @Override
   public KeywordMap<CSSValue> getNamedValues() {
      return keywords;
   }

   @Override
   public CSSValue resolve(ComponentValue value, StyleResolver resolver) {
      // For example, a length whose float value is -5 reaches the throw and fails with its own CSS
      // text, while 0 or 10 is returned as it came.
      CSSValue minWidth = super.resolve(value, resolver);
      PrimitiveValueBase minWidthLength = TypeHelper.<PrimitiveValueBase>tryCast(minWidth, PrimitiveValueBase.class);
      // Only the two length value types are range-checked. Any other result, such as the auto
      // keyword, passes through untouched.
      if (minWidthLength != null && (TypeHelper.<IntegerLengthValue>isInstance(minWidthLength, IntegerLengthValue.class) || TypeHelper.<LengthValue>isInstance(minWidthLength, LengthValue.class)) && minWidthLength.getFloatValue(minWidthLength.getPrimitiveType()) < 0) {
         throw ParseErrors.invalidPropertyValue(minWidthLength.getCSSText());
      }

      return minWidth;
   }

   @Override
   public CSSValue resolveValue(Element element, StyleResolver resolver, String pseudoelement, StyleDeclarationBase style, CSSValue value, int index) {
      if (CSSValue.op_Equality(value, CssIdentifiers.AUTO)) {
         // auto is kept only when the parent is inline-block or inline-table
         Element parent = pseudoelement == null ? element.getParentElement() : element;
         if (parent != null) {
            // The parent's display is read with a null pseudoelement, so it is always looked up as
            // a plain element.
            CSSValue display = resolver.getPropertyValue(parent, null, resolver.getKeyIndex(PropertyId.DISPLAY));
            if (CSSValue.op_Equality(display, CssIdentifiers.INLINE_BLOCK) || CSSValue.op_Equality(display, CssIdentifiers.INLINE_TABLE)) {
               return value;
            }
         }

         // Any other display on the parent, or no parent at all, turns auto into zero.
         return CssIdentifiers.ZERO;
      }

      return super.resolveValue(element, resolver, pseudoelement, style, value, index);
   }

   /**
    * Static keyword table shared by all instances and returned by getNamedValues. It is filled
    * once when the class loads, and auto is its only entry.
    */
   private static final KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

   static {
      keywords.add("auto", CssIdentifiers.AUTO);
   }
}
