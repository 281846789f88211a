/*
 * Registers the four world transform modes with EnumHelper as a simple mapping, MWT_IDENTITY to 1
 * through MWT_SET to 4, once when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.s.c.colormanagement;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class WorldTransformMode extends EnumHelper {

    static {
        EnumHelper.register(new SimpleEnumInfo(WorldTransformMode.class, Long.class) {
            {
                addValue("MWT_IDENTITY", 1L);
                addValue("MWT_LEFTMULTIPLY", 2L);
                addValue("MWT_RIGHTMULTIPLY", 3L);
                addValue("MWT_SET", 4L);
            }
        });
    }

    private WorldTransformMode() {
    }
}
