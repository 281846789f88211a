// Stand-in for an absent class of the bundled engine: how an XML document is written.
package com.belvovio.viewer.internal.dtd;

public class XmlWriterSettings {

    private boolean indent;
    private String indentChars = "  ";
    private String newLineChars = System.lineSeparator();
    private int newLineHandling;
    private Object encoding;
    private boolean omitXmlDeclaration;
    private int conformanceLevel;

    public boolean isIndent() {
        return this.indent;
    }

    public void setIndent(final boolean indent) {
        this.indent = indent;
    }

    public String getIndentChars() {
        return this.indentChars;
    }

    public void setIndentChars(final String chars) {
        this.indentChars = chars;
    }

    public String getNewLineChars() {
        return this.newLineChars;
    }

    public void setNewLineChars(final String chars) {
        this.newLineChars = chars;
    }

    public void setNewLineHandling(final int handling) {
        this.newLineHandling = handling;
    }

    /** Sets the encoding named in the declaration. */
    public void setEncoding(final Object encoding) {
        this.encoding = encoding;
    }

    public boolean isOmitXmlDeclaration() {
        return this.omitXmlDeclaration;
    }

    public void setOmitXmlDeclaration(final boolean omit) {
        this.omitXmlDeclaration = omit;
    }

    public void setConformanceLevel(final int level) {
        this.conformanceLevel = level;
    }
}
