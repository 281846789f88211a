/*
 * Registers two font-variant names with EnumHelper: Normal as 0 and SmallCaps as 1.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo;

public final class FontVariant extends EnumHelper {

    private FontVariant() {
    }

    static {
        EnumHelper.register(new SimpleEnumInfo(FontVariant.class, Integer.class) {
            {
                this.addValue("Normal", 0L);
                // The same name and number also appear in FontVariantCaps, registered under a
                // different class.
                this.addValue("SmallCaps", 1L);
            }
        });
    }
}
