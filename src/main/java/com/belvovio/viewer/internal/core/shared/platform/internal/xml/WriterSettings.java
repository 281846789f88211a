/*
 * Holds the options an XML writer reads: indentation, declaration, encoding, line breaks, quoting,
 * empty elements and a line counter. The constructor fills defaults through reset, copy makes a
 * field-by-field clone, and mergeFrom folds in some of another instance's settings. Most setters
 * store the value unchecked; only setNewLineChars rejects null.
 */
package com.belvovio.viewer.internal.core.shared.platform.internal.xml;

import com.belvovio.viewer.internal.core.shared.platform.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Environment2;

public final class WriterSettings implements Cloneable {

    private boolean indent;
    private boolean omitXmlDeclaration;
    /**
     * Kept separately from indentString; setting one does not update the other.
     */
    private int indentChars;
    private com.belvovio.viewer.internal.text.encodings.Encoding2 encoding;
    private boolean closeOutput;
    private String indentString;
    private String newLineChars;
    private boolean newLineOnAttributes;
    private int quoteChar;
    private boolean writeEmptyElements;
    private int maxLevel;
    /**
     * Not touched by reset, so it keeps any value set through setLineNumber.
     */
    private int lineNumber;

    public WriterSettings() {
        reset();
    }

    public WriterSettings copy() {
        // Object.clone copies fields shallowly, so the copy shares the same Encoding2 object with
        // this instance.
        return (WriterSettings) this.cloneSettings();
    }

    void mergeFrom(WriterSettings writerSettings) {
        // Boolean options combine with OR, so a true on either side wins. indentChars is taken
        // from the other instance only when this one is 0, and all other fields are left as they
        // are.
        this.setOmitXmlDeclaration(this.isOmitXmlDeclaration() | writerSettings.isOmitXmlDeclaration());
        this.setWriteEmptyElements(this.isWriteEmptyElements() | writerSettings.isWriteEmptyElements());
        if (this.getIndentChars() == 0) {
            this.setIndentChars(writerSettings.getIndentChars());
        }
    }

    public void reset() {
        this.indent = true;
        this.omitXmlDeclaration = false;
        this.indentChars = 2;
        // Defaults are indentation with two spaces, a written declaration, the default encoding,
        // the platform newline and output left open.
        this.encoding = com.belvovio.viewer.internal.text.encodings.Encoding2.getDefault();
        this.closeOutput = false;
        this.indentString = "  ";
        this.newLineChars = Environment2.newLine;
        this.newLineOnAttributes = false;
        this.quoteChar = 2;
        this.writeEmptyElements = false;
        // maxLevel has no setter, so it keeps this value, 3, for the life of the object.
        this.maxLevel = 3;
    }

    public boolean isIndent() {
        return this.indent;
    }

    public void setIndent(boolean value) {
        this.indent = value;
    }

    public boolean isOmitXmlDeclaration() {
        return this.omitXmlDeclaration;
    }

    public void setOmitXmlDeclaration(boolean value) {
        this.omitXmlDeclaration = value;
    }

    public int getIndentChars() {
        return this.indentChars;
    }

    public void setIndentChars(int value) {
        this.indentChars = value;
    }

    public com.belvovio.viewer.internal.text.encodings.Encoding2 getEncoding() {
        return this.encoding;
    }

    public void setEncoding(com.belvovio.viewer.internal.text.encodings.Encoding2 value) {
        this.encoding = value;
    }

    public boolean isCloseOutput() {
        return this.closeOutput;
    }

    public void setCloseOutput(boolean value) {
        this.closeOutput = value;
    }

    public String getIndentString() {
        return this.indentString;
    }

    public void setIndentString(String value) {
        this.indentString = value;
    }

    public String getNewLineChars() {
        return this.newLineChars;
    }

    public void setNewLineChars(String value) {
        // Null is rejected here, but an empty string is still accepted.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        this.newLineChars = value;
    }

    public boolean isNewLineOnAttributes() {
        return this.newLineOnAttributes;
    }

    public void setNewLineOnAttributes(boolean value) {
        this.newLineOnAttributes = value;
    }

    public int getQuoteChar() {
        return this.quoteChar;
    }

    public void setQuoteChar(int value) {
        this.quoteChar = value;
    }

    public boolean isWriteEmptyElements() {
        return this.writeEmptyElements;
    }

    public void setWriteEmptyElements(boolean value) {
        this.writeEmptyElements = value;
    }

    public int getMaxLevel() {
        return this.maxLevel;
    }

    int getLineNumber() {
        return this.lineNumber;
    }

    void setLineNumber(int value) {
        this.lineNumber = value;
    }

    protected Object cloneSettings() {
        try {
            // WriterSettings implements Cloneable, so this catch is not expected to run; it turns
            // the checked exception into an unchecked one.
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
