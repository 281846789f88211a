/*
 * Renders streams as HTML documents: each public entry point puts its input into a Stream array
 * and passes it, with a Configuration and a normalized timeout, to renderStreams. That method
 * validates the context's page setup, then loads each stream through an MHTML resource handler
 * that is registered with the configuration's network service only while its HTMLDocument is
 * built, and wraps the document in a chain of painters. All painters go to the configuration's
 * RenderingService in one call, and afterwards the context is flushed and every painter created so
 * far is disposed, even when loading or rendering throws.
 */
package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Configuration;
import com.belvovio.viewer.internal.c.a.pd.internal.painting2.PaintNode;
import com.belvovio.viewer.internal.c.a.pd.internal.painting.ScopedPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.painting.ResourcePainter;
import com.belvovio.viewer.internal.c.a.pd.internal.painting2.SvgDocumentPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.mhtml.MhtmlResourceHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.streams2.InputStreamAdapter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.l47v.FontResolver;
import com.belvovio.viewer.internal.html.services.INetworkService;
import com.belvovio.viewer.internal.html.services.RenderingService;

import java.io.InputStream;

/**
 * Renders given streams as documents.
 */
public class StreamRenderer extends DocumentRenderer<Stream> {
    /**
     * Render a document using the specified rendering context.
     *
     * @param context RenderContext used to render document.
     * @param stream  Stream that contains the document.
     */
    public void renderStream(RenderContext context, InputStream stream) {
        // Adapts the java.io stream to the library Stream type and takes the inherited
        // single-document path, which puts it in a one-element array and calls renderAll under a
        // class-wide lock with the default timeout.
        render(context, new InputStreamAdapter2(stream));
    }

    /**
     * Render a set of documents using the specified rendering context.
     *
     * @param context        RenderContext used to render documents.
     * @param timeout        Rendering timeout.
     * @param streamsToRenedr Streams to render.
     */
    @Override
    public void renderAll(RenderContext context, TimeSpan2 timeout, Stream[] streamsToRenedr) {
        // Each call uses a newly constructed Configuration; callers that need their own
        // configuration use the renderStreamConfigured or renderStreamsConfigured overloads.
        renderStreams(context, new Configuration(), timeout.normalize(), streamsToRenedr);
    }

    /**
     * Render a document using the specified rendering context.
     *
     * @param context RenderContext used to render document.
     * @param timeout Rendering timeout.
     * @param stream  Stream that contains the document.
     */
    @Override
    public void render(RenderContext context, TimeSpan2 timeout, Stream stream) {
        // Unlike the inherited render overloads, this path does not take the class-wide lock.
        final Stream[] streams = new Stream[]{stream};
        renderStreams(context, new Configuration(), timeout.normalize(), streams);
    }

    public void renderStreamConfigured(RenderContext context, Stream stream, Configuration configuration) {
        renderStreamConfigured(context, stream, configuration, TimeSpan2.DEFAULT_VALUE.normalize());
    }

    /**
     * Converts the java.io stream with Stream.fromJava and renders it with the default timeout.
     */
    public void renderJavaStream(RenderContext context, InputStream stream, Configuration configuration) {
        renderStreamConfigured(context, Stream.fromJava(stream), configuration);
    }

    public void renderStreamConfigured(RenderContext context, Stream stream, Configuration configuration, TimeSpan2 timeout) {
        final Stream[] streams = new Stream[]{stream};
        renderStreams(context, configuration, timeout.normalize(), streams);
    }

    public void renderStreamsConfigured(RenderContext context, Stream[] streamsToRenedr, Configuration configuration) {
        renderStreamsConfigured(context, streamsToRenedr, configuration, TimeSpan2.DEFAULT_VALUE.normalize());
    }

    public void renderStreamsConfigured(RenderContext context, Stream[] streamsToRenedr, Configuration configuration, TimeSpan2 timeout) {
        // Copies the caller's array so renderStreams works on its own array; the stream objects
        // themselves are shared, not copied, and a null array throws here.
        final Stream[] streams = new Stream[streamsToRenedr.length];
        System.arraycopy(streamsToRenedr, 0, streams, 0, streamsToRenedr.length);

        renderStreams(context, configuration, timeout.normalize(), streams);
    }

    private void renderStreams(RenderContext context, Configuration configuration, TimeSpan2 timeout, Stream[] streams) {
        // An empty array returns before page-setup validation and before the finally block, so the
        // context is not flushed.
        if (streams.length == 0) {
            return;
        }

        // Validation runs once before any stream is read, so a non-positive page width or height
        // in any of the four page slots throws before documents are loaded.
        this.validatePageSetup(context.getRenderingOptions().getPageSetup());
        // Slots stay null until their document is built, which is why the finally block skips null
        // entries when a later stream fails.
        PaintNode[] painters = new PaintNode[streams.length];
        try {
            for (int index = 0; index < streams.length; index++) {
                Stream stream = streams[index];

                // Built over the current stream; its html field becomes the document source, and
                // it stays referenced by the resource and scoped painters after it leaves the
                // handler list.
                MhtmlResourceHandler mhtmlResourceHandler = new MhtmlResourceHandler(stream, null);
                // register the stream handler while the document loads
                configuration.getService(INetworkService.class).getMessageHandlers().addItem(mhtmlResourceHandler);

                // Every document gets the handler's fixed empty URL as its address, so all
                // documents from this loop share the same address.
                HTMLDocument document = new HTMLDocument(
                        mhtmlResourceHandler.html,
                        MhtmlResourceHandler.EMPTY_URL.toString(),
                        configuration);
                // A FontResolver for this document's own context is registered as its FontSelector
                // service before the painter is created.
                document.getContext().addService(new FontResolver((BrowsingContext) document.getContext()), FontSelector.class);
                // Painters nest outward: the SVG document painter is wrapped by a ResourcePainter
                // and then a ScopedPainter, both bound to the same handler, and only the outermost
                // wrapper is kept in the slot and later disposed.
                painters[index] = new SvgDocumentPainter(document, timeout.normalize());
                painters[index] = new ResourcePainter(painters[index], mhtmlResourceHandler);
                painters[index] = new ScopedPainter(painters[index], mhtmlResourceHandler);

                // Removing the handler here keeps each handler registered only while its own
                // document is built, not while later streams load or during rendering.
                configuration.getService(INetworkService.class).getMessageHandlers().removeItem(mhtmlResourceHandler);
            }
            // All documents go to the rendering service in a single call with this renderer and
            // the same normalized timeout.
            configuration.getService(RenderingService.class).render(this, painters, context, timeout.normalize());
        } finally {
            // Flushing happens before painters are disposed, on success and on failure alike.
            context.flush();

            for (PaintNode node : painters) {
                if (node != null) {
                    node.dispose();
                }
            }
        }
    }
}
