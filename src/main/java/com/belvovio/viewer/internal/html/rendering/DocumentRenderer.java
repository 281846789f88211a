package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Activator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;

/**
 * Represents a renderer on context for common document.
 *
 * @param <TDocument> Document type.
 */
public abstract class DocumentRenderer<TDocument> extends RendererBase {
    /**
     * Render a document using the specified rendering context.
     *
     * @param context  RenderContext used to render documents.
     * @param document Document to render.
     */
    public void render(RenderContext context, TDocument document) {
        // Uses the default lifetime.
        render(context, document, TimeSpan2.DEFAULT_VALUE.normalize());
    }

    /**
     * Render a document using the specified rendering context.
     *
     * @param context  RenderContext used to render documents.
     * @param document Document to render.
     * @param timeout  Lifetime of document in renderer.
     */
    public void render(RenderContext context, TDocument document, TimeSpan2 timeout) {
        // The array is created with the document's runtime class so the cast to TDocument[] holds.
        // A null document fails at getClass. Only this overload locks, and it uses one lock shared
        // by all renderers.
        Object[] documents = Activator.createArray(document.getClass(), 1);
        documents[0] = document;
        synchronized (DocumentRenderer.class) {
            renderAll(context, timeout.normalize(), (TDocument[]) documents);
        }
    }

    /**
     * Render a document using the specified rendering context.
     *
     * @param context RenderContext used to render documents.
     * @param document Document to render.
     * @param timeout Lifetime of document in milliseconds in renderer.
     */
    public void render(RenderContext context, TDocument document, int timeout) {
        // The timeout is in milliseconds.
        render(context, document, TimeSpan2.fromMillis(timeout).normalize());
    }

    /**
     * Render a set of documents using the specified rendering context.
     *
     * @param context   RenderContext used to render documents.
     * @param documents Documents to render.
     */
    public void renderAll(RenderContext context, TDocument[] documents) {
        renderAll(context, TimeSpan2.DEFAULT_VALUE.normalize(), documents);
    }

    /**
     * Render a set of documents using the specified rendering context.
     *
     * @param context   RenderContext used to render documents.
     * @param timeout   Lifetime of documents in milliseconds in renderer.
     * @param documents Documents to render.
     */
    public void renderAll(RenderContext context, int timeout, TDocument[] documents) {
        // The timeout is in milliseconds.
        renderAll(context, TimeSpan2.fromMillis(timeout).normalize(), documents);
    }


    /**
     * Subclasses render the documents in order and treat the timeout as document lifetime.
     */
    public abstract void renderAll(RenderContext context, TimeSpan2 timeout, TDocument[] documents);

    public abstract void render(RenderContext context, TimeSpan2 timeout, TDocument document);
}
