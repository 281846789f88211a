package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Controls the way the image should be auto-fitted to be placed in the constrained container.
 */
public final class ObjectFit extends EnumHelper {

    static {
        // Fill holds 0, so a zero value sizes the image exactly to the content box, whatever its
        // aspect ratio. None, the no-scaling value, is 3.
        register(new SimpleEnumInfo(ObjectFit.class, Integer.class) {
            {
                /**
                 * The contained image will be sized to exactly the width and height of the content box.
                 */
                addConstant("Fill", 0L);

                /**
                 * The image is scaled to maintain its aspect ratio while fitting within the containers content box. The entire
                 * object is made to fill the box, while preserving its aspect ratio.
                 */
                addConstant("Contain", 1L);

                /**
                 * The image is sized to maintain its aspect ratio while filling the container element's entire content box. The
                 * image will overflow the content box if needs must.
                 */
                addConstant("Cover", 2L);

                /**
                 * Size is ignored and the replaced content is displayed at its natural (intrinsic) size.
                 */
                addConstant("None", 3L);

                // ScaleDown, 4, follows None and is the highest value.
                addConstant("ScaleDown", 4L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link ObjectFit} class.
     */
    private ObjectFit() {
    }
}
