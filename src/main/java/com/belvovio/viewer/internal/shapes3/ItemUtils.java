/*
 * Applies a text master style to a theme or removes it: addEntry casts the theme to GroupShape,
 * copies the style's level data into its store and applies the style to the layout, while
 * removeEntry strips the style from the layout.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyle;

class ItemUtils {
   static void addEntry(Theme theme, TextMasterStyle style) {
      if (style != null) {
         GroupShape group = (GroupShape)theme;
         group.getStore().setLevels(style.getLevelsWithData());
         LayoutHelper.applyStyle(group.getLayout(), style);
      }
   }

   static void removeEntry(Theme theme, TextMasterStyle style) {
      if (theme != null && theme.getLayout() != null && theme.getLayout().size() != 0) {
         // A null style throws only when there is a non-empty layout to remove it from.
         if (style == null) {
            throw new ImageFormatException();
         } else {
            LayoutHelper.removeStyle(theme.getLayout(), style);
         }
      }
   }
}
