/*
 * Registers six named integer constants, Entrance through OLEActionVerbs with values 0 to 5, with
 * EnumHelper in a static block. The private constructor prevents instances.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class EffectPresetClass extends EnumHelper {
    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(EffectPresetClass.class, Integer.class) {
            {
                addValue("Entrance", 0L);
                addValue("Exit", 1L);
                addValue("Emphasis", 2L);
                addValue("Path", 3L);
                addValue("MediaCall", 4L);
                addValue("OLEActionVerbs", 5L);
            }
        });
    }

    private EffectPresetClass() {
        super();
    }

}
