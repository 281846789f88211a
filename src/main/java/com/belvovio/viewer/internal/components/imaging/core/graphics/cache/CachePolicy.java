/*
 * Registers seven cache policy names with EnumHelper when the class loads, numbered 0 to 6. The
 * class has only a private constructor, so it serves only as the lookup key for these names.
 */
package com.belvovio.viewer.internal.components.imaging.core.graphics.cache;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class CachePolicy extends EnumHelper
{
    private CachePolicy() {
    }
    
    static {
        // Each addValue pairs a name with its number; CacheLevel.toString resolves level 2, for
        // example, against this table.
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(CachePolicy.class, Integer.class) {
            {
                this.addValue("Default", 0L);
                this.addValue("BypassCache", 1L);
                this.addValue("CacheOnly", 2L);
                this.addValue("CacheIfAvailable", 3L);
                this.addValue("Revalidate", 4L);
                this.addValue("Reload", 5L);
                this.addValue("NoCacheNoStore", 6L);
            }
        });
    }
}
