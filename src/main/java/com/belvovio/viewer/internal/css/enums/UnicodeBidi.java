/*
 * Registers the bidi modes Normal, Embed and BidiOverride with EnumHelper as values 0, 1 and 2
 * when the class initializes.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class UnicodeBidi extends EnumHelper {

    private UnicodeBidi() {
    }

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(UnicodeBidi.class, Integer.class) {{
            addValue("Normal", 0L);
            addValue("Embed", 1L);
            addValue("BidiOverride", 2L);
        }});
    }
}
