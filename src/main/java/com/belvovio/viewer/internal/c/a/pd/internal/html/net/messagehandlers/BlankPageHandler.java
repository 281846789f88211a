/*
 * Serves about:blank with a fixed, empty HTML document: the filter matches that URL, and invoke
 * sets a 200 response carrying this markup with the default media type, then passes the context to
 * next.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.net.messagehandlers;

public class BlankPageHandler extends com.belvovio.viewer.internal.c.a.pd.internal.html.net.MessageHandler {
    public BlankPageHandler() {
        getFilters().addItem(new com.belvovio.viewer.internal.c.a.pd.internal.html.net.messagefilters.UrlMessageFilter("about:blank"));
    }

    @Override
    public void invoke(com.belvovio.viewer.internal.c.a.pd.internal.html.net.INetworkOperationContext context) {
        // The markup has an empty head and body, so a page loaded from it has a full document
        // skeleton but no content.
        String blankHtml = "<html><head></head><body></body></html>";
        context.setResponse(new com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage(200));
        context.getResponse().setRequest(context.getRequest());
        context.getResponse().setContent(new com.belvovio.viewer.internal.c.a.pd.internal.html.net.StringContent(blankHtml));
        context.getResponse().getHeaders().getContentType().setMediaType(com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes.Types.defaultType);
        next(context);
    }
}
