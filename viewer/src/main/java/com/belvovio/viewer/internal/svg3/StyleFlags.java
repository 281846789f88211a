/*
 * Mutable holder for bold, italic and underline switches, each false at creation, plus an Encoder2
 * reference that stays null until setEncoder is called.
 */
package com.belvovio.viewer.internal.svg3;

public class StyleFlags
{
    private boolean bold = false;
    private boolean italic = false;
    private boolean underline = false;
    private Encoder2 encoder;
    
    public boolean getBold() {
        return this.bold;
    }
    
    public void setBold(final boolean bold) {
        this.bold = bold;
    }
    
    public boolean getItalic() {
        return this.italic;
    }
    
    public void setItalic(final boolean italic) {
        this.italic = italic;
    }
    
    public boolean getUnderline() {
        return this.underline;
    }
    
    public Encoder2 getEncoder() {
        return this.encoder;
    }
    
    public void setEncoder(final Encoder2 value) {
        this.encoder = value;
    }
}
