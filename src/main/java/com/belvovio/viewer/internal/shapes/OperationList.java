/*
 * Records a cell style's colors, fill, borders and indent as tagged entries and later writes them
 * back onto a style. recordState appends entries through addValue, but only where shouldApply
 * passes. restore walks the entries in order and assigns each one by its tag. Tags 9, 10, 7 and 8
 * map to borders 1, 2, 4 and 8. Tag 11 is the diagonal color, tags 4 and 5 are the foreground and
 * background colors, tag 6 is a gradient fill, tag 13 is the font color and tag 15 is the indent.
 * Tag 14 is only read by restore and is never written by recordState.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.document.shapes.runtime.system.collections.ListUtils;

class OperationList extends ItemList6 {
   /**
    * Returns getCount() - 1, which is the new entry's position when the add appends to the end.
    */
   public int add(TaggedValue2 entry) {
      ListUtils.add(this.items, entry);
      return this.getCount() - 1;
   }

   public int addValue(int tag, Object value) {
      TaggedValue2 entry = new TaggedValue2();
      entry.tag = tag;
      entry.value = value;
      ListUtils.add(this.items, entry);
      return this.getCount() - 1;
   }

   public TaggedValue2 getEntry(int index) {
      return this.items.get(index);
   }

   /**
    * A color of kind 4 is always recorded. Kind 2 is recorded only when its theme-resolved value
    * differs from the context defaults, and any other kind is not recorded.
    */
   boolean shouldApply(RenderContext2 context, BitFlags color) {
      int kind = color.getKind();
      switch(kind) {
      case 2:
         return !context.getDefaults().isSame(color.resolve(context.getTheme()));
      default:
         return false;
      case 4:
         return true;
      }
   }

   /**
    * With bordersOnly, only border colors are recorded. Otherwise entries go in as indent, font
    * color, fill and then the same border block.
    */
   void recordState(CellStyle style, boolean bordersOnly) {
      RenderContext2 context = style.getContext();
      if(bordersOnly) {
         // The border block runs only when hasFlag(16224) holds, and each side then also needs its
         // own flag.
         if(style.hasFlag(16224)) {
            if(style.hasFlag(256) && this.shouldApply(context, style.getBorders().getBorder(1).color)) {
               this.addValue(9, style.getBorders().getBorder(1).color);
            }

            if(style.hasFlag(512) && this.shouldApply(context, style.getBorders().getBorder(2).color)) {
               this.addValue(10, style.getBorders().getBorder(2).color);
            }

            if(style.hasFlag(1024) && this.shouldApply(context, style.getBorders().getBorder(4).color)) {
               this.addValue(7, style.getBorders().getBorder(4).color);
            }

            if(style.hasFlag(2048) && this.shouldApply(context, style.getBorders().getBorder(8).color)) {
               this.addValue(8, style.getBorders().getBorder(8).color);
            }

            // The diagonal color is stored once as tag 11, and restore copies it to both border 16
            // and border 32.
            if(style.hasFlag(12288) && this.shouldApply(context, style.getBorders().getDiagonalColor())) {
               this.addValue(11, style.getBorders().getDiagonalColor());
            }
         }
      } else {
         // The indent is only recorded above 15; for example, 20 is stored as Integer 20, while 15
         // or less is dropped.
         if(style.hasFlag(131072) && style.getIndent() > 15) {
            this.addValue(15, Integer.valueOf(style.getIndent()));
         }

         if(style.hasFlag(3) && this.shouldApply(context, style.getFont().getColor())) {
            this.addValue(13, style.getFont().getColor());
         }

         // A gradient is captured as one FillShape under tag 6, and separate foreground and
         // background entries are only checked when there is no gradient.
         if(style.hasGradient()) {
            FillShape fill = new FillShape(null, null);
            fill.setGradient(3, style.foregroundColor, 0.0D, style.backgroundColor, style.getGradientStyle(), style.getGradientVariant());
            this.addValue(6, fill);
         } else if(style.hasFlag(29360128)) {
            if(style.hasFlag(8388608) && this.shouldApply(context, style.foregroundColor)) {
               this.addValue(4, style.foregroundColor);
            }

            if(style.hasFlag(16777216) && this.shouldApply(context, style.backgroundColor)) {
               this.addValue(5, style.backgroundColor);
            }
         }

         if(style.hasFlag(16224)) {
            if(style.hasFlag(256) && this.shouldApply(context, style.getBorders().getBorder(1).color)) {
               this.addValue(9, style.getBorders().getBorder(1).color);
            }

            if(style.hasFlag(512) && this.shouldApply(context, style.getBorders().getBorder(2).color)) {
               this.addValue(10, style.getBorders().getBorder(2).color);
            }

            if(style.hasFlag(1024) && this.shouldApply(context, style.getBorders().getBorder(4).color)) {
               this.addValue(7, style.getBorders().getBorder(4).color);
            }

            if(style.hasFlag(2048) && this.shouldApply(context, style.getBorders().getBorder(8).color)) {
               this.addValue(8, style.getBorders().getBorder(8).color);
            }

            if(style.hasFlag(12288) && this.shouldApply(context, style.getBorders().getDiagonalColor())) {
               this.addValue(11, style.getBorders().getDiagonalColor());
            }
         }

      }
   }

   /**
    * Entries apply in list order, so a later entry with the same tag overrides an earlier one, and
    * unknown tags are ignored. Returns true once any tag 13 or 14 entry is seen.
    */
   boolean restore(CellStyle style, String primaryFont, String secondaryFont) {
      boolean fontChanged = false;
      for(int i = 0; i < this.getCount(); ++i) {
         TaggedValue2 entry = this.getEntry(i);
         switch(entry.tag) {
         case 4:
            style.foregroundColor = (BitFlags)entry.value;
            break;
         case 5:
            style.backgroundColor = (BitFlags)entry.value;
            break;
         case 6:
            FillShape fill = (FillShape)entry.value;
            fill.applyTo(style, style.getContext().getTheme());
            break;
         case 7:
            style.getBorders().getBorder(4).color = (BitFlags)entry.value;
            break;
         case 8:
            style.getBorders().getBorder(8).color = (BitFlags)entry.value;
            break;
         case 9:
            style.getBorders().getBorder(1).color = (BitFlags)entry.value;
            break;
         case 10:
            style.getBorders().getBorder(2).color = (BitFlags)entry.value;
            break;
         case 11:
            style.getBorders().getBorder(16).color = (BitFlags)entry.value;
            style.getBorders().getBorder(32).color = (BitFlags)entry.value;
            break;
         default:
            break;
         case 13:
            fontChanged = true;
            style.getFont().setColor((BitFlags)entry.value);
            break;
         case 14:
            fontChanged = true;
            // Values 1 and 2 set the font scheme and, when given, the matching font name. Any
            // other value leaves the font untouched but still sets fontChanged.
            switch(((Integer)entry.value).intValue()) {
            case 1:
               style.getFont().setScheme(1);
               if(primaryFont != null) {
                  style.getFont().setName(primaryFont, false, 1);
               }
               break;
            case 2:
               style.getFont().setScheme(2);
               if(secondaryFont != null) {
                  style.getFont().setName(secondaryFont, false, 2);
               }
               break;
            }
            break;
         case 15:
            // recordState stores an Integer here, and restore reads it as a Number and narrows it
            // to short.
            style.setIndent(((Number)entry.value).shortValue());
         }
      }

      return fontChanged;
   }

   @Override
   public Object get(int index) {
      return this.getEntry(index);
   }
}
