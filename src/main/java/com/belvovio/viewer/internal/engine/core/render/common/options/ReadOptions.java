/*
 * Adds a lazy-load flag and a read mode to the base settings. RegionOptions extends this class.
 */
package com.belvovio.viewer.internal.engine.core.render.common.options;

import com.belvovio.viewer.internal.barcode.settings.BarcodeType;
import com.belvovio.viewer.internal.barcode.settings.Code128Subset;
import com.belvovio.viewer.internal.barcode.settings.TriStateOption;

public class ReadOptions extends BaseOptions {
   private boolean lazyLoad;
   private Code128Subset readMode;

   /**
    * Sets the four base values through the inherited setters rather than calling the base
    * four-argument constructor. The implicit super() therefore runs first, then the setters, and
    * verbose stays false.
    */
   public ReadOptions(BarcodeType context, boolean useCache, boolean keepOpen, TriStateOption timeoutPolicy, boolean lazyLoad, Code128Subset readMode) {
      this.setContext(context);
      this.setUseCache(useCache);
      this.setKeepOpen(keepOpen);
      this.setTimeoutPolicy(timeoutPolicy);
      this.setLazyLoad(lazyLoad);
      this.setReadMode(readMode);
   }

   public ReadOptions() {
   }

   public boolean getLazyLoad() {
      return this.lazyLoad;
   }

   public void setLazyLoad(boolean lazyLoad) {
      this.lazyLoad = lazyLoad;
   }

   public Code128Subset getReadMode() {
      return this.readMode;
   }

   public void setReadMode(Code128Subset readMode) {
      this.readMode = readMode;
   }
}
