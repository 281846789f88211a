/*
 * Keeps fill, stroke, line, text and background colors for drawing, each as both a direct DrColor
 * and a palette index. The mode decides which one the getters return. Mode 1 returns the stored
 * color; any other mode looks the index up in the palette, so a palette must be set before colors
 * are read in those modes. Line and background have one more case: index -1 falls back to the
 * stored color outside mode 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;

public final class ColorSettings {
   private ColorPalette2 palette;
   /**
    * Mode starts at 1, so colors come from the stored DrColor values until the mode is changed.
    */
   private int mode = 1;
   private int fillIndex;
   private DrColor fillColor;
   private int strokeIndex;
   private DrColor strokeColor;
   private DrColor lineColor;
   private int lineIndex;
   private DrColor textColor;
   private int textIndex;
   private DrColor backgroundColor;
   private int backgroundIndex;

   /**
    * Every index starts at 1, and fill, line, background and text start as black. The stroke color
    * is not set here and stays null until setStrokeColor is called.
    */
   public ColorSettings() {
      this.fillIndex = 1;
      this.strokeIndex = 1;
      this.lineIndex = 1;
      this.textIndex = 1;
      this.backgroundIndex = 1;
      this.fillColor = DrColor.BLACK;
      this.lineColor = DrColor.BLACK;
      this.backgroundColor = DrColor.BLACK;
      this.textColor = DrColor.BLACK;
   }

   public ColorPalette2 getPalette() {
      return this.palette;
   }

   public void setPalette(ColorPalette2 value) {
      this.palette = value;
   }

   public int getMode() {
      return this.mode;
   }

   public void setMode(int value) {
      this.mode = value;
   }

   // In mode 1 the colors are used directly; otherwise they are looked up in the palette by index.
   public DrColor getFillColor() {
      return 1 == this.getMode() ? this.fillColor : this.getPalette().getColor(this.fillIndex);
   }

   public int getFillIndex() {
      return this.fillIndex;
   }

   public void setFillColor(Color2 value) {
      // The Color2 overloads convert through the native color to a DrColor and then store it the
      // same way as the DrColor setters.
      this.setFillColor(DrColor.fromNativeColor(value.getNativeColor()));
   }

   public void setFillColor(DrColor value) {
      // Setting a color leaves its index unchanged, and setting an index leaves the color
      // unchanged. Which of the two is read depends only on the mode at the time of reading.
      this.fillColor = value;
   }

   public void setFillIndex(int value) {
      this.fillIndex = value;
   }

   public DrColor getStrokeColor() {
      return 1 == this.getMode() ? this.strokeColor : this.getPalette().getColor(this.strokeIndex);
   }

   public int getStrokeIndex() {
      return this.strokeIndex;
   }

   public void setStrokeColor(Color2 value) {
      this.setStrokeColor(DrColor.fromNativeColor(value.getNativeColor()));
   }

   public void setStrokeColor(DrColor value) {
      this.strokeColor = value;
   }

   public void setStrokeIndex(int value) {
      this.strokeIndex = value;
   }

   public DrColor getLineColor() {
      if (1 == this.getMode()) {
         return this.lineColor;
      } else {
         // Outside mode 1, index -1 returns the stored line color. Any other index, for example 2,
         // reads palette color 2.
         return this.lineIndex == -1 ? this.lineColor : this.getPalette().getColor(this.lineIndex);
      }
   }

   public int getLineIndex() {
      return this.lineIndex;
   }

   public void setLineColor(Color2 value) {
      this.setLineColor(DrColor.fromNativeColor(value.getNativeColor()));
   }

   public void setLineColor(DrColor value) {
      this.lineColor = value;
   }

   public void setLineIndex(int value) {
      this.lineIndex = value;
   }

   public DrColor getTextColor() {
      return 1 == this.getMode() ? this.textColor : this.getPalette().getColor(this.textIndex);
   }

   public int getTextIndex() {
      return this.textIndex;
   }

   public void setTextColor(Color2 value) {
      this.setTextColor(DrColor.fromNativeColor(value.getNativeColor()));
   }

   public void setTextColor(DrColor value) {
      this.textColor = value;
   }

   public void setTextIndex(int value) {
      this.textIndex = value;
   }

   public DrColor getBackgroundColor() {
      if (1 == this.getMode()) {
         return this.backgroundColor;
      } else {
         return this.backgroundIndex == -1 ? this.backgroundColor : this.getPalette().getColor(this.backgroundIndex);
      }
   }

   public int getBackgroundIndex() {
      return this.backgroundIndex;
   }

   public void setBackgroundColor(Color2 value) {
      this.setBackgroundColor(DrColor.fromNativeColor(value.getNativeColor()));
   }

   public void setBackgroundColor(DrColor value) {
      this.backgroundColor = value;
   }

   public void setBackgroundIndex(int value) {
      this.backgroundIndex = value;
   }
}
