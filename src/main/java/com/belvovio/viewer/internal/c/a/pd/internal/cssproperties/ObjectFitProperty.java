/*
 * Declares object-fit as a non-inherited, keyword-only property whose initial value is fill.
 * getNamedValues exposes one static table. That table is filled once when the class loads with the
 * five accepted words, each mapped to its shared CssIdentifiers constant.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.values.CssIdentifiers;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class ObjectFitProperty extends StrictNamedValueParser {
   @Override
   public String getName() {
      return "object-fit";
   }

   @Override
   public PropertyId getPrefixInfo() {
      return PropertyId.OBJECT_FIT;
   }

   @Override
   public boolean isInherited() {
      return false;
   }

   @Override
   public CSSValue defaultValue() {
      return CssIdentifiers.FILL;
   }

   @Override
   public KeywordMap<CSSValue> getNamedValues() {
      return keywords;
   }

   /**
    * Not final, but only the static block below writes to it. It is shared by every instance of
    * the property.
    */
   private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

   static {
      keywords.add("fill", CssIdentifiers.FILL);
      keywords.add("contain", CssIdentifiers.CONTAIN);
      keywords.add("cover", CssIdentifiers.COVER);
      keywords.add("none", CssIdentifiers.NONE);
      keywords.add("scale-down", CssIdentifiers.SCALE_DOWN);
   }
}
