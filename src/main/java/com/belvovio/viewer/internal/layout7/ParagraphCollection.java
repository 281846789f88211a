/*
 * A typed view over a parent's child nodes of type 8, the type that Cell reports. The untyped
 * nodeAt and toArray are routed to the Cell-typed versions.
 */
package com.belvovio.viewer.internal.layout7;

public class ParagraphCollection extends NodeCollection<Cell> {
    ParagraphCollection(CompositeNode parent) {
        super(parent, 8, false);
    }

    public Cell getParagraphAt(int index) {
        return (Cell) super.nodeAt(index);
    }

    public Cell[] getParagraphArray() {
        return (Cell[]) toList().toArray(new Cell[0]);
    }
    
    @Override
    public Node2[] toArray() {
        return getParagraphArray();
    }
    
    @Override
    public Node2 nodeAt(int index) {
        return getParagraphAt(index);
    }
}
