/*
 * Holds the writer, options and browsing context for one rendering pass and starts a walk over an
 * HTML document's tree. Rendering builds a root walk context around the document element and hands
 * it to that context's handler. Strategy lookups during the walk go through the shared registry.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.rendertree;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.viewer.internal.html.rendering.RenderingOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.strategies.StrategyRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.strategy.RenderStrategy;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.RootWalkContext;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.WalkContext;

public class RenderContext2 implements Disposable {
    private final BrowsingContext context;
    /**
     * Obtained once from the registry's getInstance at construction; resolveStrategy only
     * delegates to it.
     */
    private final StrategyRegistry resolver = StrategyRegistry.getInstance();
    private HTMLDocument document;
    private TreeWriter writer;

    public TreeWriter getWriter() {
        return writer;
    }

    private void setWriter(TreeWriter value) {
        writer = value;
    }

    private RenderingOptions options;

    public RenderingOptions getOptions() {
        return options;
    }

    private void setOptions(RenderingOptions value) {
        options = value;
    }

    public RenderContext2(BrowsingContext context, TreeWriter writer, RenderingOptions options) {
        setWriter(writer);
        setOptions(options);
        this.context = context;
    }

    public RenderStrategy resolveStrategy(WalkContext walkContext) {
        return resolver.getStrategy(walkContext);
    }

    /**
     * Null is rejected here. renderWithDocumentContext instead ignores null silently and uses the
     * document's own context rather than the one given at construction.
     */
    public void render(HTMLDocument document) {
        if (document == null) {
            throw new ArgumentNullException2("document");
        }
        renderInContext(document, this.context);
    }

    public void renderWithDocumentContext(HTMLDocument document) {
        if (document == null) {
            return;
        }
        renderInContext(document, (BrowsingContext) document.getContext());
    }

    public void renderInContext(HTMLDocument document, BrowsingContext context) {
        // A document lacking its root element or body is swapped for a new empty one. It is kept
        // in the field so dispose can release it, and the caller's document is left untouched.
        if (document.getDocumentElement() == null || document.getBody() == null) {
            document = this.document = new HTMLDocument();
        }
        WalkContext walkContext = new RootWalkContext(context, this, document);
        walkContext.attach(document.getDocumentElement());
        walkContext.getHandler().walk(walkContext);
    }

    /**
     * Disposes only a substitute document created by renderInContext; documents passed in by
     * callers are never disposed here.
     */
    @Override
    public void dispose() {
        if (document != null) {
            document.dispose();
            document = null;
        }
    }
}
