/*
 * Int codes for the outcome of a buffer read: success, no more data, or failure. The static block
 * registers each name with its value in Enum, and the private constructor prevents instances.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.viewer.internal.shaded.netport.ms.System.Enum;

public final class BufferReadingOperationResult extends Enum {
    private BufferReadingOperationResult() {
    }

    public static final int Success = 0;
    public static final int NoMoreData = 1;
    public static final int Failed = 2;

    static {
        Enum.register(new Enum.SimpleEnum(BufferReadingOperationResult.class, Integer.class) {
            {
                addConstant("Success", 0L);
                addConstant("NoMoreData", 1L);
                addConstant("Failed", 2L);
            }
        });
    }
}
