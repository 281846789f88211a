/*
 * Font properties extended with a style name, level, required flag, width mode and style settings;
 * a new instance starts not required, with mode AUTO, level 0 and no style name.
 */
package com.belvovio.viewer.internal.layout7;

class FormatOptions extends FontProperties {
   private String styleName;
   private int level;
   private boolean required;
   private PreferredWidth mode;
   /**
    * Each instance creates its own StyleHolder6, and no setter replaces it.
    */
   private StyleHolder6 settings = new StyleHolder6();
   /**
    * Package-visible with no accessors; null until assigned directly.
    */
   String primaryText;
   String secondaryText;

   FormatOptions() {
      this.required = false;
      this.mode = PreferredWidth.AUTO;
   }

   final String getStyleName() {
      return this.styleName;
   }

   final void setStyleName(String styleName) {
      this.styleName = styleName;
   }

   final int getLevel() {
      return this.level;
   }

   final void setLevel(int level) {
      this.level = level;
   }

   final boolean isRequired() {
      return this.required;
   }

   final void setRequired(boolean required) {
      this.required = required;
   }

   final PreferredWidth getMode() {
      return this.mode;
   }

   final void setMode(PreferredWidth mode) {
      this.mode = mode;
   }

   final StyleHolder6 getSettings() {
      return this.settings;
   }
}
