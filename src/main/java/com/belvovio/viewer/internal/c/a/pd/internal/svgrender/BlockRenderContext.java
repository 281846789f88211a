package com.belvovio.viewer.internal.c.a.pd.internal.svgrender;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.html.rendering.RenderingState;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;

/**
 * Holds the rendering state, the document and the parent of a rendered block.
 */
public class BlockRenderContext implements DefaultBlock {
    private RenderingState options;
    private Document2 document;
    private boolean disposed;
    private DefaultBlock parent;

    private BlockRenderContext(RenderingState provider, Document2 document) {
        setOptions(provider);
        setDocument(document);
    }

    /**
     * Child constructor: the child keeps its own rendering state but takes the parent's document,
     * so parent must not be null.
     */
    private BlockRenderContext(DefaultBlock parent, RenderingState options) {
        this(options, parent.getDocument());
        setParent(parent);
    }

    public static BlockRenderContext create(RenderingState provider, Document2 document) {
        return new BlockRenderContext(provider, document);
    }

    /**
     * Gets the rendering state.
     *
     * @return The rendering state.
     */
    @Override
    public RenderingState getOptions() {
        return options;
    }

    private void setOptions(RenderingState options) {
        this.options = options;
    }

    /**
     * Gets the document that is rendered.
     *
     * @return The document.
     */
    @Override
    public Document2 getDocument() {
        return document;
    }

    private void setDocument(Document2 document) {
        this.document = document;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void setDisposed(boolean disposed) {
        this.disposed = disposed;
    }

    /**
     * Gets the parent.
     *
     * @return The parent.
     */
    @Override
    public DefaultBlock getParent() {
        return parent;
    }

    private void setParent(DefaultBlock parent) {
        this.parent = parent;
    }

    /**
     * Creates a child context with the specified rendering state.
     *
     * @param options The rendering state of the child.
     * @return The child context.
     */
    @Override
    public DefaultBlock createChild(RenderingState options) {
        return new BlockRenderContext(this, options);
    }

    @Override
    public void dispose() {
        clear(true);
        DisposeHelper.dispose(this);
    }


    protected void clear(boolean shouldDispose) {
        if (getOptions() != null) {
            setOptions(null);
        }

        if (getDocument() != null) {
            setDocument(null);
        }

        if (getParent() != null) {
            setParent(null);
        }
    }
}
