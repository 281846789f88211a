/*
 * Parses and computes the inherited font-weight property. resolve turns a keyword into its table
 * constant. It turns an integer into a WEIGHT_ constant for exact hundreds, or into a LengthValue
 * for other values from 1 to 1000. resolveValue then runs the base computation and rewrites its
 * result. normal and bold become fixed weights, while bolder and lighter are derived from the
 * parent element's weight, which is taken as 400 for an element without a parent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class FontWeightProperty extends FallbackNamedValueParser {
   /**
    * Holds only the four keywords. Numeric weights are handled separately in resolve and never go
    * through this table.
    */
   private static final KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

   static {
      keywords.put("normal", CssIdentifiers.NORMAL);
      keywords.put("bold", CssIdentifiers.BOLD);
      keywords.put("bolder", CssIdentifiers.BOLDER);
      keywords.put("lighter", CssIdentifiers.LIGHTER);
   }

   @Override
   public KeywordMap<CSSValue> getNamedValues() {
      return keywords;
   }

   @Override
   public String getName() {
      return "font-weight";
   }

   @Override
   public PropertyId getPrefixInfo() {
      return PropertyId.FONT_WEIGHT;
   }

   @Override
   public boolean isInherited() {
      return true;
   }

   @Override
   public CSSValue defaultValue() {
      return CssIdentifiers.NORMAL;
   }

   @Override
   public CSSValue resolve(ComponentValue cv, StyleResolver input) {
      switch (cv.getUnitType()) {
         case 35:
            // A keyword absent from the table, such as heavy, raises unknownKeyword with the
            // original text.
            CSSValue value = (CSSValue)this.getNamedValues().get(StringHelper.asString(cv.getText()));
            if (value == null) {
               throw this.unknownKeyword(cv.getText());
            }

            return value;
         case 13:
            // Integers map directly to the nine WEIGHT_ constants when they are multiples of 100
            // from 100 to 900.
            int number = cv.getInt();
            switch (number) {
               case 100:
                  return CssIdentifiers.WEIGHT_100;
               case 200:
                  return CssIdentifiers.WEIGHT_200;
               case 300:
                  return CssIdentifiers.WEIGHT_300;
               case 400:
                  return CssIdentifiers.WEIGHT_400;
               case 500:
                  return CssIdentifiers.WEIGHT_500;
               case 600:
                  return CssIdentifiers.WEIGHT_600;
               case 700:
                  return CssIdentifiers.WEIGHT_700;
               case 800:
                  return CssIdentifiers.WEIGHT_800;
               case 900:
                  return CssIdentifiers.WEIGHT_900;
               default:
                  // Other values from 1 to 1000 inclusive are kept as a number. For example, 450
                  // becomes LengthValue.of(450, 1), while 0 or 1001 raise invalidPropertyValue
                  // with the formatted number.
                  if (number >= 1 && number <= 1000) {
                     return LengthValue.of(cv.getInt(), 1);
                  }

                  throw ParseErrors.invalidPropertyValue(IntParser.format(number));
            }
         default:
            // Any unit type other than 35 or 13 is rejected.
            throw ParseErrors.unsupportedLexicalUnit(cv.getUnitType());
      }
   }

   // Relative keywords are computed from the parent element's weight
   @Override
   public CSSValue resolveValue(Element element, StyleResolver input, String pseudoElement, StyleDeclarationBase style, CSSValue value, int declarationInstanceId) {
      CSSValue cssValue = super.resolveValue(element, input, pseudoElement, style, value, declarationInstanceId);
      // NORMAL and BOLD are replaced by the fixed WEIGHT_400 and WEIGHT_700 constants.
      if (CSSValue.op_Equality(cssValue, CssIdentifiers.NORMAL)) {
         return CssIdentifiers.WEIGHT_400;
      } else if (CSSValue.op_Equality(cssValue, CssIdentifiers.BOLD)) {
         return CssIdentifiers.WEIGHT_700;
      } else {
         int weight;
         Element parentNode;
         if (CSSValue.op_Equality(cssValue, CssIdentifiers.BOLDER)) {
            parentNode = element.getParentElement();
            // The parent's value from input is cast to LengthValue and rounded to an int; an
            // element without a parent uses 400. Bolder then steps up: parent 300 gives 400,
            // parent 400 gives 700, parent 600 gives 900, and parent 950 is returned unchanged as
            // a number.
            weight = parentNode == null ? 400 : TypeHelper.round(((LengthValue)input.getPropertyValue(parentNode, pseudoElement, declarationInstanceId)).getFloatValue(1), 13);
            if (weight < 350) {
               return CssIdentifiers.WEIGHT_400;
            }

            if (weight < 550) {
               return CssIdentifiers.WEIGHT_700;
            }

            if (weight <= 900) {
               return CssIdentifiers.WEIGHT_900;
            }

            return LengthValue.of(weight, 1);
         } else if (CSSValue.op_Equality(cssValue, CssIdentifiers.LIGHTER)) {
            parentNode = element.getParentElement();
            weight = parentNode == null ? 400 : TypeHelper.round(((LengthValue)input.getPropertyValue(parentNode, pseudoElement, declarationInstanceId)).getFloatValue(1), 13);
            // Lighter steps down. A parent below 100, such as 50, is kept as it is. A parent of
            // 400 gives 100, 600 gives 400, and 800 or more gives 700.
            if (weight < 100) {
               return LengthValue.of(weight, 1);
            }

            if (weight < 550) {
               return CssIdentifiers.WEIGHT_100;
            }

            if (weight < 750) {
               return CssIdentifiers.WEIGHT_400;
            }

            return CssIdentifiers.WEIGHT_700;
         } else {
            // Anything else, such as a WEIGHT_ constant or a number produced by resolve, passes
            // through unchanged.
            return cssValue;
         }
      }
   }
}
