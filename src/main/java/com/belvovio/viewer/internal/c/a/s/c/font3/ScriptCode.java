/*
 * Registers three named integer script-code constants with EnumHelper when the class loads; the
 * private constructor prevents instances.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 Script code values.
 */
public final class ScriptCode extends EnumHelper {
    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(ScriptCode.class, Integer.class) {
            {
                addValue("DevaScriptCode", 10L);
                addValue("TeluScriptCode", 36L);
                addValue("ScriptCodeCount", 37L);
            }
        });
    }

    private ScriptCode() {
    }
}
