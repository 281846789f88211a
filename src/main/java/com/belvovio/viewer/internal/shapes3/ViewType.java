/*
 * Registers named integer constants for document view types with EnumHelper when the class loads,
 * mapping 0 through 8 to NotDefined through SlideThumbnailView. The private constructor keeps the
 * class from being instantiated.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class ViewType extends EnumHelper {
   private ViewType() {
   }

   static {
      // The anonymous subclass's initializer block adds every value before register receives the
      // info object.
      register(new EnumHelper.SimpleEnumInfo(ViewType.class, Integer.class) {
         {
            this.addValue("NotDefined", 0L);
            this.addValue("SlideView", 1L);
            this.addValue("SlideMasterView", 2L);
            this.addValue("NotesView", 3L);
            this.addValue("HandoutView", 4L);
            this.addValue("NotesMasterView", 5L);
            this.addValue("OutlineView", 6L);
            this.addValue("SlideSorterView", 7L);
            this.addValue("SlideThumbnailView", 8L);
         }
      });
   }
}
