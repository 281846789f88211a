/*
 * Abstract base of the walk-context chain: it stores the tree walker, the parent context and an
 * optional name, and leaves every shared context to subclasses. attach replaces the walker with a
 * new TreeWalker rooted at a node, showing elements and text through an ElementFilter, and
 * getCurrentNode2 reads from it. Node handlers and metrics are not stored here but reached through
 * the render context returned by getNumericContext, so contexts that share that render context
 * share them too.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.walk;

import com.belvovio.viewer.internal.c.a.pd.internal.handlers.NodeHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.ITreeWalker;
import com.belvovio.viewer.internal.c.a.pd.internal.rendertree.CounterScope;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.ElementFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.rendertree.FoLayoutBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.rendertree.PseudoElementSet;
import com.belvovio.viewer.internal.c.a.pd.internal.rendertree.QuoteTracker;
import com.belvovio.viewer.internal.c.a.pd.internal.rendertree.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.TextContext;
import com.belvovio.viewer.internal.c.a.pd.internal.metrics.Metrics;

public abstract class WalkContext {
    private ITreeWalker walker;
    private WalkContext parent;
    private String name;


    /**
     * Sets the parent first, then the walker, which may be null.
     */
    public WalkContext(ITreeWalker treeWalker, WalkContext walkContext) {
        this(walkContext);
        this.setWalker(treeWalker);
    }

    /**
     * Leaves the walker null, so callers need attach before getCurrentNode2.
     */
    public WalkContext(WalkContext walkContext) {
        this.setParent(walkContext);
    }

    public abstract BrowsingContext getEnvironment();

    public abstract FoLayoutBuilder getStyleContext();

    public abstract RenderContext2 getNumericContext();

    public abstract Document2 getColorContext();

    public abstract PseudoElementSet getLayoutContext();

    public abstract void setLayoutContext(PseudoElementSet set);

    public abstract TextContext getTextContext();

    public abstract void setTextContext(TextContext textContext);

    public String getName() {
        return this.name;
    }

    public void setName(String s) {
        this.name = s;
    }

    public ITreeWalker getWalker() {
        return this.walker;
    }

    private void setWalker(ITreeWalker treeWalker) {
        this.walker = treeWalker;
    }

    public WalkContext getParent() {
        return this.parent;
    }

    private void setParent(WalkContext walkContext) {
        this.parent = walkContext;
    }

    public abstract WalkContext createChildForNode(Node node);

    public abstract WalkContext createChildForWalker(ITreeWalker treeWalker);

    public abstract QuoteTracker getBoxContext();

    public abstract void setBoxContext(QuoteTracker tracker);

    public abstract CounterScope getSelectionContext();

    public abstract void setSelectionContext(CounterScope scope);

    public Node getCurrentNode2() {
        // Throws NullPointerException while no walker has been set or attached.
        return this.getWalker().getCurrentNode();
    }

    public void attach(Node node) {
        // Replaces any earlier walker, so later node reads start from the new root.
        this.setWalker(this.createWalker(node));
    }

    public NodeHandler getHandler() {
        // The render context picks the handler, given this context.
        return this.getNumericContext().getHandler(this);
    }

    public Metrics getMetrics() {
        // Metrics live on the render context's writer, so setMetrics through any context sharing
        // that writer changes what all of them read.
        return this.getNumericContext().getWriter().getMetrics();
    }

    public void setMetrics(Metrics metrics) {
        this.getNumericContext().getWriter().setMetrics(metrics);
    }

    private ITreeWalker createWalker(Node node) {
        // 5 = show elements (1) and text nodes (4)
        return node.nodeDocument.createTreeWalker(node,
                5L,
                new ElementFilter());
    }
}
