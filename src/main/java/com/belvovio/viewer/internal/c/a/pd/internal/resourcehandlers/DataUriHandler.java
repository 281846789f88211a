/*
 * Turns a fetched resource into an inline data URL instead of a separate part. canHandle rejects
 * HTML responses and Node resources, then decides by script policy, and handle base64-encodes the
 * response body into the resource's document URL.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resourcehandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class DataUriHandler extends ResourceHandler {
    @Override
    public boolean canHandle(HandlerContext context) {
        // HTML responses are left to the node and HTML document handlers, which come earlier in
        // the default chain.
        if (context.getResponse() != null && MimeType.op_Equality(context.getResponse().getHeaders().getContentType().getMediaType(), MimeTypes.Common.HTML)) {
            return false;
        }

        if (context.getResource().getVoidType() == TypeHelper.typeOf(Node.class)) {
            return false;
        }

        // Script responses are inlined when the JavaScript policy value is 1; any other resource
        // falls back to the default policy value.
        if (context.getResponse() != null && (MimeType.op_Equality(context.getResponse().getHeaders().getContentType().getMediaType(), MimeTypes.Common.TEXT_JAVASCRIPT) || MimeType.op_Equality(context.getResponse().getHeaders().getContentType().getMediaType(), MimeTypes.Common.APPLICATION_JAVASCRIPT)) && context.getContext().getContext().getScriptPolicy().getJavaScript() == 1) {
            return true;
        }

        return context.getContext().getContext().getScriptPolicy().getDefault() == 1;
    }
    
    @Override
    public void handle(HandlerContext context) {
        if (context.getResponse().isSuccess()) {
            String base64 = ValueConverter.toBase64(context.getResponse().getContent().readAsByteArray());
            // A body of the single byte 0x41 yields data:<media type>;base64,QQ==. handleNext is
            // not called, so the chain goes no further from this handler.
            context.getResource().setDocumentUrl(new Url(StringHelper.concat(new String[]{"data:", MimeType.to_String(context.getResponse().getHeaders().getContentType().getMediaType()), ";base64,", base64})));
        }
    }
}
