/*
 * Integer constants grouping structure element kinds, registered with EnumBase under matching
 * names so that values and names can be looked up from each other. The private constructor means
 * no instances are made.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.structtree;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class StructureElementType extends EnumBase {
    public static final int Unknown = 0;
    public static final int GroupingElements = 1;
    public static final int BLSEs = 2;
    public static final int ILSEs = 3;
    public static final int IllustrationElements = 4;

    static {
        EnumBase.register(new EnumBase.EnumBuilder(StructureElementType.class, Integer.class) {
            {
                // Each registered value must equal the constant of the same name above.
                addValue("Unknown", 0L);
                addValue("GroupingElements", 1L);
                addValue("BLSEs", 2L);
                addValue("ILSEs", 3L);
                addValue("IllustrationElements", 4L);
            }
        });
    }

    private StructureElementType() {
    }
}
