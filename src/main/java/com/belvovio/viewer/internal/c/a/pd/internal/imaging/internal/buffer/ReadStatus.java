/*
 * Read-result codes 0, 1 and 2, registered by name through the nested builder so the enum base can
 * map between names and values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ReadStatus extends EnumBase {

    public final static int SUCCESS = 0;
    public final static int NO_MORE_DATA = 1;
    public final static int FAILED = 2;

    static {
        register(new ReadStatusBuilder());
    }

    private ReadStatus() {
    }

    private static final class ReadStatusBuilder extends ConstantEnumBuilder {
        /*package*/ReadStatusBuilder() {
            super(ReadStatus.class, Integer.class);
            // Each name's value must match its int field above.
            addConstant("Success", 0L);
            addConstant("NoMoreData", 1L);
            addConstant("Failed", 2L);
        }
    }
}
