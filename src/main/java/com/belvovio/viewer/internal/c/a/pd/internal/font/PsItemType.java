/*
 * Defines four integer item kinds and registers their names with EnumBase under the same numeric
 * values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class PsItemType extends EnumBase {
    public static final int UNDEFINED = 0;
    public static final int AUTO_FILL_INSTRUCTION = 1;
    public static final int ENCODING_ITEM = 2;
    public static final int PS_PROCEDURE_ITEM = 3;

    private PsItemType() {
    }

    static {
        register(new EnumBase.EnumBuilder(PsItemType.class, Integer.class) {
            {
                // Each registered value must equal its constant above, because the names and the
                // ints are kept separately.
                add("Undefined", 0L);
                add("AutoFillInstruction", 1L);
                add("EncodingItem", 2L);
                add("PSProcedureItem", 3L);
            }
        });
    }
}
