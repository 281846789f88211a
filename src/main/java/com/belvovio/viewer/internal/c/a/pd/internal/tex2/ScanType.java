/*
 * Registers seven scan kinds with EnumBase under the names Int through Mark, with values 0 to 6.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class ScanType extends EnumBase {
    public static final int intKind = 0;
    public static final int dimenKind = 1;
    public static final int glueKind = 2;
    public static final int muKind = 3;
    public static final int markKind = 6;
    public static final int identKind = 4;
    /**
     * Has the same value as identKind, so the two are interchangeable; the registered names map 4
     * only to Ident.
     */
    public static final int identAlias = 4;
    public static final int tokKind = 5;

    private ScanType() {
    }

    static {
        EnumBase.register(new EnumBase.EnumBuilder(ScanType.class, Integer.class) {
            {
                this.addMember("Int", 0L);
                this.addMember("Dimen", 1L);
                this.addMember("Glue", 2L);
                this.addMember("Mu", 3L);
                this.addMember("Ident", 4L);
                this.addMember("Tok", 5L);
                this.addMember("Mark", 6L);
            }
        });
    }
}
