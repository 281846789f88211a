/*
 * Named NodeGroup whose output is only its children's; applyPrefixes does nothing, so prefixes are
 * neither applied nor passed down.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Iterator;

class VisitorNode extends NodeGroup {
    VisitorNode(String name) {
        this.name = name;
    }

    @Override
    void applyPrefixes(String[] prefixes) {
    }

    // Writes every child node in order.
    @Override
    void writeNode(StreamWriter2 writer) throws Exception {
        // Every child must be a NodeGroup, or the cast throws.
        Iterator iterator = children.iterator();
        while (iterator.hasNext()) {
            ((NodeGroup) iterator.next()).writeNode(writer);
        }
    }
}
