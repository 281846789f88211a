/*
 * Registers the two graphics mode names with EnumHelper as a simple mapping, GM_COMPATIBLE to 1
 * and GM_ADVANCED to 2, at class initialization.
 */
package com.belvovio.viewer.internal.c.a.s.c.colormanagement;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class GraphicsMode extends EnumHelper {

    static {
        EnumHelper.register(new SimpleEnumInfo(GraphicsMode.class, Long.class) {
            {
                addValue("GM_COMPATIBLE", 1L);
                addValue("GM_ADVANCED", 2L);
            }
        });
    }

    private GraphicsMode() {
    }
}
