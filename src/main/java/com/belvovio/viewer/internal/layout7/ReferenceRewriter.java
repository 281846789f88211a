/*
 * Walks the nodes of a content range. For node types 21 and 28, each node's properties are
 * replaced with a copy of the document's run properties into which the node's own attributes are
 * remapped through idMap. Other node types are left as they are, and nothing happens when there is
 * no document.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.Iterator;

final class ReferenceRewriter implements ElementAction {
    private ShapeFrame document;
    private int[] idMap;

    ReferenceRewriter(ShapeFrame document, int[] idMap) {
        this.document = document;
        this.idMap = idMap;
    }

    @Override
    public final void accept(ContentRange2 range) {
        if (document == null) {
            return;
        }

        Iterator iterator = range.iterator();
        while (iterator.hasNext()) {
            Node2 node = (Node2) iterator.next();
            switch (node.getNodeType()) {
                case 21: {
                    ImageElement imageElement;
                    (imageElement = (ImageElement) node).setRunPropertiesInternal(
                            rewriteReference(imageElement.getRunPropertiesInternal()));
                    break;
                }

                case 28: {
                    StructuredDocumentTag tag;
                    (tag = (StructuredDocumentTag) node).setProperties(
                            rewriteReference(tag.getContent()));
                    break;
                }
            }
        }
    }

    private AttributeMap rewriteReference(AttributeMap attributes) {
        AttributeMap current;
        // remapIds writes into the result of copy(), not into the map the document returns
        // directly.
        AttributeMap copy = (AttributeMap) (current = document.getRunPropertiesInternal()).copy();
        attributes.remapIds(copy, idMap);
        return copy;
    }
}
