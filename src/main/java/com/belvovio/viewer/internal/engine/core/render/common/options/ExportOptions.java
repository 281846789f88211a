/*
 * Adds export settings to the base ones: compression level, output format, horizontal and vertical
 * DPI and JPEG quality. The constructor sets the output format to AUTO, and that is the only
 * starting value it changes. The integer fields start at 0, and their setters store any value
 * without bounds checks.
 */
package com.belvovio.viewer.internal.engine.core.render.common.options;

import com.belvovio.viewer.internal.barcode.settings.MaxiCodeEncodeMode;

public class ExportOptions extends BaseOptions {
   private int compressionLevel;
   private MaxiCodeEncodeMode outputFormat;
   /**
    * Separate X and Y values allow a non-square resolution; nothing here ties the two together.
    */
   private int dpiX;
   private int dpiY;
   private int jpegQuality;

   public ExportOptions() {
      this.outputFormat = MaxiCodeEncodeMode.AUTO;
   }

   public int getCompressionLevel() {
      return this.compressionLevel;
   }

   public void setCompressionLevel(int compressionLevel) {
      this.compressionLevel = compressionLevel;
   }

   public MaxiCodeEncodeMode getOutputFormat() {
      return this.outputFormat;
   }

   public void setOutputFormat(MaxiCodeEncodeMode outputFormat) {
      this.outputFormat = outputFormat;
   }

   public int getDpiX() {
      return this.dpiX;
   }

   public void setDpiX(int dpiX) {
      this.dpiX = dpiX;
   }

   public int getDpiY() {
      return this.dpiY;
   }

   public void setDpiY(int dpiY) {
      this.dpiY = dpiY;
   }

   public int getJpegQuality() {
      return this.jpegQuality;
   }

   public void setJpegQuality(int jpegQuality) {
      this.jpegQuality = jpegQuality;
   }
}
