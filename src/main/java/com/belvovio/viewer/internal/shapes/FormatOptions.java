/*
 * Holds formatting settings and pushes them onto an output context in apply. It first parses the
 * inline style text for width and height, then writes each margin, spacing, zoom and size value
 * that differs from its unset default, then the bold and italic flags, and finally visibility.
 * Zoom goes out either as a percent or as a 16.16 fixed value, and size goes through scaleUp.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.document.shapes.runtime.system.StringHelper;
import com.belvovio.viewer.internal.core.document.shapes.runtime.text.lookup.KeywordIndex;

class FormatOptions {
   String title;
   String alt;
   String styleText;
   String href;
   /**
    * apply writes visible on every call, unlike the other fields, so a context always ends up with
    * this value.
    */
   boolean visible = true;
   boolean enabled = true;
   boolean bold = false;
   boolean italic = false;
   double spacing = 0.0D;
   double marginLeft = 0.0D;
   double marginTop = 0.0D;
   double marginRight = 0.0D;
   /**
    * A value of -1 marks zoomFactor and sizeValue as unset, because apply only uses values above
    * zero.
    */
   double zoomFactor = -1.0D;
   double sizeValue = -1.0D;
   /**
    * indexOf gives 0 for "width" and 1 for "height", which are the case labels parseStyle switches
    * on.
    */
   private static final KeywordIndex dimensionKeys = new KeywordIndex("width", "height");

   void apply(OutputContext context, int resolution) {
      if(this.styleText != null) {
         parseStyle(this.styleText, context, resolution);
      }

      // Zero counts as unset, so an explicit zero margin or spacing is never written and the
      // context keeps its earlier value.
      if(this.marginLeft != 0.0D) {
         context.getTextFormat().setLeftMargin(this.marginLeft);
      }

      if(this.marginTop != 0.0D) {
         context.getTextFormat().setTopMargin(this.marginTop);
      }

      if(this.marginRight != 0.0D) {
         context.getTextFormat().setRightMargin(this.marginRight);
      }

      if(this.spacing != 0.0D) {
         context.getTextFormat().setSpacing(this.spacing);
      }

      // For example, 0.5 gives setZoomPercent(25), while 1.5 gives toFixed16(3.0), which is
      // 196608.
      if(this.zoomFactor > 0.0D) {
         if(this.zoomFactor <= 1.0D) {
            context.getTextFormat().setZoomPercent((int)(this.zoomFactor * 50.0D));
         } else {
            context.getTextFormat().setZoomFixed(this.toFixed16((float)this.zoomFactor * 2.0F));
         }
      }

      if(this.sizeValue > 0.0D) {
         // For example, a size of 2 is written as 400.
         context.getTextFormat().setSize(scaleUp(this.sizeValue));
      }

      // Only true is written, so a false flag never clears bold or italic that is already set on
      // the context.
      if(this.bold) {
         context.getTextFormat().setBold(this.bold);
      }

      if(this.italic) {
         context.getTextFormat().setItalic(this.italic);
      }

      context.setVisible(this.visible);
   }

   // Converts to 16.16 fixed point.
   int toFixed16(float value) {
      // For 2.25, whole is 2, so 2 << 16 = 131072, plus 65536 * 0.25 = 16384, for a total of
      // 147456; the cast truncates toward zero.
      int whole = (int)value;
      return (whole << 16) + (int)(65536.0F * (value - (float)whole));
   }

   /**
    * Multiplies by 200, and scaleDown divides by 200, so the two methods undo each other.
    */
   static double scaleUp(double value) {
      return value * 50.0D * 4.0D;
   }

   static double scaleDown(double value) {
      return value / 50.0D / 4.0D;
   }

   static void parseStyle(String style, Shape2 shape, int resolution) {
      String[] declarations = StringHelper.split(style, ';');
      for(int i = 0; i < declarations.length; ++i) {
         String[] parts = StringHelper.split(declarations[i], ':');
         // A declaration without exactly one colon, including an empty one, is skipped; the key is
         // trimmed but the value is passed untrimmed.
         if(parts.length == 2) {
            switch(dimensionKeys.indexOf(parts[0].trim())) {
            case 0:
               shape.setWidth(UnitConverter.parseLength(parts[1], "in", resolution));
               break;
            case 1:
               shape.setHeight(UnitConverter.parseLength(parts[1], "in", resolution));
               break;
            default:
               break;
            }
         }
      }

   }
}
