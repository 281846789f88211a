/*
 * Maps EMF comment identifier names to their numeric codes through a simple EnumHelper
 * registration that runs when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.s.c.colormanagement;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class EmfCommentId extends EnumHelper {

    static {
        EnumHelper.register(new SimpleEnumInfo(EmfCommentId.class, Long.class) {
            {
                // The L suffix keeps this code positive: as a plain int literal 0x80000001 is
                // -2147483647, and casting that to long would stay negative instead of giving
                // 2147483649.
                addValue("EMR_COMMENT_WINDOWS_METAFILE", 0x80000001L);
                addValue("EMR_COMMENT_BEGINGROUP", (long) (0x00000002));
                addValue("EMR_COMMENT_ENDGROUP", (long) (0x00000003));
                addValue("EMR_COMMENT_MULTIFORMATS", (long) (0x40000004));
                addValue("EMR_COMMENT_UNICODE_STRING", (long) (0x00000040));
                addValue("EMR_COMMENT_UNICODE_END", (long) (0x00000080));
            }
        });
    }

    private EmfCommentId() {
    }
}
