/*
 * Adds an integer threshold, a color-map value and a page-filter value to the base settings, each
 * with a plain get/set pair.
 */
package com.belvovio.viewer.internal.engine.core.render.common.options;

import com.belvovio.viewer.internal.engine.core.render.common.system.encoding.codec.ConnectionState;
import com.belvovio.viewer.internal.barcode.settings.EncodingMode;

public class ConvertOptions extends BaseOptions {
   /**
    * Starts at 0 until set; any int, including a negative one, is stored as is.
    */
   private int threshold;
   private EncodingMode colorMap;
   private ConnectionState pageFilter;

   public int getThreshold() {
      return this.threshold;
   }

   public void setThreshold(int threshold) {
      this.threshold = threshold;
   }

   public EncodingMode getColorMap() {
      return this.colorMap;
   }

   public void setColorMap(EncodingMode colorMap) {
      this.colorMap = colorMap;
   }

   public ConnectionState getPageFilter() {
      return this.pageFilter;
   }

   public void setPageFilter(ConnectionState pageFilter) {
      this.pageFilter = pageFilter;
   }
}
