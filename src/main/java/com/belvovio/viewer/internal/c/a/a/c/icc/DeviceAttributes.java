/*
 * Registers four named bit flags for device attributes with EnumBase as Long values. Each is a
 * distinct power of two, so several can be combined in one mask.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

final class DeviceAttributes extends EnumBase {
    private DeviceAttributes() {
    }

    static {
        register(new FlagsEnumInfo(DeviceAttributes.class, Long.class) {
            {
                this.addValue("Transparency", 1L);
                this.addValue("Matte", 2L);
                this.addValue("MediaNegative", 4L);
                this.addValue("MediaBlackAndWhite", 8L);
            }
        });
    }
}
