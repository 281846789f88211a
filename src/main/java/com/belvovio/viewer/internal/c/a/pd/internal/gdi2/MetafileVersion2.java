/*
 * Registers two short version codes, 0x0100 (256) and 0x0300 (768), with EnumBase when the class
 * initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class MetafileVersion2 extends EnumBase {

    private MetafileVersion2() {
    }

    static {
        EnumBase.register(new MetafileVersionConstants());
    }

    public static final short version100 = 0x0100;

    public static final short version300 = 0x0300;

    private static final class MetafileVersionConstants extends ConstantEnumBuilder {

        MetafileVersionConstants() {
            // The registered names are independent strings; keep them and the values in step with
            // the fields.
            super(MetafileVersion2.class, Short.class);
            addConstant("METAVERSION100", 0x0100L);
            addConstant("METAVERSION300", 0x0300L);
        }
    }

}
