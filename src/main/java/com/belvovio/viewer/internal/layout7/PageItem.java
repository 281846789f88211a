package com.belvovio.viewer.internal.layout7;

/// <summary>
/// Represents a typed collection of <see cref="ColumnNode2"/> nodes.
/// </summary>
///
public class PageItem extends DataFormat<ColumnNode2> {
    /// <summary>
    /// Initializes a new instance of this class.
    /// </summary>
    ///
    /// <param name="parent">Collection parent node.</param>
    PageItem(CompositeNode parent) {
        // Node type 2 matches ColumnNode2.getNodeType, so the collection holds only those nodes.
        super(parent, 2, false);
    }

    /// <summary>
    /// Returns the node at the given index of the collection.
    /// </summary>
    ///
    /// <param name="index">A node index in the collection.</param>
    public ColumnNode2 getColumnNode(int index) {
        return (ColumnNode2) super.nodeAt(index);
    }

    /// <summary>
    /// Copies all items of the collection into an array.
    /// </summary>
    ///
    /// <returns>A <see cref="ColumnNode2"/> array containing all items from the collection.</returns>
    public ColumnNode2[] toColumnArray() {
        // The zero-length array makes toArray return a ColumnNode2[] of the right size, so the
        // cast holds.
        return (ColumnNode2[]) toList().toArray(new ColumnNode2[0]);
    }

    @Override
    public Node2[] toArray() {
        // Both untyped accessors delegate to their typed versions and return the same results.
        return toColumnArray();
    }

    /// <summary>
    /// Returns the node at the given index of the collection.
    /// </summary>
    ///
    /// <param name="index">A node index in the collection.</param>
    @Override
    public Node2 nodeAt(int index) {
        return getColumnNode(index);
    }
}
