/*
 * Defines three int constants and registers matching names with EnumBase in the static block,
 * mapping 0 to Name, 1 to Int and 2 to Real.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

/*package*/ final class PdfValueKind extends com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase {
    public static final int NAME =0;
    public static final int INT =1;
    public static final int REAL =2;

    static {
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.register(new
                                                                                          com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.EnumBuilder(
                PdfValueKind.class,
                java.lang.Integer.class) {
            {
                add("Name", 0L);
                add("Int", 1L);
                add("Real", 2L);
            }
        });}

    /**
     * Private, so the class is used only through its constants.
     */
    private PdfValueKind() {

    }
}
