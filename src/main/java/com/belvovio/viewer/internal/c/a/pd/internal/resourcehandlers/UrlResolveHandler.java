/*
 * Passes the resource's document URL to the resource registry, which returns the output stream for
 * the context and may replace the URL. It then continues the chain.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resourcehandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;

public class UrlResolveHandler extends ResourceHandler {
    @Override
    public boolean canHandle(HandlerContext context) {
        // Accepted for HTML responses, for script responses when the JavaScript policy value is 0,
        // and for Node resources. Any other resource is accepted when the default policy value is
        // 0, the opposite of DataUriHandler's value 1.
        if (context.getResponse() != null && ((MimeType.op_Equality(context.getResponse().getHeaders().getContentType().getMediaType(), MimeTypes.Common.TEXT_JAVASCRIPT) || MimeType.op_Equality(context.getResponse().getHeaders().getContentType().getMediaType(), MimeTypes.Common.APPLICATION_JAVASCRIPT)) && context.getContext().getContext().getScriptPolicy().getJavaScript() == 0 || MimeType.op_Equality(context.getResponse().getHeaders().getContentType().getMediaType(), MimeTypes.Common.HTML))) {
            return true;
        }

        if (context.getResource().getVoidType() == TypeHelper.typeOf(Node.class)) {
            return true;
        }

        return context.getContext().getContext().getScriptPolicy().getDefault() == 0;
    }

    @Override
    public void handle(HandlerContext context) {
        // A one-element array serves as an in-out argument so resolveUrls can hand back an updated
        // URL.
        Url[] headerUrl = { context.getResource().getDocumentUrl() };
        context.setStream(context.getContext().getContext().getResourceRegistry().resolveUrls(headerUrl));
        context.getResource().setDocumentUrl(headerUrl[0]);
        handleNext(context);
    }
}
