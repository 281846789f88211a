/*
 * Shape node collection that only fixes its reported name to fmtConnectorSchemeLineStyles.
 * Everything else comes from ShapeNodeCollection.
 */
package com.belvovio.viewer.internal.visio;

class ConnectorStyleCollection extends ShapeNodeCollection {
    ConnectorStyleCollection(NamedNode node) {
        super(node);
    }

    @Override
    String getName() {
        return "fmtConnectorSchemeLineStyles";
    }
}
