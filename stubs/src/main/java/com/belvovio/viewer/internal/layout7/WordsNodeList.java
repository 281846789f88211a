// Stand-in for an absent class of the bundled engine: a live list of document nodes selected by node type.
package com.belvovio.viewer.internal.layout7;

import java.util.List;

/**
 * Nodes of one type collected from a document; clearing it removes the nodes from the document.
 *
 * @param <T> node type
 */
public class WordsNodeList<T> extends NodeCollection<T>
{
    WordsNodeList(final List<T> nodes)
    {
        super(nodes);
    }
}
