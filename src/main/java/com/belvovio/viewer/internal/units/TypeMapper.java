package com.belvovio.viewer.internal.units;

import com.belvovio.viewer.internal.arrays2.SystemFolders;

/**
 * Type mapper.
 */
public class TypeMapper {
    /**
     * Gets type category depends of platform.
     * @return Type category.
     */
    public static int getTypeCategory() {
        switch (SystemFolders.detectPlatform().getPlatform()) {
            case 0:
            case 1:
            case 2:
            case 3:
                return 0;
            case 6:
                return 2;
            default:
                return 1;
        }
    }
}
