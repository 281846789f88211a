/*
 * Node loader whose collection name is reported as fontStyles.
 */
package com.belvovio.viewer.internal.visio;

class FontStylesNode extends FontStylesLoaderBase {
    FontStylesNode(NamedNode node) {
        super(node);
    }

    @Override
    String getCollectionName() {
        return "fontStyles";
    }
}
