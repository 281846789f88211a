/*
 * Parses a border shorthand such as "1pt solid #FF0000" into a width in centimetres, a style code
 * and a colour, then turns it into a BorderInfo for rendering. parse either fills a spec passed in
 * or a new one, so several declarations can be merged into one spec. toBorder converts that spec
 * into line style, colour, width in points and spacing, and toDefaultBorder does the same with
 * zero spacing.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class BorderSpec {
   private double width;
   private int style;
   private DrColor2 color;

   private BorderSpec() {
      this.color = DrColor2.EMPTY;
   }

   /**
    * Each space-separated token is classified in turn. A token starting with # or equal to
    * transparent sets the colour, and a token with a length unit sets the width. Any other token
    * sets the style only while none is set yet, so for "solid dashed" solid wins. The text "none"
    * resets the style to 0 but keeps the width and colour of a reused spec.
    */
   static BorderSpec parse(BorderSpec spec, String text) {
      BorderSpec result = spec != null?spec:new BorderSpec();
      if("none".equals(text)) {
         result.style = 0;
      } else {
         String[] parts = StringUtil.split(text, ' ');

         for(int i = 0; i < parts.length; ++i) {
            String part = StringUtil.trim(parts[i]);
            // A zero length is replaced by a minimal width
            if(LengthUnits.hasUnit(part) && LengthUnits.parseLengthToTwips(part) == 0) {
               part = "0.0034in";
            }

            if(!StringUtil.startsWith(part, "#", MatchOptions.ORDINAL) && !"transparent".equals(part)) {
               if(LengthUnits.hasUnit(part)) {
                  result.width = LengthUnits.parseLengthToCm(part);
               } else if(result.style == 0) {
                  result.style = StyleFormatter.parseStyle(part);
               }
            } else {
               result.color = ConversionUtils.parseColor(part);
            }
         }
      }

      return result;
   }

   static BorderInfo toBorder(BorderSpec spec, double spacingCm, boolean skipSpacing) {
      BorderInfo border = new BorderInfo();
      if(spec != null) {
         border.setLineStyle(spec.style);
         border.setColor(spec.color);
         // The line style is set before the width is converted, because the conversion takes the
         // border itself as input.
         border.setLineWidth(ConversionUtils.toPointsForStyle(border, spec.width));
      }

      if(!skipSpacing) {
         // Centimetres to points, capped at 31
         double spacing = spacingCm * 28.34645669291339D;
         // For example 0.5 cm gives about 14.17 points, while 2 cm gives about 56.69 and is cut to
         // 31 before rounding.
         border.setSpacing(DoubleComparer.round(spacing > 31.0D?31.0D:spacing));
      }

      // Only a border matching BorderInfo.EMPTY in every setting is flagged as empty; any drawn
      // setting leaves the flag untouched.
      if(border.isSameAs(BorderInfo.EMPTY)) {
         border.setEmpty(true);
      }

      return border;
   }

   static BorderInfo toDefaultBorder(BorderSpec spec) {
      return toBorder(spec, 0.0D, false);
   }

   final double getWidth() {
      return this.width;
   }

   final int getStyle() {
      return this.style;
   }

   final DrColor2 getColor() {
      return this.color;
   }
}
