/*
 * Fetches resources for the two schemes named in MimeTypes.Schemes through a FileWebRequest and
 * turns the result into the context's ResponseMessage. invoke calls createRequest, which copies
 * the method, credentials, timeout, cookies and headers onto the new request, plus the body for
 * POST or PUT. writeResponse then runs the request, buffers the body in memory, and copies the
 * status, cookies and headers back. The two static copy helpers hold the header rules: restricted
 * names are skipped on responses and turned into typed properties on requests.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.net.messagehandlers;

public class ProtocolRequestHandler extends com.belvovio.viewer.internal.c.a.pd.internal.html.net.MessageHandler {
    /**
     * Restricted header names that copyRequestHeaders can still apply to a FileWebRequest. Their
     * positions 0 to 3 are the switch cases there, so reordering this list changes which setter
     * receives each value.
     */
    private static final com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex restrictedHeaders = new com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex("Accept", "User-Agent", "Content-Type", "Expect");

    public ProtocolRequestHandler() {
        // The filter lets this handler act only on requests whose URI scheme is one of the two
        // named in MimeTypes.Schemes.
        getFilters().addItem(new com.belvovio.viewer.internal.c.a.pd.internal.html.net.messagefilters.ProtocolMessageFilter(com.belvovio.viewer.internal.c.a.pd.internal.url.UriScheme.forName(com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes.Schemes.primary), com.belvovio.viewer.internal.c.a.pd.internal.url.UriScheme.forName(com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes.Schemes.secondary)));
    }

    /**
     * Copies each response header that WebHeaderCollection does not report as restricted (checked
     * with the extra true argument) into the target message. Restricted ones are dropped, not
     * converted.
     */
    public static void copyResponseHeaders(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.WebResponse source, com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage target) {
        java.util.Iterator<String> iterator = source.getHeaders().getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                {
                    String key = iterator.next();
                    if (!com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.WebHeaderCollection.isRestricted(key, true)) {
                        target.getHeaders().add(key, source.getHeaders().get(key));
                    }
                }
            }
        }
        finally {
            // The iterator is disposed only when it implements Disposable; otherwise nothing is
            // released.
            if (com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.isInstance(iterator, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable.class)) {
                ((com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Sets each source header on the target request. Restricted names cannot go through the header
     * collection, so they are routed to the matching FileWebRequest property instead.
     */
    public static void copyRequestHeaders(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.WebHeaderCollection source, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.WebRequest target) {
        java.util.Iterator<String> iterator = source.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                {
                    String key = iterator.next();
                    if (!com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.WebHeaderCollection.isRestricted(key)) {
                        // set replaces any existing value, so when a header appears in both the
                        // request and its content headers, the later copy wins.
                        target.getHeaders().set(key, source.get_Item(key));
                    } else {
                        // For a target that is not a FileWebRequest, tryCast gives null and the
                        // restricted header is skipped.
                        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.FileWebRequest fileRequest = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.tryCast(target, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.FileWebRequest.class);
                        if (fileRequest != null) {
                            // If the name's index is outside 0 to 3, no case matches and the
                            // header is dropped.
                            switch (restrictedHeaders.indexOf(key)) {
                                case 0:
                                    fileRequest.setAccept(source.get_Item(key));
                                    break;
                                case 1:
                                    fileRequest.setUserAgent(source.get_Item(key));
                                    break;
                                case 2:
                                    fileRequest.setContentType(source.get_Item(key));
                                    break;
                                case 3:
                                    fileRequest.setExpect(source.get_Item(key));
                                    break;
                            }
                        }
                    }
                }
            }
        }
        finally {
            if (com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.isInstance(iterator, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable.class)) {
                ((com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void invoke(com.belvovio.viewer.internal.c.a.pd.internal.html.net.INetworkOperationContext context) {
        // createRequest runs outside the try block in writeResponse, so an exception while
        // building the request or writing its body leaves invoke without reaching next.
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.FileWebRequest fileRequest = createRequest(context);
        writeResponse(context, fileRequest);
        next(context);
    }

    private static void writeResponse(com.belvovio.viewer.internal.c.a.pd.internal.html.net.INetworkOperationContext context, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.FileWebRequest fileRequest) {
        try {
            // The cast expects a FileWebResponse; any other type throws ClassCastException, which
            // the catch below turns into a 400.
            com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.FileWebResponse response = (com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.FileWebResponse)(fileRequest.getResponse());
            try {
                com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream responseStream = response.getResponseStream();
                try {
                    com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2 buffer = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2();
                    // The whole body is copied into memory because the response and its stream are
                    // disposed in the finally blocks below, while the StreamContent must stay
                    // readable afterwards.
                    com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils.copyStream(responseStream, buffer);
                    buffer.flush();
                    // Moves back to offset 0 after the copy; without this, readers of the content
                    // would start at the end and see no bytes.
                    buffer.seek(0L, 0);
                    context.setResponse(new com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage(response.getStatusCode()));
                    context.getResponse().setRequest(context.getRequest());
                    context.getResponse().setContent(new com.belvovio.viewer.internal.c.a.pd.internal.html.net.StreamContent(buffer));
                    context.getResponse().setCookies(response.getCookies());
                    copyResponseHeaders(response, context.getResponse());
                }
                finally {
                    if (responseStream != null) {
                        responseStream.dispose();
                    }
                }
            }
            finally {
                if (response != null) {
                    response.dispose();
                }
            }
        }
        catch (RuntimeException ex) {
            // A runtime failure while fetching or reading becomes a 400 response whose body is the
            // exception message. Unlike the success path, no request is attached and no headers or
            // cookies are copied.
            context.setResponse(new com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage(400));
            context.getResponse().setContent(new com.belvovio.viewer.internal.c.a.pd.internal.html.net.StringContent(ex.getMessage()));
        }
    }

    private static com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.FileWebRequest createRequest(com.belvovio.viewer.internal.c.a.pd.internal.html.net.INetworkOperationContext context) {
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.FileWebRequest fileRequest = (com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.FileWebRequest)(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.WebRequest.create(context.getRequest().getRequestUri().getHref()));
        // A null method falls back to GET.
        fileRequest.setMethod(context.getRequest().getMethod() != null ? context.getRequest().getMethod().getName() : com.belvovio.viewer.internal.c.a.pd.internal.html.net.HttpMethod.getGet().getName());
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.NetworkCredential credentials = context.getRequest().getCredentials();
        if (credentials == null) {
            // Without credentials on the request, the default credentials from CredentialCache are
            // used.
            credentials = com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.CredentialCache.getDefaultCredentials();
        }
        fileRequest.setCredentials(credentials);
        fileRequest.setPreAuthenticate(context.getRequest().getPreAuthenticate());
        // The timeout span is read as total seconds and converted with castToInt32 before being
        // set.
        fileRequest.setTimeout(com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.castToInt32(Double.valueOf(context.getRequest().getTimeout().getTotalSeconds()), 14));
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.CookieContainer cookieContainer = context.getRequest().getCookieContainer();
        if (cookieContainer == null) {
            // A new, empty container is used when the request has none, so the file request is
            // never given a null container.
            cookieContainer = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.CookieContainer();
        }
        fileRequest.setCookieContainer(cookieContainer);
        copyRequestHeaders(context.getRequest().getHeaders(), fileRequest);
        fileRequest.setAccept("*/*");
        // Content headers and body are sent only for POST or PUT with non-null content; a GET that
        // has content sends neither.
        if ((com.belvovio.viewer.internal.c.a.pd.internal.html.net.HttpMethod.getPost().equals(context.getRequest().getMethod()) || com.belvovio.viewer.internal.c.a.pd.internal.html.net.HttpMethod.getPut().equals(context.getRequest().getMethod())) && context.getRequest().getContent() != null) {
            copyRequestHeaders(context.getRequest().getContent().getHeaders(), fileRequest);
            com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream requestStream = fileRequest.getRequestStream();
            byte[] bytes = context.getRequest().getContent().readAsByteArray();
            requestStream.write(bytes, 0, bytes.length);
            // The body stream is closed before returning, and writeResponse asks for the response
            // only after that.
            requestStream.close();
        }
        return fileRequest;
    }
}
