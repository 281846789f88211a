/*
 * Registers two compositing mode names, SourceOver at 0x0 and SourceCopy at 0x1, with Byte as the
 * value type.
 */
package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies how drawing operations are composited.
 */
public final class CompositingMode extends EnumHelper {
    static {
        register(new SimpleEnumInfo(CompositingMode.class, Byte.class) {
            {
                addValue("CompositingModeSourceOver", 0x0);
                addValue("CompositingModeSourceCopy", 0x1);
            }
        });
    }

    /**
     * Private; the class only carries its static registration.
     */
    private CompositingMode() {}
}
