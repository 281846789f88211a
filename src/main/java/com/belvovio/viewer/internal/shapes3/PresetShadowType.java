/*
 * Registers a fixed table of names and numbers for preset shadow kinds with the shared enum
 * helper. The class only serves as the type key for those lookups.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class PresetShadowType extends EnumHelper {

   /**
    * The private constructor means only the static registration below uses the class.
    */
   private PresetShadowType() {
   }

   static {
      // Registration runs once, when the class is initialised. Values are declared as Integer even
      // though each number is passed as a long.
      EnumHelper.register(new EnumHelper.SimpleEnumInfo(PresetShadowType.class, Integer.class) {
         {
            // Numbers run from 0 to 19 with no gaps; renumbering an entry changes which name an
            // already stored value maps to.
            this.addValue("TopLeftDropShadow", (long)0L);
            this.addValue("TopLeftLargeDropShadow", (long)1L);
            this.addValue("BackLeftLongPerspectiveShadow", (long)2L);
            this.addValue("BackRightLongPerspectiveShadow", (long)3L);
            this.addValue("TopLeftDoubleDropShadow", (long)4L);
            this.addValue("BottomRightSmallDropShadow", (long)5L);
            this.addValue("FrontLeftLongPerspectiveShadow", (long)6L);
            this.addValue("FrontRightLongPerspectiveShadow", (long)7L);
            this.addValue("OuterBoxShadow3D", (long)8L);
            this.addValue("InnerBoxShadow3D", (long)9L);
            this.addValue("BackCenterPerspectiveShadow", (long)10L);
            this.addValue("TopRightDropShadow", (long)11L);
            this.addValue("FrontBottomShadow", (long)12L);
            this.addValue("BackLeftPerspectiveShadow", (long)13L);
            this.addValue("BackRightPerspectiveShadow", (long)14L);
            this.addValue("BottomLeftDropShadow", (long)15L);
            this.addValue("BottomRightDropShadow", (long)16L);
            this.addValue("FrontLeftPerspectiveShadow", (long)17L);
            this.addValue("FrontRightPerspectiveShadow", (long)18L);
            this.addValue("TopLeftSmallDropShadow", (long)19L);
         }
      });
   }
}
