/*
 * Registers fifteen named values, numbered 0 through 14 and stored as Integer, with EnumHelper
 * under the ArrowTypes class. The private constructor keeps the class from being instantiated, so
 * it serves only as the registration key.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

final class ArrowTypes extends EnumHelper {
    private ArrowTypes() {
    }

    static {
        // Registration runs in the static initializer, once, when this class is first initialized.
        EnumHelper.register(new SimpleEnumInfo(ArrowTypes.class, Integer.class) {
            {
                this.addValue("Any", 0L);
                this.addValue("NoFit", 1L);
                this.addValue("Cove", 2L);
                this.addValue("ObtuseCove", 3L);
                this.addValue("SquareCove", 4L);
                this.addValue("ObtuseSquareCove", 5L);
                this.addValue("SquareThin", 6L);
                this.addValue("Bone", 7L);
                this.addValue("Exaggerated", 8L);
                this.addValue("Triangle", 9L);
                this.addValue("NormalSans", 10L);
                this.addValue("ObtuseSans", 11L);
                this.addValue("PerpSans", 12L);
                this.addValue("Flared", 13L);
                this.addValue("Rounded", 14L);
            }
        });
    }
}
