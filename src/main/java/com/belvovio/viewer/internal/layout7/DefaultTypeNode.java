/*
 * Token node over markdown text at a position whose type code is always 0.
 */
package com.belvovio.viewer.internal.layout7;

final class DefaultTypeNode extends BaseTokenNode {
    public DefaultTypeNode(MarkdownText text, int position) {
        super(text, position);
    }

    @Override
    final int getType() {
        return 0;
    }
}
