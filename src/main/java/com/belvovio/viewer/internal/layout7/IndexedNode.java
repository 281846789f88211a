/*
 * Pairs a TextCursor2 with an int index; both are set in the constructor and are only read
 * afterwards.
 */
package com.belvovio.viewer.internal.layout7;

final class IndexedNode
{
    private TextCursor2 node;
    private int index;
    
    IndexedNode(final TextCursor2 node, final int index) {
        this.node = node;
        this.index = index;
    }
    
    final TextCursor2 getNode() {
        return this.node;
    }
    
    final int getIndex() {
        return this.index;
    }
}
