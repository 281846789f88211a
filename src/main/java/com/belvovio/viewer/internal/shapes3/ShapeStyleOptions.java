/*
 * Options whose style holder is a DisplaySettings object created with them and returned on every
 * call.
 */
package com.belvovio.viewer.internal.shapes3;

public class ShapeStyleOptions extends OptionsBase implements ShapeStyleHolder2 {

   private DisplaySettings displaySettings = new DisplaySettings();


   @Override
   public final StyleHolder getStyleHolder() {
      return this.displaySettings;
   }
}
