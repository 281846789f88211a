/*
 * Writes one MIME part header block for the resource into the context stream, switching binary
 * bodies to base64 text. It then continues the chain so the body can follow the headers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resourcehandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.StringContent;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class MhtmlPartHandler extends ResourceHandler {
    @Override
    public boolean canHandle(HandlerContext context) {
        return true;
    }
    
    @Override
    public void handle(HandlerContext context) {
        // Writes the MIME part headers for this resource.
        StreamWriter2 writer = new StreamWriter2(context.getStream());
        // The boundary line opens a new part, and the leading blank lines separate it from
        // whatever was written before.
        writer.writeFormatted("\r\n\r\n--{0}\r\n", context.getContext().getContext().getBoundary());
        writer.writeFormatted("Content-Type: {0};\r\n", context.getResponse().getHeaders().getContentType().getMediaType());
        // For the three binary types and octet-stream, the body is replaced by its base64 text, so
        // whatever reads the response later sees the encoded form.
        if (MimeType.op_Equality(context.getResponse().getHeaders().getContentType().getMediaType(), MimeTypes.Common.BINARY_TYPE_1) || MimeType.op_Equality(context.getResponse().getHeaders().getContentType().getMediaType(), MimeTypes.Common.BINARY_TYPE_2) || MimeType.op_Equality(context.getResponse().getHeaders().getContentType().getMediaType(), MimeTypes.Common.BINARY_TYPE_3) || MimeType.op_Equality(context.getResponse().getHeaders().getContentType().getMediaType(), MimeTypes.Common.OCTET_STREAM)) {
            context.getResponse().setContent(new StringContent(ValueConverter.toBase64(context.getResponse().getContent().readAsByteArray())));
            writer.writeString("Content-Transfer-Encoding: base64\r\n");
        }

        writer.writeFormatted("Content-Location: {0}\r\n\r\n", context.getContext().toRelativeUrl(context.getResource().getDocumentUrl()));
        // Flush before handleNext so the headers reach the stream ahead of anything later handlers
        // write.
        writer.flush();
        handleNext(context);
    }
}
