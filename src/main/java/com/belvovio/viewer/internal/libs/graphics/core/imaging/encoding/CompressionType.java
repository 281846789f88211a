/*
 * Defines a registered enumeration of compression kinds. The static block runs once when the class
 * loads and hands the name-to-value table to the base enum machinery, which is what makes the
 * constants available.
 */
package com.belvovio.viewer.internal.libs.graphics.core.imaging.encoding;

import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Specifies compression type.
 */
public final class CompressionType extends EnumBase {
    /**
     * Private, so the type is never instantiated; its values exist only in the registered table.
     */
    private CompressionType() { }

    static {
        register(new CompressionTypeValues());
    }

    /**
     * Registers the compression type names and their values.
     */
    private static final class CompressionTypeValues extends EnumBase.SimpleEnumInfo {
        CompressionTypeValues() {

            super(CompressionType.class, Integer.class);

            addConstant("None", 0L);

            addConstant("Jpeg", 1L);

            addConstant("Jpeg2000", 2L);

            addConstant("Rle", 3L);

        }
    }
}
