package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class RepeatMode extends EnumHelper {

    private RepeatMode() {
    }

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(RepeatMode.class, Integer.class) {{
            // Mix is code 0 and Repeat is code 1.
            addValue("Mix", 0L);
            addValue("Repeat", 1L);
        }});
    }
}
