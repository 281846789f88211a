/*
 * Registers map mode names with EnumHelper as a simple mapping, run once when the class is
 * initialized.
 */
package com.belvovio.viewer.internal.c.a.s.c.colormanagement;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class MapModeConstants extends EnumHelper {

    static {
        EnumHelper.register(new SimpleEnumInfo(MapModeConstants.class, Long.class) {
            {
                // The eight modes take the consecutive values 1 through 8; nothing is registered
                // for 0.
                addValue("MM_TEXT", 1L);
                addValue("MM_LOMETRIC", 2L);
                addValue("MM_HIMETRIC", 3L);
                addValue("MM_LOENGLISH", 4L);
                addValue("MM_HIENGLISH", 5L);
                addValue("MM_TWIPS", 6L);
                addValue("MM_ISOTROPIC", 7L);
                addValue("MM_ANISOTROPIC", 8L);
            }
        });
    }

    private MapModeConstants() {
    }
}
