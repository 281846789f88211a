/*
 * Declares outline-color as an inherited property whose initial value is invert. Instead of
 * getNamedValues, it overrides getNamedValues2 to supply a single extra keyword, invert. How that
 * table combines with other accepted values is left to NamedValueParser.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.NamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.values.CssIdentifiers;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class OutlineColorProperty extends NamedValueParser {
   @Override
   protected KeywordMap<CSSValue> getNamedValues2() {
      return keywords2;
   }

   @Override
   public String getName() {
      return "outline-color";
   }

   @Override
   public PropertyId getPrefixInfo() {
      return PropertyId.OUTLINE_COLOR;
   }

   @Override
   public boolean isInherited() {
      return true;
   }

   @Override
   public CSSValue defaultValue() {
      return CssIdentifiers.INVERT;
   }

   /**
    * Static table shared by all instances, holding only invert and filled once when the class
    * loads.
    */
   private static KeywordMap<CSSValue> keywords2 = new KeywordMap<CSSValue>(CSSValue.class);

   static {
      keywords2.add("invert", CssIdentifiers.INVERT);
   }
}
