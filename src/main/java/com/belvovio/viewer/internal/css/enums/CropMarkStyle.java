package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Crop marks are placed out of the effective area of the page but within the bleed area. If no style is provided crop marks are not shown.
 */
public final class CropMarkStyle extends EnumHelper {

    static {
        // None is 2, not 0, so a zero value selects Crop, with one mark per corner; the no-marks
        // case must be set explicitly.
        register(new SimpleEnumInfo(CropMarkStyle.class, Integer.class) {
            {
                /**
                 * Draws just one Crop mark per corner.
                 */
                addConstant("Crop", 0L);

                /**
                 * Draws a centered cross and a Crop mark per corner.
                 */
                addConstant("Cross", 1L);

                /**
                 * No mark is present.
                 */
                addConstant("None", 2L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link CropMarkStyle} class.
     */
    private CropMarkStyle() {
    }
}
