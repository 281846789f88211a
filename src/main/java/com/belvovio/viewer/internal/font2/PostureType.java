/*
 * Registers a four-value integer enumeration of postures with EnumBase in a static initializer,
 * from UPRIGHT at 0 to RESERVED at 3. The private constructor blocks instances.
 */
package com.belvovio.viewer.internal.font2;

import com.belvovio.viewer.internal.delegates.EnumBase;

public  final class PostureType
        extends EnumBase
{
    static {
        EnumBase.register(new PostureEntries());
}

    private PostureType() {  }

    private static final class PostureEntries extends EnumBase.SimpleEnumInfo
    {
        PostureEntries()
        {
            super(PostureType.class, Integer.class);
            addConstant("UPRIGHT", 0L);
            addConstant("ITALIC", 1L);
            addConstant("ALTERNATE_ITALIC", 2L);
            addConstant("RESERVED", 3L);
        }
    }
}
