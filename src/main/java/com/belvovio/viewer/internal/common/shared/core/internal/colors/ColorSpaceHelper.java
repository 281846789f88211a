/*
 * Maps a color space name to how many color components a color in that space has, rejecting null,
 * empty and unlisted names.
 */
package com.belvovio.viewer.internal.common.shared.core.internal.colors;

import com.belvovio.viewer.internal.common.shared.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.shared.core.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;

public final class ColorSpaceHelper {

    /**
     * Each name's position is the case number in getComponentCount, so reordering this list
     * changes which count a name gets.
     */
    public final static StringIndex COLOR_SPACE_NAMES
            = new StringIndex("DeviceRGB", "DeviceCMYK", "DeviceGray", "Indexed");

    private ColorSpaceHelper() {
    }

    public static int getComponentCount(String colorSpaceName) {
        if (StringHelper.isNullOrEmpty(colorSpaceName)) {
            throw new ArgumentException("colorSpaceName");
        }

        // For example, "DeviceCMYK" is at position 1 and gives 4. "Indexed" gives 1 because a
        // color there is a single index. A name outside the list reaches the default case and
        // throws NotSupportedException.
        switch (COLOR_SPACE_NAMES.indexOf(colorSpaceName)) {
            case 0:
                return 3;
            case 1:
                return 4;
            case 2:
                return 1;
            case 3:
                return 1;
            default:
                throw new NotSupportedException(StringHelper.format("Color space '{0}' is not supported", new Object[]{colorSpaceName}));
        }
    }
}
