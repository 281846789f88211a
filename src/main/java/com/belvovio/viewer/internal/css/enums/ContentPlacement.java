package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * This property can only be applied to images with defined width or height or both
 * in which case the image would scale to fit into the constrained area (scale-down to fit the area, but not scale-up).
 * The value describes where to align the image in it's container in case the image doesn't take all the area inside the
 * specified dimensions.
 */
public final class ContentPlacement extends EnumHelper {

    static {
        // Values run 0 to 4, and each holds one edge or the center, so vertical and horizontal
        // placement cannot be combined. Top, 0, and Left, 3, are separate values, and there is no
        // corner value. A zero value aligns the image to the top edge.
        register(new SimpleEnumInfo(ContentPlacement.class, Integer.class) {
            {
                /**
                 * The image will be aligned to the top edge.
                 */
                addConstant("Top", 0L);

                /**
                 * The image will be centered inside the area.
                 */
                addConstant("Center", 1L);

                /**
                 * The image will be aligned to the bottom edge.
                 */
                addConstant("Bottom", 2L);

                /**
                 * The image will be aligned to the left edge.
                 */
                addConstant("Left", 3L);

                /**
                 * The image will be aligned to the right edge.
                 */
                addConstant("Right", 4L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link ContentPlacement} class.
     */
    private ContentPlacement() {
    }
}
