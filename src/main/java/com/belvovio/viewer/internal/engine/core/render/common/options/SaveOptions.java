/*
 * Adds save settings to the base ones: page width and height, save format, compression type, a
 * font-embedding flag, encoding and watermark. Unlike RenderOptions and ExportOptions it declares
 * no constructor. Every object-typed field therefore starts null, the ints start at 0 and the flag
 * starts false.
 */
package com.belvovio.viewer.internal.engine.core.render.common.options;

import com.belvovio.viewer.internal.engine.core.render.common.system.encoding.codec.ConnectionState;
import com.belvovio.viewer.internal.barcode.settings.DataMatrixEncodation;
import com.belvovio.viewer.internal.barcode.settings.ErrorCorrection;
import com.belvovio.viewer.internal.barcode.settings.MacroMode;

public class SaveOptions extends BaseOptions {
   /**
    * Width and height are independent ints with no validation, so a zero or negative size is
    * stored as is.
    */
   private int pageWidth;
   private int pageHeight;
   private ErrorCorrection saveFormat;
   private DataMatrixEncodation compressionType;
   private boolean embedFonts;
   /**
    * Takes the converted type, not a java.nio Charset; LoadOptions2 shows the fromCharset
    * conversion from a Charset.
    */
   private ConnectionState encoding;
   private MacroMode watermark;

   public int getPageWidth() {
      return this.pageWidth;
   }

   public void setPageWidth(int pageWidth) {
      this.pageWidth = pageWidth;
   }

   public int getPageHeight() {
      return this.pageHeight;
   }

   public void setPageHeight(int pageHeight) {
      this.pageHeight = pageHeight;
   }

   public ErrorCorrection getSaveFormat() {
      return this.saveFormat;
   }

   public void setSaveFormat(ErrorCorrection saveFormat) {
      this.saveFormat = saveFormat;
   }

   public DataMatrixEncodation getCompressionType() {
      return this.compressionType;
   }

   public void setCompressionType(DataMatrixEncodation compressionType) {
      this.compressionType = compressionType;
   }

   public boolean getEmbedFonts() {
      return this.embedFonts;
   }

   public void setEmbedFonts(boolean embedFonts) {
      this.embedFonts = embedFonts;
   }

   public ConnectionState getEncoding() {
      return this.encoding;
   }

   public void setEncoding(ConnectionState encoding) {
      this.encoding = encoding;
   }

   public MacroMode getWatermark() {
      return this.watermark;
   }

   public void setWatermark(MacroMode watermark) {
      this.watermark = watermark;
   }
}
