/*
 * Lists the target formats, each tagged with an integer code equal to its position, 0 through 17.
 */
package com.belvovio.viewer.internal.pdf;

public enum DocumentFormat {
    
    CGM(0),
    
    HTML(1),
    
    EPUB(2),
    
    XML(3),
    
    XSLFO(4),
    
    PCL(5),
        
    XPS(6),
        
    TEX(7),
    
    SVG(8),
    
    MHT(9),
    
    PS(10),
    
    MD(11),
    
    TXT(12),
    
    APS(13),
    
    PDFXML(14),
    
    OFD(15),
    
    DJVU(16),
    
    CDR(17);
    
    private final int code;
    
    public static DocumentFormat[] getAll() {
        // Clones the array from values(), so callers get their own copy to change.
        return values().clone();
    }
    
    private DocumentFormat(int code) {
        this.code = code;
    }
}
