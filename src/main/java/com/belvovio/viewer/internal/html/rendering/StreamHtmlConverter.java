/*
 * Converts one or more EPUB streams into paint nodes and hands them all to the configuration's
 * RenderingService. Every public entry point that does work funnels into convertStreams. For each
 * stream, convertStreams creates an HTMLDocument, registers an EpubResourceHandler on its network
 * service and loads an EpubContainer. It then turns each XHTML or SVG spine item into a paint
 * node. If a package has a nav item, that document is fetched and attached as a template in the
 * head of the last collected page. Afterwards, paint nodes and documents are disposed even when
 * loading or processing throws.
 */
package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.epub.OpfPackage;
import com.belvovio.viewer.internal.c.a.pd.internal.epub.OpfPackage.ManifestItem;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Configuration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTemplateElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.MessageHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.html.services.INetworkService;
import com.belvovio.viewer.internal.html.services.RenderingService;
import com.belvovio.viewer.internal.c.a.pd.internal.streams2.InputStreamAdapter2;
import com.belvovio.viewer.internal.c.a.pd.internal.cache5.ValueCache;
import com.belvovio.viewer.internal.c.a.pd.internal.painting2.PaintNode;
import com.belvovio.viewer.internal.c.a.pd.internal.painting2.SvgDocumentPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.painting.SvgEndPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.painting2.SvgRootPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.painting.SvgStartPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.l47v.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.epub.EpubContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;

import java.io.InputStream;
import java.util.Iterator;

public class StreamHtmlConverter extends DocumentRenderer<Stream> {
    /**
     * Order matters because collectResources switches on the position: 0 means XHTML and 1 means
     * SVG. A media type matching neither case is skipped.
     */
    private static final NameIndex xmlMimeTypes = new NameIndex("application/xhtml+xml",
            "image/svg+xml");

    public void convert(RenderContext2 context, InputStream stream) {
        this.render(context, new InputStreamAdapter2(stream));
    }

    @Override
    public void renderAll(RenderContext2 context, TimeSpan2 timeout, Stream... data) {
        // A fresh Configuration is created here, so on this path nothing from a caller's
        // configuration is used.
        this.convertStreams(context, new Configuration(), timeout.deepClone(), data);
    }

    @Override
    public void render(RenderContext2 context, TimeSpan2 timeout, Stream data) {
        // Single-stream rendering through this override is unsupported. Callers use convert or
        // renderAll, which reach convertStreams.
        throw new NotSupportedException3();
    }

    public final void convert(RenderContext2 context, Stream stream, Configuration configuration) {
        // The call receives a deep clone of TimeSpan2.DEFAULT, not the shared instance itself.
        this.convert(context, stream, configuration, TimeSpan2.DEFAULT.deepClone());
    }

    public final void convert(RenderContext2 context, Stream stream, Configuration configuration, TimeSpan2 timeout) {
        this.convertStreams(context, configuration, timeout.deepClone(), stream);
    }

    public final void convert(RenderContext2 context, IGenericList<Stream> streams, Configuration configuration) {
        this.convert(context, streams, configuration, TimeSpan2.DEFAULT.deepClone());
    }

    public final void convert(RenderContext2 context, IGenericList<Stream> streams, Configuration configuration, TimeSpan2 timeout) {
        // The list is copied into an array for the varargs parameter. An empty list gives a
        // zero-length array, and convertStreams returns on that without doing anything.
        Stream[] array = new Stream[streams.size()];
        streams.copyToTArray(array, 0);
        this.convertStreams(context, configuration, timeout.deepClone(), array);
    }

    private void convertStreams(RenderContext2 context, Configuration configuration, TimeSpan2 timeout, Stream... streams) {
        // Returning before validation means empty input is neither checked against the page setup
        // nor followed by context.flush.
        if (streams.length == 0) {
            return;
        }

        this.validatePageSetup(context.getRenderingOptions().getPageSetup());
        GenericList paintNodes = new GenericList();
        // Documents are kept in an array so the finally block can dispose every one created so
        // far. Slots not reached because of an exception stay null and are skipped.
        Document2[] documents = new Document2[streams.length];

        try {
            for (int i = 0; i < streams.length; ++i) {
                documents[i] = new HTMLDocument(StringHelper.EMPTY, StringHelper.EMPTY, configuration);
                BrowsingContext browsingContext = documents[i].getBrowsingContext();
                Stream stream = streams[i];
                EpubContainer handler = new EpubContainer();
                EpubResourceHandler resourceHandler = new EpubResourceHandler(handler);
                // The handler is registered before load and collectResources, so requests they
                // send through this browsing context can reach the container.
                browsingContext.getService(INetworkService.class).getMessageHandlers().addItem(resourceHandler);
                handler.load(stream, browsingContext);
                // collectResources appends this stream's nodes to the shared list, so nodes from
                // earlier streams stay ahead of later ones.
                this.collectResources(browsingContext, handler, paintNodes, resourceHandler, timeout.deepClone());
                ManifestItem item = this.findResourceInfo(handler);
                if (item != null) {
                    // The nav document is fetched through the same network, so the registered
                    // EpubResourceHandler can serve it.
                    ResponseMessage response = browsingContext.getNetwork().send(new RequestMessage(item.getHref2()));

                    try {
                        Document2 responseHandler = browsingContext.createContext().createDocumentFromResponse(response);

                        try {
                            if (responseHandler.getDocumentElement() != null) {
                                // Attach the loaded document to the head of the last page as a template.
                                Document2 e = ((PaintNode) paintNodes.get_Item(paintNodes.size() - 1)).getNode();
                                // If this stream added no nodes, the last node in the shared list
                                // comes from an earlier stream.
                                Element head = e.querySelector("head");
                                // When the page has no head element, one is created and appended
                                // to its document element to hold the template.
                                if (head == null) {
                                    head = e.createElementNS(MimeTypes.Namespace.HTML, "head");
                                    e.getDocumentElement().appendChild(head);
                                }

                                HTMLTemplateElement template = (HTMLTemplateElement) e.createElementNS( MimeTypes.Namespace.HTML, "template");
                                // The fetched document's root element goes into the template
                                // content, and its base URI is recorded in a BaseUrl attribute.
                                template.getContent().appendChild(responseHandler.getDocumentElement());
                                template.setAttribute("BaseUrl", responseHandler.getBaseURI());

                                head.appendChild(template);
                            }
                        } finally {
                            // The response document is disposed only after its root has been
                            // appended into the template.
                            if (responseHandler != null) {
                                responseHandler.dispose();
                            }

                        }
                    } finally {
                        if (response != null) {
                            response.dispose();
                        }

                    }
                }

                // The handler is unregistered here, but the same object is still held by the start
                // and end painters built in collectResources.
                browsingContext.getService(INetworkService.class).getMessageHandlers().removeItem(resourceHandler);
            }

            RenderingService renderingService = configuration.getService(RenderingService.class);
            TimeSpan2 processTimeout = timeout.deepClone();
            // Nodes from all streams are processed in one call, in collection order, with a fresh
            // clone of the timeout.
            renderingService.process(this, (PaintNode[]) paintNodes.toArray(new PaintNode[0]), context, processTimeout);
        } finally {
            // flush runs before any disposal, and also when loading or processing has thrown.
            context.flush();
            Iterator iterator = paintNodes.iterator();

            try {
                while (iterator.hasNext()) {
                    PaintNode painter = (PaintNode) iterator.next();
                    painter.dispose();
                }
            } finally {
                // The iterator is disposed only if it implements Disposable. This runs even when
                // disposing a node throws.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

            // Documents are disposed last, after their paint nodes.
            for (Document2 document : documents) {
                if (document != null) {
                    document.dispose();
                }
            }
        }
    }

    /**
     * Returns the first non-null nav item across the root packages in iteration order, or null
     * when there are no packages or none has a nav item. With packages A (no nav) and B (nav N),
     * the loop skips A and returns N.
     */
    private ManifestItem findResourceInfo(EpubContainer epub) {
        Iterator iterator = epub.getRootFiles().iterator();

        try {
            ManifestItem navItem;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                navItem = ((OpfPackage) iterator.next()).getNavItem();
            } while (navItem == null);

            return navItem;
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }
    }

    /**
     * Builds one paint node per XHTML or SVG spine item across all root packages. It wraps the
     * first node in an SvgStartPainter and the last in an SvgEndPainter, then appends them to
     * paintNodes. With a single node, the start wrapper is itself wrapped as the end painter.
     */
    private void collectResources(BrowsingContext context, EpubContainer epub, GenericList<PaintNode> paintNodes, MessageHandler resourceHandler, TimeSpan2 timeout) {
        GenericList nodes = new GenericList();
        Iterator iterator = epub.getRootFiles().iterator();

        try {
            while (iterator.hasNext()) {
                OpfPackage item = (OpfPackage) iterator.next();

                for (ManifestItem info : item.getSpineItems()) {
                    // Lowercasing with the invariant culture lets mixed-case media types such as
                    // Image/SVG+XML still match.
                    String mime = StringHelper.toLowerCase(info.getMediaType(), CultureInfo2.invariant());
                    switch (xmlMimeTypes.indexOf(mime)) {
                        case 0:
                            nodes.addItem(this.loadTemplateResource(info, context, timeout.deepClone()));
                            break;
                        case 1:
                            // No break is needed because this is the last case. Other media types
                            // add nothing.
                            nodes.addItem(this.loadSvgResource(info, context));
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        // This is skipped when no spine item matched, so a stream with nothing renderable adds no
        // nodes.
        if (nodes.size() != 0) {
            nodes.set_Item(0, new SvgStartPainter((PaintNode) nodes.get_Item(0), resourceHandler));
            nodes.set_Item(nodes.size() - 1, new SvgEndPainter((PaintNode) nodes.get_Item(nodes.size() - 1), resourceHandler));
        }

        paintNodes.addRange(nodes);
    }

    private PaintNode loadSvgResource(ManifestItem item, BrowsingContext context) {
        ResponseMessage response = context.getNetwork().send(new RequestMessage(item.getHref2()));
        // The cast throws ClassCastException if the response produces a document that is not an
        // SVGDocument.
        SVGDocument doc = (SVGDocument) context.createContext().createDocumentFromResponse(response);
        // The SVG document is stored in the shared ValueCache under the key ValueCache returns for
        // this converter.
        ValueCache.getInstance().put(ValueCache.getInstance().get(this), doc);
        return new SvgRootPainter(doc);
    }

    private PaintNode loadTemplateResource(ManifestItem item, BrowsingContext context, TimeSpan2 timeout) {
        ResponseMessage response = context.getNetwork().send(new RequestMessage(item.getHref2()));
        HTMLDocument htmlDocument = (HTMLDocument) context.createContext().createDocumentFromResponse(response);
        // Each XHTML document gets its own FontResolver, registered as the FontSelector service on
        // its context before painting.
        htmlDocument.getContext().addService(new FontResolver((BrowsingContext) htmlDocument.getContext()),
                FontSelector.class);
        // The timeout is cloned again, so the painter never holds the instance passed into this
        // method.
        return new SvgDocumentPainter(htmlDocument, timeout.deepClone());
    }
}
