/*
 * Write-only holder for a font's name strings, vertical metrics and italic flag; only setters are
 * shown, and each stores its argument unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * Package-private, so only code in this package can use it.
 */
class FontMetrics2 {
    
    private String fontName;
    private String family;
    private String subfamily;
    private String version;
    private String postScriptName;
    private double ascent;
    private boolean italic;
    private double descent;
    private double lineGap;
    
    public final void setFontName(String value) {
        fontName = value;
    }
    
    public final void setFamily(String value) {
        family = value;
    }
    
    public final void setSubfamily(String value) {
        subfamily = value;
    }
    
    public final void setVersion(String value) {
        version = value;
    }
    
    public final void setPostScriptName(String value) {
        postScriptName = value;
    }
    
    public final void setAscent(double value) {
        ascent = value;
    }
    
    public final void setItalic(boolean value) {
        italic = value;
    }
    
    public final void setDescent(double value) {
        descent = value;
    }
    
    public final void setLineGap(double value) {
        lineGap = value;
    }
}
