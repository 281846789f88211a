/*
 * Declares integer codes for where a navigation action jumps: no jump, next, previous, first or
 * last page, the last slide viewed, end of the show, or a numbered page. A descriptor registers
 * their display names with the enum base when the class loads.
 */
package com.belvovio.viewer.internal.drawing.paths;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class JumpAction extends EnumBase {
   public static final int NO_JUMP = 0;
   public static final int NEXT_PAGE = 1;
   public static final int PREVIOUS_PAGE = 2;
   public static final int FIRST_PAGE = 3;
   public static final int LAST_PAGE = 4;
   public static final int LAST_SLIDE_VIEWED = 5;
   public static final int END_SHOW = 6;
   public static final int PAGE_NUM = 7;

   private JumpAction() {
   }

   static {
      register(new Descriptor());
   }

   /**
    * Each name is paired with the same value as the matching int constant above, so the two lists
    * must change together.
    */
   private static final class Descriptor extends PlainEnumInfo {
      Descriptor() {
         super(JumpAction.class, Integer.class);
         addConstant("NoJump", 0L);
         addConstant("NextPage", 1L);
         addConstant("PreviousPage", 2L);
         addConstant("FirstPage", 3L);
         addConstant("LastPage", 4L);
         addConstant("LastSlideViewed", 5L);
         addConstant("EndShow", 6L);
         addConstant("PageNum", 7L);
      }
   }
}
