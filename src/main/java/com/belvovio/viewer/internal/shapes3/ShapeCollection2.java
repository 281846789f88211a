/*
 * Presents a DiagramConnections source as an enumerable list of ListPosition wrappers. The
 * constructor wraps every connection already in the source. add appends to both the wrapper list
 * and the source, so the two stay parallel. Iteration covers only the wrapper list.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.Connection;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramConnections;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import java.util.Iterator;

class ShapeCollection2 implements Enumerable<ListPosition>
{
    private final DiagramConnections source;
    private final ItemList<ListPosition> items;

    public ShapeCollection2(DiagramConnections source)
    {
        this.source = source;
        Connection[] sourceConnections = source.getConnections();
        // The list capacity is sized to the source's current connection count.
        this.items = new ItemList<ListPosition>(sourceConnections.length);
        for (Connection connection : sourceConnections)
        {
            items.addItem(new ListPosition(connection));
        }
    }

    public final void add(ListPosition item)
    {
        items.addItem(item);
        // The connection unwrapped from the item is added to the source so that the source and the
        // wrapper list grow together.
        source.addConnection(ListPosition.unwrap(item));
    }

    /**
     * Builds a position for index, assigns its column index from point and its row index from
     * column (passing this collection), sets its layout id to type, then appends it to both lists
     * through add.
     */
    final ListPosition addNew(
        int index,
        SmartArtShape point,
        SmartArtShape column,
        String type)
    {
        ListPosition position = new ListPosition(index);
        position.assignColumnIndex(point, this);
        position.assignRowIndex(column, this);
        position.setLayoutId(type);
        add(position);
        return position;
    }

    @Override
    public final EntryCollection<ListPosition> openIterator()
    {
        return items.getItemIterator();
    }

    /**
     * Both iterateNodes and iterator delegate to openIterator, so all three walk the same wrapper
     * list.
     */
    @Override
    public ItemCollection iterateNodes()
    {
        return openIterator();
    }

    @Override
    public Iterator iterator()
    {
        return openIterator();
    }
}
