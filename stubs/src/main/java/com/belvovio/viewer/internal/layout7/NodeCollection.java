// Stand-in for an absent class of the bundled engine: a live list of document nodes selected by node type.
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Nodes collected from a document. Clearing removes every node from the document.
 *
 * @param <T> node type
 */
public class NodeCollection<T> implements Iterable<T>
{
    private final List<T> nodes;

    NodeCollection(final List<T> nodes)
    {
        this.nodes = new ArrayList<>(nodes);
    }

    /**
     * Removes all the nodes from the document.
     */
    public void clear()
    {
        for (T node : this.nodes)
        {
            if (node instanceof WordsNode)
            {
                ((WordsNode) node).remove();
            }
        }
        this.nodes.clear();
    }

    @Override
    public Iterator<T> iterator()
    {
        return this.nodes.iterator();
    }
}
