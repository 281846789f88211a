/*
 * Registers the SmartArt style names with EnumHelper as Integer values 0 to 13 in a static
 * initializer, so the mapping exists once the class is loaded.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * SmartArt style types.
 */
public final class SmartArtStyleType extends EnumHelper {
    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(SmartArtStyleType.class, Integer.class) {
            {
                addValue("SimpleFill", 0L);
                addValue("WhiteOutline", 1L);
                addValue("SubtleEffect", 2L);
                addValue("ModerateEffect", 3L);
                addValue("IntenceEffect", 4L);
                addValue("Polished", 5L);
                addValue("Inset", 6L);
                addValue("Cartoon", 7L);
                addValue("Powder", 8L);
                addValue("BrickScene", 9L);
                addValue("FlatScene", 10L);
                addValue("MetallicScene", 11L);
                addValue("SunsetScene", 12L);
                addValue("BirdsEyeScene", 13L);
            }
        });
    }

    /**
     * Private so that no instances are created; the class only carries the registration.
     */
    private SmartArtStyleType() {
    }
}
