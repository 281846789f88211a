/*
 * Holds XML writer settings on top of ExportContext: a one-space indent, the XML declaration
 * omitted by default, newline handling starting at CellArea.UNIT, an indent character count of 16
 * and formatId 513. Further flags are read through getters.
 */
package com.belvovio.viewer.internal.shapes;

public class XmlWriterOptions extends ExportContext {
    String indent = " ";
    boolean omitXmlDeclaration = true;
    /**
     * Records whether setOmitXmlDeclaration was called, so callers can tell an explicit value from
     * the default true.
     */
    boolean omitXmlDeclarationSet;
    boolean newLineOnAttributes = false;
    int[] namespaceIndexes;
    int indentChars;
    private CellArea newLineHandling;
    boolean writeEmptyElements;
    int depth;
    boolean checkCharacters;
    boolean closeOutput;
    boolean conformanceChecks;

    public XmlWriterOptions() {
        this.newLineHandling = CellArea.UNIT;
        this.indentChars = 16;
        this.formatId = 513;
    }

    public boolean isWriteEmptyElements() {
        return this.writeEmptyElements;
    }

    public int[] getNamespaceIndexes() {
        return this.namespaceIndexes;
    }

    public CellArea getNewLineHandling() {
        return this.newLineHandling;
    }

    /**
     * Sets both the value and the marker showing it was set explicitly.
     */
    public void setOmitXmlDeclaration(boolean omitXmlDeclaration) {
        this.omitXmlDeclarationSet = true;
        this.omitXmlDeclaration = omitXmlDeclaration;
    }

    public boolean isNewLineOnAttributes() {
        return newLineOnAttributes;
    }

    public String getIndent() {
        return indent;
    }

    public boolean isCheckCharacters() {
        return checkCharacters;
    }

    public boolean isCloseOutput() {
        return closeOutput;
    }

    public boolean isConformanceChecks() {
        return conformanceChecks;
    }
}
