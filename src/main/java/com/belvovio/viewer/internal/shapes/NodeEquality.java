/*
 * A ContainerNode whose equality accepts only NodeEquality instances and otherwise relies entirely
 * on the base comparison.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.Casts;

public class NodeEquality extends ContainerNode {

    NodeEquality(Workbook2 workbookModel, ContainerNode node, int hashValue) {
        super(workbookModel, node, hashValue);
    }

    @Override
    public boolean equals(Object obj) {
        // Any other type casts to null and compares unequal.
        NodeEquality node = Casts.tryCast(obj, NodeEquality.class);
        if (node == null)
            return false;
        if (super.equals(node))
            return true;
        return false;
    }
}
