/*
 * Int constants for the compliance level, PDF 1.5, PDF/A-1a or PDF/A-1b, registered with EnumBase
 * under string names by the static initializer. Because the constructor is private, the class is
 * never instantiated.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class PdfComplianceLevel extends EnumBase {

    public static final int PDF_15 = 0;

    public static final int PDF_A1A = 1;

    public static final int PDF_A1B = 2;

    static {
        EnumBase.register(new ComplianceLevelValues());
    }
    
    private PdfComplianceLevel() {
    }
    
    private static final class ComplianceLevelValues extends EnumBase.PlainEnumInfo {
        ComplianceLevelValues() {
            super(PdfComplianceLevel.class, Integer.class);
            // The registered long values must stay equal to the int constants above.
            addConstant("Pdf15", 0L);
            addConstant("PdfA1a", 1L);
            addConstant("PdfA1b", 2L);
        }
    }
}
