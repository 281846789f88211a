/*
 * Registers seven capitalization names with EnumHelper, numbered 0 to 6 from Normal to Unicase,
 * under this class with Integer values.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo;

public final class FontVariantCaps extends EnumHelper {

    private FontVariantCaps() {
    }

    static {
        EnumHelper.register(new SimpleEnumInfo(FontVariantCaps.class, Integer.class) {
            {
                // The first two entries match FontVariant's Normal 0 and SmallCaps 1; the rest
                // extend that list from 2 to 6.
                this.addValue("Normal", 0L);
                this.addValue("SmallCaps", 1L);
                this.addValue("AllSmallCaps", 2L);
                this.addValue("PetiteCaps", 3L);
                this.addValue("AllPetiteCaps", 4L);
                this.addValue("TitlingCaps", 5L);
                this.addValue("Unicase", 6L);
            }
        });
    }
}
