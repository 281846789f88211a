/*
 * Buffers a binary response into memory and lets a delegate registered in TrimmedObjectStore
 * process it together with the active document. It then puts the rewound buffer back as the
 * response content before continuing the chain.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resourcehandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Func3;
import com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.StreamContent;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.TrimmedObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

public class MemoryStreamHandler extends ResourceHandler {
    @Override
    public boolean canHandle(HandlerContext context) {
        return context.getResponse().isSuccess() && MimeType.op_Equality(context.getResponse().getHeaders().getContentType().getMediaType(), MimeTypes.Common.BINARY_TYPE_1) || MimeType.op_Equality(context.getResponse().getHeaders().getContentType().getMediaType(), MimeTypes.Common.BINARY_TYPE_2) || MimeType.op_Equality(context.getResponse().getHeaders().getContentType().getMediaType(), MimeTypes.Common.BINARY_TYPE_3);
    }
    
    @Override
    public void handle(HandlerContext context) {
        MemoryStream2 stream = Utils.toMemoryStream(context.getResponse().getContent().readAsStream());
        // Invoke the delegate registered under this signature key; it may hand back something to dispose.
        Disposable token = (Disposable) ((Func3) TrimmedObjectStore.lookup("Func3<Document, MemoryStream, IDisposable>")).invoke(context.getContext().getDocument().getActiveDocument(), stream);
        if (token != null)
            token.dispose();
        // Rewind so the next reader of the new StreamContent starts at the first byte, whatever
        // position the copy or the delegate left.
        stream.seek(0L, 0);
        context.getResponse().setContent(new StreamContent(stream));
        handleNext(context);
    }
}
