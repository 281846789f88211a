/*
 * Registers six system-font names with EnumHelper, numbered 0 to 5 from Caption to StatusBar,
 * under this class with Integer as the value type.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo;

public final class SystemFont extends EnumHelper {

    private SystemFont() {
    }

    static {
        EnumHelper.register(new SimpleEnumInfo(SystemFont.class, Integer.class) {
            {
                // Numbering starts at Caption, so 0 names a real font here rather than a none or
                // auto entry.
                this.addValue("Caption", 0L);
                this.addValue("Icon", 1L);
                this.addValue("Menu", 2L);
                this.addValue("MessageBox", 3L);
                this.addValue("SmallCaption", 4L);
                this.addValue("StatusBar", 5L);
            }
        });
    }
}
