/*
 * Nested walk context that forwards almost every shared context to parent4, the context it was
 * built for, so environment, style, render, document, layout, quote and text state are read and
 * written in one place for the whole chain. Only the counter scope is its own: at construction it
 * enters a new scope on the second argument's scope, and that argument also becomes its
 * WalkContext parent. Children made from it keep the same forwarding target while the parent chain
 * and the counter scopes go one level deeper.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.walk;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.ITreeWalker;
import com.belvovio.viewer.internal.c.a.pd.internal.rendertree.CounterScope;
import com.belvovio.viewer.internal.c.a.pd.internal.rendertree.FoLayoutBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.rendertree.PseudoElementSet;
import com.belvovio.viewer.internal.c.a.pd.internal.rendertree.QuoteTracker;
import com.belvovio.viewer.internal.c.a.pd.internal.rendertree.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.TextContext;

public class ChildWalkContext extends WalkContext {
    private final WalkContext parent4;
    private CounterScope selection;

    public ChildWalkContext(WalkContext parentContext, WalkContext browsingContext) {
        // Builds a context with no walker; it stays null until attach is called.
        this(parentContext, browsingContext, null);
    }

    public ChildWalkContext(WalkContext parentContext, WalkContext browsingContext, ITreeWalker treeWalker) {
        super(treeWalker, browsingContext);
        this.parent4 = parentContext;
        // Calls enterScope on the enclosing context's scope and keeps the scope that call returns,
        // instead of sharing the enclosing one.
        this.setSelectionContext(browsingContext.getSelectionContext().enterScope());
    }

    @Override
    public BrowsingContext getEnvironment() {
        return this.parent4.getEnvironment();
    }

    @Override
    public FoLayoutBuilder getStyleContext() {
        return this.parent4.getStyleContext();
    }

    @Override
    public RenderContext2 getNumericContext() {
        return this.parent4.getNumericContext();
    }

    @Override
    public Document2 getColorContext() {
        return this.parent4.getColorContext();
    }

    @Override
    public PseudoElementSet getLayoutContext() {
        return this.parent4.getLayoutContext();
    }

    @Override
    public void setLayoutContext(PseudoElementSet layoutObject) {
        // Writes go to parent4, so the new value is seen by every context that forwards to the
        // same target.
        this.parent4.setLayoutContext(layoutObject);
    }

    @Override
    public CounterScope getSelectionContext() {
        return this.selection;
    }

    @Override
    public void setSelectionContext(CounterScope scope) {
        this.selection = scope;
    }

    @Override
    public QuoteTracker getBoxContext() {
        return this.parent4.getBoxContext();
    }

    @Override
    public void setBoxContext(QuoteTracker quoteTracker) {
        this.parent4.setBoxContext(quoteTracker);
    }

    @Override
    public TextContext getTextContext() {
        return this.parent4.getTextContext();
    }

    @Override
    public void setTextContext(TextContext textContext) {
        this.parent4.setTextContext(textContext);
    }

    @Override
    public WalkContext createChildForNode(Node node) {
        // Passes parent4, not this, as the forwarding target, so forwarding stays one hop deep,
        // while this becomes the parent and the source of the counter scope.
        ChildWalkContext child = new ChildWalkContext(this.parent4, this);
        child.attach(node);
        return child;
    }

    @Override
    public WalkContext createChildForWalker(ITreeWalker treeWalker) {
        return new ChildWalkContext(this.parent4, this, treeWalker);
    }
}
