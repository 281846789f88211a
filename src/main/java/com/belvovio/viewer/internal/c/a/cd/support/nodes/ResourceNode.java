/*
 * Base for nodes built from serialized elements, where a subclass instance acts as a prototype.
 * tryCreateNode asks it for a new node and keeps that node only when the element's name matches
 * getNodeType. It then stores the element as the node's context, turns child elements into child
 * nodes through ParserRegistry and calls initialize. The attribute parsers from getResolvers are
 * put in a map keyed by parser name on first use.
 */
package com.belvovio.viewer.internal.c.a.cd.support.nodes;

import com.belvovio.viewer.internal.c.a.cd.support.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.dwfxps.attributes.AttributeParser;
import com.belvovio.viewer.internal.dwfxps.drawing.ParserRegistry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public abstract class ResourceNode extends VisualNode {
    private Dictionary2<String, AttributeParser> resourceMap;
    private Element2 context;

    protected ResourceNode() {
        super();
    }

    protected ResourceNode(VisualNode parent) {
        super(parent);
    }

    abstract String getNodeType();

    final Dictionary2<String, AttributeParser> getResolverMap() {
        // Filled on first call rather than in a constructor, because subclass field initializers
        // such as their resolver arrays run only after this class's constructor. A null array
        // gives an empty map.
        if (resourceMap == null) {
            this.resourceMap = new Dictionary2<>();
            if (getResolvers() != null) {
                for (AttributeParser element : getResolvers())
                    resourceMap.addItem(element.getName(), element);
            }
        }
        return resourceMap;
    }

    final Element2 getContext() {
        return context;
    }

    final void setContext(Element2 value) {
        context = value;
    }

    protected abstract AttributeParser[] getResolvers();

    /**
     * The result goes out through node[0], which is set to null first, so callers see null
     * whenever false is returned. Example: an element named "Object_Node" given to an ObjectNode
     * prototype yields a new ObjectNode, while the same element given to a RenditionSyncNode
     * prototype fails the name check.
     */
    public final boolean tryCreateNode(Element2 element, VisualNode parent, ResourceNode[] node) {
        node[0] = null;
        if (!(element != null)) {
            return false;
        }
        // A node is created even when the name then fails to match; in that case it is discarded.
        node[0] = createNode(parent);
        if (!(Strings.areEqual(element.getName(), node[0].getNodeType()))) {
            node[0] = null;
            return false;
        }
        // The context is set before children are parsed and before initialize runs, so the new
        // node can already return the element from getContext by then.
        node[0].setContext(element);
        if (element.hasChildren()) {
            node[0].addChildren(element);
        }
        node[0].initialize();
        return true;
    }

    abstract ResourceNode createNode(VisualNode parent);

    final void addChildren(Element2 element) {
        if (element == null) {
            return;
        }
        Iterator iterator = element.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                // Children that are not elements are skipped, as are those for which
                // ParserRegistry returns no node.
                Element2 child = TypeHelper.as(iterator.next(), Element2.class);
                if (child == null) {
                    continue;
                }
                VisualNode childNode = ParserRegistry.findParser(child, this);
                if (childNode != null) {
                    addChild(childNode);
                }
            }
        } finally {
            // release the child iterator when it holds resources
            if (TypeHelper.as(iterator, Disposable.class) != null) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Hook run after the context and children are in place; it does nothing by default.
     */
    protected void initialize() {
    }
}
