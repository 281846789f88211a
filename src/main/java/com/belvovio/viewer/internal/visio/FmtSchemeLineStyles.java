/*
 * Collection node that reports its name as fmtSchemeLineStyles to its base.
 */
package com.belvovio.viewer.internal.visio;

class FmtSchemeLineStyles extends ShapeNodeCollection {

    FmtSchemeLineStyles(NamedNode node) {
        super(node);
    }

    @Override
    String getName() {
        return "fmtSchemeLineStyles";
    }
}
