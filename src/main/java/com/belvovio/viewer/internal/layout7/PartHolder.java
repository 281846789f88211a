/*
 * Holds a content value and a relationships value, set and read independently; each is null until
 * set.
 */
package com.belvovio.viewer.internal.layout7;

final class PartHolder {
    private Shape3dModel relationships;
    private WidthHolder content;

    final WidthHolder getContent() {
        return content;
    }

    final void setContent(final WidthHolder value) {
        content = value;
    }

    final Shape3dModel getRelationships() {
        return relationships;
    }

    final void setRelationships(final Shape3dModel value) {
        relationships = value;
    }
}
