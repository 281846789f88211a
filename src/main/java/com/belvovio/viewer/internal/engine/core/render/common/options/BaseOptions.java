/*
 * Holds the settings that every option class below inherits: a context value, cache and keep-open
 * flags, a timeout policy and a verbose flag. Subclasses fill these either through the
 * four-argument constructor or through the setters after the no-argument one. Setters store what
 * they are given with no checks.
 */
package com.belvovio.viewer.internal.engine.core.render.common.options;

import com.belvovio.viewer.internal.barcode.settings.BarcodeType;
import com.belvovio.viewer.internal.barcode.settings.TriStateOption;

public class BaseOptions {
   private BarcodeType context;
   private boolean useCache;
   private boolean keepOpen;
   private TriStateOption timeoutPolicy;
   private boolean verbose;

   /**
    * Routes each argument through its setter, so a subclass that overrides a setter also sees the
    * constructor's values. Verbose is not a parameter and stays false.
    */
   public BaseOptions(BarcodeType context, boolean useCache, boolean keepOpen, TriStateOption timeoutPolicy) {
      this.setContext(context);
      this.setUseCache(useCache);
      this.setKeepOpen(keepOpen);
      this.setTimeoutPolicy(timeoutPolicy);
   }

   public BaseOptions() {
   }

   public BarcodeType getContext() {
      return this.context;
   }

   public void setContext(BarcodeType context) {
      this.context = context;
   }

   public boolean getUseCache() {
      return this.useCache;
   }

   public void setUseCache(boolean useCache) {
      this.useCache = useCache;
   }

   public boolean getKeepOpen() {
      return this.keepOpen;
   }

   public void setKeepOpen(boolean keepOpen) {
      this.keepOpen = keepOpen;
   }

   public TriStateOption getTimeoutPolicy() {
      return this.timeoutPolicy;
   }

   public void setTimeoutPolicy(TriStateOption timeoutPolicy) {
      this.timeoutPolicy = timeoutPolicy;
   }

   public boolean getVerbose() {
      return this.verbose;
   }

   public void setVerbose(boolean verbose) {
      this.verbose = verbose;
   }
}
