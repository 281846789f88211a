package com.belvovio.viewer.internal.pdf;

/**
 * Specifies a PDF conformance level.
 */
public enum PdfStandard {
    /**
     * The PDF/A 1A
     */
    PDF_A_1A(0),
    /**
     * The PDF/A 1B
     */
    PDF_A_1B(1),
    /**
     * The PDF/A 2A
     */
    PDF_A_2A(2),
    /**
     * The PDF/A 3A
     */
    PDF_A_3A(3),
    /**
     * The PDF/A 2B
     */
    PDF_A_2B(4),
    /**
     * The PDF/A 2U
     */
    PDF_A_2U(5),
    /**
     * The PDF/A 3B
     */
    PDF_A_3B(6),
    /**
     * The PDF/A 3U
     */
    PDF_A_3U(7),
    /**
     * The PDF 1.0
     */
    v_1_0(8),
    /**
     * The PDF 1.1
     */
    v_1_1(9),
    /**
     * The PDF 1.2
     */
    v_1_2(10),
    /**
     * The PDF 1.3
     */
    v_1_3(11),
    /**
     * The PDF 1.4
     */
    v_1_4(12),
    /**
     * The PDF 1.5
     */
    v_1_5(14),
    /**
     * The PDF 1.6
     */
    v_1_6(14),
    /**
     * The PDF 1.7
     */
    v_1_7(15),
    /**
     * The PDF 2.0
     */
    v_2_0(16),
    /**
     * The PDF/UA-1 (PDF/Universal Accessibility)
     */
    PDF_UA_1(17),
    /**
     * The PDF/X-1a:2001
     */
    PDF_X_1A_2001(18),
    /**
     * The PDF/X-1a
     */
    PDF_X_1A(19),
    /**
     * The PDF/X-3
     */
    PDF_X_3(20),
    /**
     * The ZUGFeRD is a Hybrid XML/PDF invoice format.
     */
    ZUGFeRD(21);

    /// <summary>Returns a copy of all values.</summary>
    public static PdfStandard[] copyValues() {
        // Each call returns a new array, so callers may modify it freely.
        return values().clone();
    }
    
    private final int value;
    
    /**
     * The numeric values do not follow conformance levels: PDF_A_3A is 3 while PDF_A_2B is 4.
     * Don't compare values to rank standards.
     */
    private PdfStandard(int value) {
        this.value = value;
    }
}
