/*
 * Loads a DWFx resource document and indexes its resource nodes by rendition key. getResources
 * walks each top-level element and asks ParserRegistry for a node. Nodes that carry a rendition
 * key are stored. For any other element the walk descends into its children. Results go into one
 * dictionary that is created once and filled again on each getResources call.
 */
package com.belvovio.viewer.internal.dwfxps.drawing;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.support.nodes.VisualNode;
import com.belvovio.viewer.internal.c.a.cd.support.rendition.RenditionKeyed;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.ConfigDocument;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Collect all CAD nodes from the DWFx Resource file.
 */
public class NamedResourceCollector {
    private ConfigDocument reader = new ConfigDocument();
    private Dictionary2<String, VisualNode> resources;

    /**
     * Initialize collector for the given stream.
     *
     * @param stm   The DWFx Resource.
     */
    public NamedResourceCollector(OutputSink stm) {
        this.reader.load(stm);
        this.resources = new Dictionary2();
    }

    /**
     * Retrieve CAD nodes from the root node.
     */
    public final Dictionary2<String, VisualNode> getResources() {
        if (this.reader == null)
        {
            return null;
        }
        // Only element children of the document are visited; other node kinds are skipped.
        for (int i = 0; i < this.reader.getChildNodes().getLength(); i++)
        {
            Element2 node = TypeHelper.tryCast(this.reader.getChildNodes().item(i), Element2.class);
            if (node != null)
            {
                collectNode(node);
            }
        }
        return this.resources;
    }

    private void collectNode(Element2 node)
    {
        VisualNode visualNode = ParserRegistry.findParser(node, null);
        RenditionKeyed renditionKeyedNode = TypeHelper.tryCast(visualNode, RenditionKeyed.class);
        if (renditionKeyedNode != null)
        {
            // Once a node is keyed, its element is not searched further, so resources nested
            // inside it are not collected separately.
            this.resources.addItem(renditionKeyedNode.getRenditionKey(), visualNode);
        }
        else
        {
            //Collect from the children node.
            for (int i = 0; i < node.getChildNodes().getLength(); i++)
            {
                // Descends recursively, so keyed nodes at any depth under unkeyed elements are
                // found.
                Element2 child = TypeHelper.tryCast(node.getChildNodes().item(i), Element2.class);
                if (child != null)
                {
                    collectNode(child);
                }
            }
        }
    }
}
