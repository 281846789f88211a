/*
 * A field node processor of kind 7 that turns every whitespace character into a plain space as
 * text is appended. It refuses to replace skippable nodes and NodeList4 nodes.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;

class SpaceNormalizingWriter extends FieldNodeProcessor {
    SpaceNormalizingWriter(ContentRange2 document) {
        super(document, 7);
    }

    @Override // com.belvovio.viewer.internal.layout7.FieldNodeProcessor
    protected boolean canReplace(Node2 parent, Node2 node) {
        return (NodeHelper.isSkippable(node) || (node instanceof NodeList4)) ? false : true;
    }

    @Override // com.belvovio.viewer.internal.layout7.FieldNodeProcessor
    protected StringBuilder appendChar(StringBuilder result, char ch, int index) {
        // For example, a tab reaches the base appendChar as ' ', and characters that are not
        // whitespace pass through unchanged.
        if (ListUtil.isWhitespace(ch)) {
            ch = ' ';
        }
        return super.appendChar(result, ch, index);
    }

    @Override // com.belvovio.viewer.internal.layout7.FieldNodeProcessor
    protected ShapeTextBuilder appendCasedChar(ShapeTextBuilder result, CasedChar ce, int index) {
        return super.appendCasedChar(result, ce, index);
    }
}
