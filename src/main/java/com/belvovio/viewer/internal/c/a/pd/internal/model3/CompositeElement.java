/*
 * Renders a node's children in order to a RenderListener, first passing its depth and any stored
 * rectangle maps and finally signalling onDocumentEnd. collectResources hands the same one-element
 * arrays to every child in turn, so each child sees what earlier siblings left in them. release
 * simply forwards to dispose.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model3;

import com.belvovio.viewer.internal.c.a.pd.internal.document.ThreadContext;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.listeners.RenderListener;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * A composite node that renders its children in order.
 */
public class CompositeElement extends Node2 {
    
    /**
     * accept forwards these maps only when they are non-null and non-empty.
     */
    private Map<Integer, LinkedList<Rectangle2>> rectangles = null;
    private Map<Integer, Map<Destination2, Rectangle2>> destinationRects = null;
    private int depth;
    
    public int getDepth() {
        return depth;
    }
    
    public void setDepth(int depth) {
        this.depth = depth;
    }
    
    @Override
    public void accept(RenderListener renderer) {
        if (ThreadContext.getInstance().getSettings().getPageLayout() == 1) {
            // Resources are collected here, but the results are not used further.
            Destination2[] internalDestinations = {null};
            PropertyMap[] internalProperties = {null};    
            collectResources(internalDestinations, internalProperties);
            Destination2 internalDestination = internalDestinations[0];
            PropertyMap internalProperty = internalProperties[0];
        }

        // The depth is set before any child callback, so children render under it.
        renderer.setDepth(depth);
        
        if (rectangles != null && rectangles.size() > 0)
            renderer.onRectangles(rectangles);
        
        if (destinationRects != null && destinationRects.size() > 0)
            renderer.onDestinationRects(destinationRects);

        Iterator<Node2> i = iterator();
        while (i.hasNext()) {
            i.next().accept(renderer);
        }
        // onDocumentEnd is sent after all children, even when there are none.
        renderer.onDocumentEnd();
    }

    public void acceptLastChild(RenderListener renderer) {
        getChild(childCount() - 1).accept(renderer);
    }
    
    /**
     * The arrays act as in/out slots shared across the whole subtree.
     */
    @Override
    public void collectResources(Destination2[] destination, PropertyMap[] properties) {
        Iterator<Node2> i = iterator();
        while (i.hasNext()) {
            i.next().collectResources(destination, properties);
        }
    }
    
    /**
     * Invoked to clear resources associated with the composite when finished
     * with the composite.
     */
    public void release() {
        dispose();
    }
}
