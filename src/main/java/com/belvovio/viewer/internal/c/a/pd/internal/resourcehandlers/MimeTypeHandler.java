/*
 * Picks the media type for a resource and gives it a unique document URL built from the base URL
 * and that type's file extension.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resourcehandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;

public class MimeTypeHandler extends ResourceHandler {
    @Override
    public boolean canHandle(HandlerContext context) {
        return true;
    }
    
    @Override
    public void handle(HandlerContext context) {
        MimeType type;
        // Without a response, the type is inferred from the resource kind: Node maps to HTML, a
        // stylesheet to CSS, and anything else to octet-stream.
        if (context.getResponse() == null) {
            if (context.getResource().getVoidType() == TypeHelper.typeOf(Node.class)) {
                type = MimeTypes.Common.HTML;
            } else if (context.getResource().getVoidType() == TypeHelper.typeOf(ICSSStyleSheet.class)) {
                type = MimeTypes.Common.CSS;
            } else {
                type = MimeTypes.Common.OCTET_STREAM;
            }
        } else {
            type = context.getResponse().getHeaders().getContentType().getMediaType();
        }

        // For example, a stylesheet resource with no response gets a unique URL carrying the CSS
        // extension.
        context.getResource().setDocumentUrl(context.getContext().getUniqueUrl(context.getResource().getBaseUrl(), MimeType.extractFileExtension(type)));
        handleNext(context);
    }
}
