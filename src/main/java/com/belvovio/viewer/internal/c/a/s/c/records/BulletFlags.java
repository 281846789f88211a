package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Defines an enumeration of bullet flags.<br>
 *
 */
public final class BulletFlags extends EnumHelper {
    static {
        register(new FlagsEnumInfo(BulletFlags.class, Integer.class) {
            {
                addValue("None", 0L); // No mask flag set.
                addValue("AfHasBullet", 1L); // Bullet flag.
                addValue("BfBulletHasFont", 2L); // Bullet has font flag.
                addValue("CfBulletHasColor", 4L); // Bullet color flag.
                addValue("DfBulletHasSize", 8L); // Bullet size flag.
            }
        });
    }

    private BulletFlags() {
    }
}
