/*
 * Lists int codes 0 to 13 for PDF/A, plain PDF version and PDF/X compliance levels, and registers
 * name-value pairs with EnumBase when the class loads. The private constructor means the class is
 * never instantiated from outside, so callers use the constants as plain ints.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

public final class PdfComplianceLevel extends com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase
{
    /**
            * PDF-A 1A.
 */
    public static final int PDF_A_1A = 0;
    /**
            * PDF-A 1B.
 */
    public static final int PDF_A_1B = 1;
    /**
            * PDF-A 2A.
 */
    public static final int PDF_A_2A = 2;
    public static final int PDF_A_2A_Variant = 3;
    /**
            * PDF-A 2B.
 */
    public static final int PDF_A_2B = 4;
    /**
            * PDF-A 3B.
 */
    public static final int PDF_A_3B = 5;
    public static final int PDF_A_3B_Variant = 6;
    /**
     * The version constants are registered below under lowercase v_ names such as v_1_3, which
     * differ from their Java field names.
     */
    public static final int V1_3 = 7;
    /**
            * PDF 1.4.
 */
    public static final int V1_4 = 8;
    /**
            * PDF 1.5.
 */
    public static final int V1_5 = 9;
    /**
            * PDF 1.6.
 */
    public static final int V1_6 = 10;
    /**
            * PDF 1.7.
 */
    public static final int V1_7 = 11;
    /**
            * PDF-X1A.
 */
    public static final int PDF_X_1A = 12;
    public static final int PDF_X_3 = 13;

    private PdfComplianceLevel() {
    }

    static
    {
        // The anonymous EnumBuilder subclass adds its constants in an instance initializer, so all
        // fourteen pairs exist before register receives the builder.
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.register(new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.EnumBuilder(PdfComplianceLevel.class,
                Integer.class)
        {
            {
                addConstant("PDF_A_1A", (long) PDF_A_1A);
                addConstant("PDF_A_1B", (long) PDF_A_1B);
                addConstant("PDF_A_2A", (long) PDF_A_2A);
                addConstant("PDF_A_2A", (long) PDF_A_2A_Variant);
                addConstant("PDF_A_2B", (long) PDF_A_2B);
                addConstant("PDF_A_3B", (long) PDF_A_3B);
                addConstant("PDF_A_3B", (long) PDF_A_3B_Variant);
                addConstant("v_1_3", (long) V1_3);
                addConstant("v_1_4", (long) V1_4);
                addConstant("v_1_5", (long) V1_5);
                addConstant("v_1_6", (long) V1_6);
                addConstant("v_1_7", (long) V1_7);
                addConstant("PDF_X_1A", (long) PDF_X_1A);
                addConstant("PDF_X_3", (long) PDF_X_3);
            }
        });
    }
}
