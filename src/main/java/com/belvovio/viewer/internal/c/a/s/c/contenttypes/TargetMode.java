/*
 * Registers a byte-backed enum of relationship target modes with the enum helper at class load;
 * the private constructor keeps it from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/// <summary>
/// Relationship target mode.
/// </summary>
public final class TargetMode extends EnumHelper {
    static {
        EnumHelper.register(new SimpleEnumInfo(TargetMode.class, Byte.class) {
            {
                addValue("NotDefined", -1L);
                addValue("Internal", 0L);
                addValue("External", 1L);
            }
        });
    }

    private TargetMode() {
    }
}
