/*
 * Registers five named values, -1 through 3, with EnumHelper in a static initializer that runs
 * once when the class is initialized.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class BulletType extends EnumHelper {

    static {
        // Byte is given as the underlying type, so each registered number must fit in -128..127.
        register(new SimpleEnumInfo(
                BulletType.class,
                Byte.class) {
            {
                this.addValue(
                        "NotDefined",
                        -1L
                );
                this.addValue(
                        "None",
                        0L
                );
                this.addValue(
                        "Symbol",
                        1L
                );
                this.addValue(
                        "Numbered",
                        2L
                );
                this.addValue(
                        "Picture",
                        3L
                );
            }
        });
    }

    private BulletType() {
    }
}
