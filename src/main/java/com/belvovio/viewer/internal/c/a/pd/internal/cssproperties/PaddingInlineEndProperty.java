/*
 * Declares padding-inline-end as a non-inherited property whose initial value is zero, with auto
 * as its single named keyword. PaddingRightProperty reads this property's resolved value when the
 * direction is LTR.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.values.CssIdentifiers;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class PaddingInlineEndProperty extends FallbackNamedValueParser {
   @Override
   public String getName() {
      return "padding-inline-end";
   }

   @Override
   public PropertyId getPrefixInfo() {
      return PropertyId.PADDING_INLINE_END;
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
   public KeywordMap<CSSValue> getNamedValues() {
      return keywords;
   }

   /**
    * Static final keyword table returned by getNamedValues, filled once when the class loads.
    */
   private static final KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

   static {
      keywords.add("auto", CssIdentifiers.AUTO);
   }
}
