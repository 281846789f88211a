/*
 * Carries load settings on top of the base ones: load format, cache mode, font source, timeout,
 * resource loader, charset and progress. The long constructor accepts a java.nio Charset and
 * converts it once with ConnectionState.fromCharset before storing it. As a result, getCharset
 * returns the converted value, not the Charset that was passed in. The no-argument constructor
 * leaves every field at its default, for setup through setters.
 */
package com.belvovio.viewer.internal.engine.core.render.common.options;

import com.belvovio.viewer.internal.engine.core.render.common.system.encoding.codec.ConnectionState;
import com.belvovio.viewer.internal.barcode.settings.BarcodeType;
import com.belvovio.viewer.internal.barcode.settings.EncodingType;
import com.belvovio.viewer.internal.barcode.settings.ErrorCorrectionLevel;
import com.belvovio.viewer.internal.barcode.settings.QrVersion;
import com.belvovio.viewer.internal.barcode.settings.StructuredAppend;
import com.belvovio.viewer.internal.barcode.settings.SymbolType;
import com.belvovio.viewer.internal.barcode.settings.TriStateOption;

import java.nio.charset.Charset;

public class LoadOptions2 extends BaseOptions {
   private ErrorCorrectionLevel loadFormat;
   private EncodingType cacheMode;
   private SymbolType fontSource;
   /**
    * Stored as given; 0 until it is set or passed to the long constructor.
    */
   private int timeout;
   private QrVersion resourceLoader;
   private ConnectionState charset;
   private StructuredAppend progress;

   public LoadOptions2() {
   }

   /**
    * Every field except progress is assigned through its setter. Progress is written directly, so
    * an override of setProgress would not run during construction.
    */
   public LoadOptions2(BarcodeType context, boolean useCache, boolean keepOpen, Charset charset, TriStateOption timeoutPolicy, int timeout, EncodingType cacheMode, SymbolType fontSource, ErrorCorrectionLevel loadFormat, QrVersion resourceLoader, StructuredAppend progress) {
      this.setContext(context);
      this.setUseCache(useCache);
      this.setKeepOpen(keepOpen);
      // The conversion happens here, eagerly, at construction time. What happens for a null
      // Charset is decided inside fromCharset.
      this.setCharset(ConnectionState.fromCharset(charset));
      this.setTimeoutPolicy(timeoutPolicy);
      this.setTimeout(timeout);
      this.setCacheMode(cacheMode);
      this.setFontSource(fontSource);
      this.setLoadFormat(loadFormat);
      this.setResourceLoader(resourceLoader);
      this.progress = progress;
   }

   public ErrorCorrectionLevel getLoadFormat() {
      return this.loadFormat;
   }

   public void setLoadFormat(ErrorCorrectionLevel loadFormat) {
      this.loadFormat = loadFormat;
   }

   public EncodingType getCacheMode() {
      return this.cacheMode;
   }

   public void setCacheMode(EncodingType cacheMode) {
      this.cacheMode = cacheMode;
   }

   public SymbolType getFontSource() {
      return this.fontSource;
   }

   public void setFontSource(SymbolType fontSource) {
      this.fontSource = fontSource;
   }

   public int getTimeout() {
      return this.timeout;
   }

   public void setTimeout(int timeout) {
      this.timeout = timeout;
   }

   public QrVersion getResourceLoader() {
      return this.resourceLoader;
   }

   public void setResourceLoader(QrVersion resourceLoader) {
      this.resourceLoader = resourceLoader;
   }

   public ConnectionState getCharset() {
      return this.charset;
   }

   /**
    * Takes the already converted type. Callers holding a Charset must convert it themselves, as
    * the long constructor does.
    */
   public void setCharset(ConnectionState charset) {
      this.charset = charset;
   }

   public StructuredAppend getProgress() {
      return this.progress;
   }

   public void setProgress(StructuredAppend progress) {
      this.progress = progress;
   }
}
