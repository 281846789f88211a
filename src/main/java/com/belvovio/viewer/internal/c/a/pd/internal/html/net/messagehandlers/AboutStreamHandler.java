/*
 * Answers about:stream and about:string requests by echoing the request's own content back as a
 * 200 response. The constructor registers the two URL filters, and invoke builds the response,
 * picks its media type and copies one header before handing the context to next.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.net.messagehandlers;

public class AboutStreamHandler extends com.belvovio.viewer.internal.c.a.pd.internal.html.net.MessageHandler {
    public AboutStreamHandler() {
        getFilters().addItem(new com.belvovio.viewer.internal.c.a.pd.internal.html.net.messagefilters.UrlMessageFilter("about:stream"));
        getFilters().addItem(new com.belvovio.viewer.internal.c.a.pd.internal.html.net.messagefilters.UrlMessageFilter("about:string"));
    }

    @Override
    public void invoke(com.belvovio.viewer.internal.c.a.pd.internal.html.net.INetworkOperationContext context) {
        context.setResponse(new com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage(200));
        context.getResponse().setRequest(context.getRequest());
        // The response body is a stream over the request content, so the body served is whatever
        // the request carried.
        context.getResponse().setContent(new com.belvovio.viewer.internal.c.a.pd.internal.html.net.StreamContent(context.getRequest().getContent().readAsStream()));
        String mimeAsString = context.getRequest().getHeaders().getByHttpRequestHeader(12);
        // When the request has no header at index 12, the default type is used instead. It goes
        // through to_String here so that both cases pass through the same to_MimeType conversion
        // below.
        if (mimeAsString == null) {
            mimeAsString = com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType.to_String(com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes.Types.defaultType);
        }
        context.getResponse().getHeaders().getContentType().setMediaType(com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType.to_MimeType(mimeAsString));
        // The value for header index 15 on the request content is copied to both the response
        // content headers and the response headers, so a lookup in either place finds it.
        context.getResponse().getContent().getHeaders().setByHttpRequestHeader(15, context.getRequest().getContent().getHeaders().getByHttpRequestHeader(15));
        context.getResponse().getHeaders().setByHttpRequestHeader(15, context.getRequest().getContent().getHeaders().getByHttpRequestHeader(15));
        next(context);
    }
}
