/*
 * Holds the comments attached to one cell, identified by a row and column fixed at construction,
 * with a back-reference to the owning CellCollection2.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.model.shapes.system.lang.collections.ListUtils;

public class CellComments extends ItemList6
{
    private CellCollection2 owner;

    private int row;

    private int column;

    CellComments(CellCollection2 owner, int row, int column)
    {
        this.owner = owner;
        this.row = row;
        this.column = column;
    }

    public int getRow()
    {
        return this.row;
    }

    public int getColumn()
    {
        return this.column;
    }

    public Comment3 getComment(int index)
    {
        return (Comment3) this.items.get(index);
    }

    int addComment(Comment3 comment)
    {
        // Comments are appended without a duplicate check, so the returned index is always the
        // last position.
        ListUtils.addItem(this.items, comment);
        return this.getCount() - 1;
    }

    @Override
    public Object get(int index)
    {
        return this.getComment(index);
    }
}
