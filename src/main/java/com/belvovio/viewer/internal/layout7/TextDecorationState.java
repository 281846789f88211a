/*
 * Holds underline, strikethrough and underline colour for text being laid out, and derives a child
 * state from a CSS text-decoration and color declaration. withDecoration never changes the
 * receiver and always returns a new state.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

final class TextDecorationState {
   /**
    * Values seen here are 0, -1 and 1: an inherited 0 becomes -1, a named decoration sets 1, and
    * only a reset sets 0.
    */
   private byte underline;
   private DrColor2 color;
   private byte strikethrough;

   TextDecorationState() {
   }

   private TextDecorationState(byte underline, byte strikethrough, DrColor2 color) {
      this.underline = underline;
      this.strikethrough = strikethrough;
      this.color = color;
   }

   /**
    * For example, a parent with underline 0 and a declaration naming underline gives underline 1
    * with the declared colour or null. A floating-block value resets everything to 0 and null only
    * when allowReset is true; otherwise the inherited values are kept after the 0 to -1 step.
    */
   final TextDecorationState withDecoration(StyleDeclarations declarations, boolean allowReset) {
      byte newUnderline = this.underline;
      byte newStrikethrough = this.strikethrough;
      DrColor2 newColor = this.color;
      if (newUnderline == 0) {
         newUnderline = -1;
      }

      if (newStrikethrough == 0) {
         newStrikethrough = -1;
      }

      DisplayProperty decoration;
      if ((decoration = findTextDecoration(declarations)) != null) {
         if (decoration.isFloatingBlock()) {
            if (allowReset) {
               newUnderline = 0;
               newColor = null;
               newStrikethrough = 0;
            }
         } else {
            if (decoration.has(CssValue.underline)) {
               newUnderline = 1;
               ColorValue colorValue;
               // The colour is replaced even when no color declaration exists, leaving null.
               newColor = (colorValue = findColor(declarations)) != null ? colorValue.getColor() : null;
            }

            if (decoration.has(CssValue.lineThrough)) {
               newStrikethrough = 1;
            }
         }
      }

      return new TextDecorationState(newUnderline, newStrikethrough, newColor);
   }

   final byte getUnderline() {
      return this.underline;
   }

   final DrColor2 getColor() {
      return this.color;
   }

   final byte getStrikethrough() {
      return this.strikethrough;
   }

   /**
    * Returns null when the entry is missing or its value is not a DisplayProperty.
    */
   private static DisplayProperty findTextDecoration(StyleDeclarations declarations) {
      CssDeclaration declaration;
      if ((declaration = declarations.getEntry("text-decoration")) == null) {
         return null;
      } else {
         DisplayProperty decoration;
         if ((decoration = ArchiveUtil.<DisplayProperty>cast(declaration.getValue(), DisplayProperty.class)) != null) {
            return decoration;
         } else {
            return null;
         }
      }
   }

   private static ColorValue findColor(StyleDeclarations declarations) {
      CssDeclaration declaration;
      if ((declaration = declarations.getEntry("color")) == null) {
         return null;
      } else {
         ColorValue colorValue;
         // The colour value is unwrapped before the cast, unlike the text-decoration value.
         if ((colorValue = ArchiveUtil.<ColorValue>cast(declaration.getValue().unwrap(), ColorValue.class)) != null) {
            return colorValue;
         } else {
            return null;
         }
      }
   }
}
