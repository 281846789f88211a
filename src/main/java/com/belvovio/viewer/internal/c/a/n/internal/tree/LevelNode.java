/*
 * A tree node that renders its children between renderer.beginLevel and endLevel, first handing
 * the renderer its runs and run attributes when those maps hold entries. The level number comes
 * from setLevel and stays 0 if setLevel is never called.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tree;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ConnectionState;
import com.belvovio.viewer.internal.render4.RenderContext2;
import com.belvovio.viewer.internal.c.a.n.internal.rendering3.Renderer;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class LevelNode extends TreeNode
{
    /**
     * Both maps start null and reach the renderer only when they are non-null and non-empty.
     */
    private Map<Integer, LinkedList<Rectangle2>> runs;
    private Map<Integer, Map<ConnectionState, Rectangle2>> runAttributes;
    private int level;
    
    public LevelNode() {
        super();
        this.runs = null;
        this.runAttributes = null;
    }
    
    public void setLevel(final int level) {
        this.level = level;
    }
    
    @Override
    public void render(final Renderer renderer) {
        // In mode 1, collect runs over the subtree before rendering, starting from single-slot
        // arrays that hold null.
        if (RenderContext2.getInstance().getOptions().getMode() == 1) {
            final ConnectionState[] states = { null };
            final AttributeMap[] maps = { null };
            this.collect(states, maps);
            final ConnectionState connectionState = states[0];
            final AttributeMap attributeMap = maps[0];
        }
        renderer.beginLevel(this.level);
        if (this.runs != null && this.runs.size() > 0) {
            renderer.setRuns(this.runs);
        }
        if (this.runAttributes != null && this.runAttributes.size() > 0) {
            renderer.setRunAttributes(this.runAttributes);
        }
        final Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            ((TreeNode) iterator.next()).render(renderer);
        }
        renderer.endLevel();
    }
    
    @Override
    public void collect(final ConnectionState[] states, final AttributeMap[] maps) {
        final Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            ((TreeNode) iterator.next()).collect(states, maps);
        }
    }
    
    /**
     * Public entry to the package-private dispose, which disposes the children and clears the
     * attributes, running only the first time it is called.
     */
    public void release() {
        this.dispose();
    }
}
