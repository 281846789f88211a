/*
 * Top of a walk-context chain, owning the state that child contexts forward to. The browsing
 * context, render context and document come in through the constructor and never change, and a
 * FoLayoutBuilder is built around the root itself. Layout, text, quote-tracking and counter-scope
 * state are mutable, and the quote tracker and counter scope are created on first read when unset.
 * Each child it creates is a ChildWalkContext that uses the root both as forwarding target and as
 * parent.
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

public class RootWalkContext extends WalkContext {
    private final BrowsingContext environment;
    private final FoLayoutBuilder styleContext;
    private final RenderContext2 numericContext;
    private final Document2 colorContext;
    private PseudoElementSet layoutContext;
    private QuoteTracker boxContext;
    private CounterScope selectionContext;
    private TextContext textContext;

    public RootWalkContext(BrowsingContext browsingContext, RenderContext2 renderContext, Document2 document) {
        // No parent and no walker, so the root has no node of its own until something attaches
        // one.
        super(null);
        this.environment = browsingContext;
        // Created with a reference to this root before numericContext and colorContext are
        // assigned below.
        this.styleContext = new FoLayoutBuilder(this);
        this.numericContext = renderContext;
        this.colorContext = document;
    }

    @Override
    public PseudoElementSet getLayoutContext() {
        return this.layoutContext;
    }

    @Override
    public void setLayoutContext(PseudoElementSet layoutObject) {
        this.layoutContext = layoutObject;
    }

    @Override
    public TextContext getTextContext() {
        return this.textContext;
    }

    @Override
    public void setTextContext(TextContext textContext) {
        this.textContext = textContext;
    }

    @Override
    public QuoteTracker getBoxContext() {
        QuoteTracker tracker = this.boxContext;
        if (tracker == null) {
            // Created lazily, so after setBoxContext(null) the next read builds a fresh tracker.
            tracker = this.boxContext = new QuoteTracker();
        }
        return tracker;
    }

    @Override
    public void setBoxContext(QuoteTracker quoteTracker) {
        this.boxContext = quoteTracker;
    }

    @Override
    public CounterScope getSelectionContext() {
        CounterScope scope = this.selectionContext;
        if (scope == null) {
            // The first ChildWalkContext constructor triggers this through
            // getSelectionContext().enterScope(), so the root scope exists before any child scope.
            scope = this.selectionContext = new CounterScope();
        }
        return scope;
    }

    @Override
    public void setSelectionContext(CounterScope scope) {
        this.selectionContext = scope;
    }

    @Override
    public BrowsingContext getEnvironment() {
        return this.environment;
    }

    @Override
    public Document2 getColorContext() {
        return this.colorContext;
    }

    @Override
    public FoLayoutBuilder getStyleContext() {
        return this.styleContext;
    }

    @Override
    public RenderContext2 getNumericContext() {
        return this.numericContext;
    }

    @Override
    public WalkContext createChildForNode(Node node) {
        // The root serves both as forwarding target and as parent, and attach gives the child a
        // walker rooted at node.
        ChildWalkContext child = new ChildWalkContext(this, this);
        child.attach(node);
        return child;
    }

    @Override
    public WalkContext createChildForWalker(ITreeWalker treeWalker) {
        return new ChildWalkContext(this, this, treeWalker);
    }
}
