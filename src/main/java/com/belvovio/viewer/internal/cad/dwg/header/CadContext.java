/*
 * Bundles the state kept while a drawing is loaded: the header settings given to the constructor,
 * a document that starts as a fresh empty CadDocument and can be replaced, and version,
 * dimension-flag and handle values stored through setters.
 */
package com.belvovio.viewer.internal.cad.dwg.header;

public class CadContext extends CadRecord {
    /**
     * Built at construction, so getDocument returns a usable document unless setDocument is later
     * given null.
     */
    private CadDocument document = new CadDocument();
    private DrawingHeader settings;
    private int version;
    private short dimFlags;
    private int maxHandle;
    private int nextHandle;

    public CadContext(DrawingHeader settings) {
        this.settings = settings;
    }

    public DrawingHeader getSettings() {
        return settings;
    }

    public void setVersion(int value) {
        version = value;
    }

    public short getDimFlags() {
        return dimFlags;
    }

    public void setDimFlags(short value) {
        dimFlags = value;
    }

    public void setMaxHandle(int value) {
        maxHandle = value;
    }

    public void setNextHandle(int value) {
        nextHandle = value;
    }

    public CadDocument getDocument() {
        return document;
    }

    public void setDocument(CadDocument value) {
        this.document = value;
    }
}
