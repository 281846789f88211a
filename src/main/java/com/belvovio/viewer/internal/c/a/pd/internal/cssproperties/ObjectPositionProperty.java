/*
 * Parses and resolves object-position, a non-inherited property whose initial value is a pair of
 * 50% values. resolve turns the whole component chain into a CSSValueList, with one entry per
 * component. resolveValue completes that list to two entries and puts them in
 * horizontal-then-vertical order. It then turns the position keywords into percentages through the
 * two private mapping helpers, so the result is a horizontal offset followed by a vertical one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.values.CssIdentifiers;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class ObjectPositionProperty extends FallbackNamedValueParser {
   @Override
   public String getName() {
      return "object-position";
   }

   @Override
   public PropertyId getPrefixInfo() {
      return PropertyId.OBJECT_POSITION;
   }

   @Override
   public boolean isInherited() {
      return false;
   }

   @Override
   public CSSValue defaultValue() {
      // Builds a new two-entry list on every call, with 50% horizontal and 50% vertical.
      CSSValueList list = new CSSValueList();
      list.add(CssIdentifiers.FIFTY_PERCENT);
      list.add(CssIdentifiers.FIFTY_PERCENT);
      return list;
   }

   @Override
   public KeywordMap<CSSValue> getNamedValues() {
      return keywords;
   }

   @Override
   public CSSValue resolve(ComponentValue value, StyleResolver resolver) {
      CSSValueList list = new CSSValueList();
      // The do-while resolves the first component before any check, so value must not be null.
      // Each further component reached through getNext adds one entry in order, so "left top"
      // yields a two-entry list.
      do {
         list.add(super.resolve(value, resolver));
         value = value.getNext();
      } while (value != null);
      return list;
   }

   @Override
   public CSSValue resolveValue(Element element, StyleResolver resolver, String pseudoelement, StyleDeclarationBase style, CSSValue value, int index) {
      // The value is cast to CSSValueList, so it must be a list such as the ones built by resolve
      // or defaultValue. Its entries are placed in a GenericList that the code below edits by
      // index.
      GenericList<CSSValue> components = new GenericList<CSSValue>((CSSValueList) value);
      // A single component gets CENTER as its second entry. For example, "left" becomes left
      // center and ends as 0% 50%.
      if (components.size() == 1) {
         components.addItem(CssIdentifiers.CENTER);
      }

      // The order of the keywords is examined only when isNumeric holds for both entries.
      // Otherwise each entry is mapped in place by the last branch.
      if (isNumeric(components.get_Item(0)) && isNumeric(components.get_Item(1))) {
         // A first entry of left or right, or a second entry of top or bottom, means the pair is
         // already horizontal then vertical. For example, "right bottom" becomes 100% 100%.
         if (CSSValue.op_Equality(components.get_Item(0), CssIdentifiers.LEFT) || CSSValue.op_Equality(components.get_Item(0), CssIdentifiers.RIGHT) || CSSValue.op_Equality(components.get_Item(1), CssIdentifiers.TOP) || CSSValue.op_Equality(components.get_Item(1), CssIdentifiers.BOTTOM)) {
            components.set_Item(0, mapHorizontalAlignment(components.get_Item(0)));
            components.set_Item(1, mapVerticalAlignment(components.get_Item(1)));
         } else if (CSSValue.op_Equality(components.get_Item(0), CssIdentifiers.TOP) || CSSValue.op_Equality(components.get_Item(0), CssIdentifiers.BOTTOM) || CSSValue.op_Equality(components.get_Item(1), CssIdentifiers.LEFT) || CSSValue.op_Equality(components.get_Item(1), CssIdentifiers.RIGHT)) {
            // vertical keyword given first: swap into horizontal, vertical order
            CSSValue horizontalValue = mapHorizontalAlignment(components.get_Item(1));
            // Both mapped values are computed before either slot is written, so the swap reads the
            // original entries. For example, "top left" gives 0% from left and 0% from top.
            CSSValue verticalValue = mapVerticalAlignment(components.get_Item(0));
            components.set_Item(0, horizontalValue);
            components.set_Item(1, verticalValue);
         } else {
            // Pairs matching neither order test, such as "center center", are mapped in place to
            // 50% 50%.
            components.set_Item(0, mapHorizontalAlignment(components.get_Item(0)));
            components.set_Item(1, mapVerticalAlignment(components.get_Item(1)));
         }
      } else {
         components.set_Item(0, mapHorizontalAlignment(components.get_Item(0)));
         components.set_Item(1, mapVerticalAlignment(components.get_Item(1)));
      }

      // Only the first two entries are mapped; any later entries are left as they came.
      return new CSSValueList(components);
   }

   /**
    * When isNumeric holds, left gives 0%, center 50% and right 100%, and any other word, such as
    * top, throws invalidIdentifier. When isNumeric is false, the value is returned unchanged.
    */
   private CSSValue mapHorizontalAlignment(CSSValue alignment) {
      if (isNumeric(alignment)) {
         if (CSSValue.op_Equality(alignment, CssIdentifiers.LEFT)) {
            return CssIdentifiers.ZERO_PERCENT;
         } else if (CSSValue.op_Equality(alignment, CssIdentifiers.CENTER)) {
            return CssIdentifiers.FIFTY_PERCENT;
         } else if (CSSValue.op_Equality(alignment, CssIdentifiers.RIGHT)) {
            return CssIdentifiers.HUNDRED_PERCENT;
         }

         throw ParseErrors.invalidIdentifier(alignment.getCSSText());
      }

      return alignment;
   }

   /**
    * This mirrors the horizontal mapping with top, center and bottom, so right reaching here
    * throws invalidIdentifier.
    */
   private CSSValue mapVerticalAlignment(CSSValue alignment) {
      if (isNumeric(alignment)) {
         if (CSSValue.op_Equality(alignment, CssIdentifiers.TOP)) {
            return CssIdentifiers.ZERO_PERCENT;
         } else if (CSSValue.op_Equality(alignment, CssIdentifiers.CENTER)) {
            return CssIdentifiers.FIFTY_PERCENT;
         } else if (CSSValue.op_Equality(alignment, CssIdentifiers.BOTTOM)) {
            return CssIdentifiers.HUNDRED_PERCENT;
         }

         throw ParseErrors.invalidIdentifier(alignment.getCSSText());
      }

      return alignment;
   }

   /**
    * The five position keywords accepted by the parser, shared by every instance and filled once
    * by the static block.
    */
   private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

   static {
      keywords.add("left", CssIdentifiers.LEFT);
      keywords.add("center", CssIdentifiers.CENTER);
      keywords.add("right", CssIdentifiers.RIGHT);
      keywords.add("top", CssIdentifiers.TOP);
      keywords.add("bottom", CssIdentifiers.BOTTOM);
   }
}
