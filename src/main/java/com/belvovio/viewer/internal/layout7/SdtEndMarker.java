/*
 * Leaf node of type 30 that closes an inline structured range; its id must equal the paired start
 * marker's id, because findEndMarker matches end markers by id alone.
 */
package com.belvovio.viewer.internal.layout7;

public class SdtEndMarker extends Node2 {

    private int id;

    public SdtEndMarker(DocumentModel document, int id) {
        super(document);
        this.id = id;
    }

    @Override
    public int getNodeType() {
        return 30;
    }

    @Override
    public boolean accept(NodeVisitor3 visitor) throws Exception {
        return continueVisit(visitor.visitSdtEndMarker(this));
    }

    public int getId() {
        return id;
    }

    final void setId(int value) {
        id = value;
    }
}
