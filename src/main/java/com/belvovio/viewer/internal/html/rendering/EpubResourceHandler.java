/*
 * Serves requests from an EpubContainer, keeping each resource's bytes in a per-handler cache
 * keyed by the request href. invoke checks the cache first. On a miss it fetches the container
 * entry, reads the entry's whole stream into a byte array and caches it. In both cases it builds a
 * 200 response with those bytes and a media type taken from the href's file extension, then passes
 * the context on with next. When the container has no entry, it sets a 400 response with a fixed
 * message and does not call next.
 */
package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.epub.ArchiveEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.epub.EpubContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ByteArrayContent;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.INetworkOperationContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.MessageHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.messagefilters.ProtocolMessageFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;

public class EpubResourceHandler extends MessageHandler {
    public static final Url epubRoot = new Url("epub://");
    private static final String noResourceMessage = "No resource found.";
    private EpubContainer resourceLoader;
    /**
     * Only set_Item writes to this map and nothing removes from it, so every served resource stays
     * in memory for the handler's lifetime.
     */
    private Dictionary3<String, byte[]> resourceCache = new Dictionary3<String, byte[]>();

    public EpubResourceHandler(EpubContainer resourceLoader) {
        // Adds a filter built from epubRoot's protocol to this handler's filter list.
        getFilters().addItem(new ProtocolMessageFilter(epubRoot.getProtocol()));
        this.resourceLoader = resourceLoader;
    }

    @Override
    public void invoke(INetworkOperationContext context) {
        // This one-element array acts as an out parameter: tryGetValue writes the found bytes into
        // slot 0.
        byte[][] cached = new byte[][] { null };
        if (resourceCache.tryGetValue(context.getRequest().getRequestUri().getHref(), cached)) {
            context.setResponse(new ResponseMessage(200));
            context.getResponse().setRequest(context.getRequest());
            context.getResponse().setContent(new ByteArrayContent(cached[0]));
            context.getResponse()
                    .getHeaders()
                    .getContentType()
                    .setMediaType(MimeType.fromFileExtension(PathUtils2.getExtension(context.getRequest().getRequestUri().getHref())));
            next(context);
            return;
        }

        ArchiveEntry entry = resourceLoader.getEntry(context.getRequest().getRequestUri());
        if (entry == null) {
            context.setResponse(new ResponseMessage(400));
            context.getResponse().setContent(new ByteArrayContent(MimeTypes.Encoding.getBytes(noResourceMessage)));
            // Returning here skips next, so later handlers do not see this request. Unlike the 200
            // paths, this response has no request reference and no content type.
            return;
        }

        byte[] bytes;
        MemoryStream2 ms;
        // A memory-backed stream is copied out with toByteArray. Any other stream is rewound to
        // position 0 and read into a buffer sized by its reported length.
        if ((ms = TypeHelper.tryCast(entry.getStream(), MemoryStream2.class)) != null) {
            bytes =ms.toByteArray();
        } else {
            bytes = new byte[(int) entry.getStream().getLength()];
            entry.getStream().setPosition(0);
            int offset = 0;
            // read may return fewer bytes than asked, so the loop keeps reading at the advancing
            // offset. For a 10-byte stream read in chunks of 6 and 4, offset goes 0, 6, 10 and the
            // loop ends. A return of 0 or less stops early and leaves the rest of the buffer
            // zero-filled.
            while (offset < bytes.length) {
                int n = entry.getStream().read(bytes, offset, bytes.length - offset);
                if (n <= 0) {
                    break;
                }
                offset += n;
            }
        }

        // Once this entry is stored, the next request for the same href takes the cached branch at
        // the top of invoke.
        resourceCache.set_Item(context.getRequest().getRequestUri().getHref(), bytes);

        context.setResponse(new ResponseMessage(200));
        context.getResponse().setRequest(context.getRequest());
        context.getResponse().setContent(new ByteArrayContent(bytes));
        context.getResponse()
                .getHeaders()
                .getContentType()
                .setMediaType(MimeType.fromFileExtension(PathUtils2.getExtension(context.getRequest().getRequestUri().getHref())));
        next(context);
    }
}
