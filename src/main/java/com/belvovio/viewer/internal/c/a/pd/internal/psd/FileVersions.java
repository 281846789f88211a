/*
 * Defines the two file version codes as byte constants and registers their names with EnumBase
 * when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.psd;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class FileVersions extends EnumBase {
    public static final byte PSD = 1;
    public static final byte PSB = 2;

    static {
        register(new FileVersionRegistration());
    }

    private FileVersions() {
    }

    private static final class FileVersionRegistration extends ConstantEnumBuilder {
        FileVersionRegistration() {
            // Byte.class matches the byte fields above.
            super(FileVersions.class, Byte.class);
            addConstant("Psd", (long)1);
            addConstant("Psb", (long)2);
        }
    }
}
