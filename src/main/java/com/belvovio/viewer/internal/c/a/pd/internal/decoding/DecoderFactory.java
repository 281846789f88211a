/*
 * Builds PdfDocumentBase instances. A stream is wrapped in a new PdfDocument, while creation by
 * name or by integer type is handed on to PdfObjectFactory.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.decoding;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.PdfDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.script.PdfDocumentBase;

public class DecoderFactory {
    public static PdfDocumentBase createStreamDecoder(Stream stream) {
        return new PdfDocument(stream);
    }

    public static PdfDocumentBase createDecoderByName(String name) {
        return PdfObjectFactory.createDecoderByName(name);
    }

    public static PdfDocumentBase createDecoderWith(int type, String accentColor, String companyName, String productName) {
        return PdfObjectFactory.createDecoderWith(type, accentColor, companyName, productName);
    }

    /**
     * Shorthand for createDecoderWith with all three string arguments set to StringHelper.EMPTY,
     * so only the type decides what is built.
     */
    public static PdfDocumentBase createDecoderById(int type) {
        return PdfObjectFactory.createDecoderWith(type, StringHelper.EMPTY, StringHelper.EMPTY, StringHelper.EMPTY);
    }
}
