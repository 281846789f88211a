/*
 * Byte codes for how text is drawn (filled, stroked, both or undefined), registered as a
 * flags-style enum when the class loads.
 */
package com.belvovio.viewer.internal.render.shapes;

import com.belvovio.viewer.internal.sync.EnumBase;

public class TextRenderMode extends EnumBase {
   public static final byte UNDEFINED_TEXT = 0;
   public static final byte FILL_TEXT = 1;
   public static final byte STROKE_TEXT = 2;
   public static final byte FILL_STROKE_TEXT = 3;

   private TextRenderMode() {
   }

   static {
      register(new Descriptor());
   }

   /**
    * FillStrokeText's value 3 is FillText 1 combined with StrokeText 2.
    */
   private static final class Descriptor extends FlagsEnumInfo {
      Descriptor() {
         super(TextRenderMode.class, Byte.class);
         addConstant("UndefinedText", 0L);
         addConstant("FillText", 1L);
         addConstant("StrokeText", 2L);
         addConstant("FillStrokeText", 3L);
      }
   }
}
