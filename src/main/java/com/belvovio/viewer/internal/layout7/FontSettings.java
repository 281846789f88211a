/*
 * Holds a default font name under a shared sync root. Every font request is served with that
 * default name in the requested style, ignoring the requested name and definition. The name starts
 * as Times New Roman, and setting null stores an empty string.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Font4;
import com.belvovio.viewer.internal.crypto.internal.FontProvider;

public class FontSettings extends ToggleableSyncObject {
   private String defaultFontName = "Times New Roman";

   FontSettings(Object syncRoot) {
      super(syncRoot);
   }

   @Override
   final Font4 process(String name, int style, FontDefinition definition, FontProvider provider) {
      return provider.getFont(this.getDefaultFontName(), style);
   }

   public String getDefaultFontName() {
      synchronized(this.getSyncRoot()) {
         return this.defaultFontName;
      }
   }

   public void setDefaultFontName(String value) {
      synchronized(this.getSyncRoot()) {
         this.defaultFontName = value != null?value:"";
      }
   }
}
