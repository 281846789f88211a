// Stand-in for an absent class of the bundled engine: a node of the word-processing document model built by the stand-ins from POI, the JDK's RTF kit and jsoup.
package com.belvovio.viewer.internal.layout7;

import java.util.List;

/**
 * A node of a loaded document: it knows its node type and the list that holds it.
 */
public class WordsNode
{
    private final int nodeType;
    List<WordsNode> owner;

    protected WordsNode(final int nodeType)
    {
        this.nodeType = nodeType;
    }

    /**
     * Gets the node type (2 section, 8 paragraph, 5 table, 18 shape, 19 comment, 21 image).
     */
    public int getNodeType()
    {
        return this.nodeType;
    }

    /**
     * Removes this node from the document.
     */
    public void remove()
    {
        if (this.owner != null)
        {
            this.owner.remove(this);
            this.owner = null;
        }
    }

    /**
     * Copies this node for a cloned document.
     */
    WordsNode copyNode()
    {
        return this;
    }
}
