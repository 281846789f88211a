/*
 * Builds a PdfStream from a stream dictionary by taking as many bytes as its Length entry states,
 * starting at the container's current position.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.parser;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfInteger;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfStream;

public final class StreamReader2 {
    /**
     * Reads stream information from given PDF file.
     *
     * @param pdfContainer PDF file
     * @param dictionary   Dictionary
     * @return Stream
     */
    public static PdfStream readStream(StreamContainer2 pdfContainer, PdfDictionary dictionary) {
        // Length has to be a PdfInteger held directly in the dictionary, since its value is cast
        // to that type.
        PdfInteger lengthObject = TypeHelper.cast(dictionary.getValue("Length"), PdfInteger.class);
        final byte[] data = pdfContainer.toBytes(pdfContainer.getPosition(), lengthObject.getValue());
        return new PdfStream(data, dictionary);
    }
}
