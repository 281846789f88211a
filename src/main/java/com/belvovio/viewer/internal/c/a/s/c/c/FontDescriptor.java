/*
 * Holds a font's name and full name, which have no setters and so stay fixed after construction,
 * along with a font program, an embedded flag and a header that callers assign later through
 * setters.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

public class FontDescriptor {
    // Fields
    private String fontName;
    private String fullName;
    // Properties

    public final FontProgram getProgram() {
        return program;
    }

    public final void setProgram(FontProgram value) {
        program = value;
    }

    private FontProgram program;


    /**
     * False until setEmbedded is called.
     */
    public final boolean isEmbedded() {
        return embedded;
    }

    public final void setEmbedded(boolean value) {
        embedded = value;
    }

    private boolean embedded;


    public final FontHeader getHeader() {
        return header;
    }

    public final void setHeader(FontHeader value) {
        header = value;
    }

    private FontHeader header;


    public final String getFontName() {
        return fontName;
    }


    public final String getFullName() {
        return fullName;
    }

    // Constructors
    public FontDescriptor(String fontName, String fullName) {
        this.fontName = fontName;
        this.fullName = fullName;
        this.header = header;
    }

}
