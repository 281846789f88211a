/*
 * Writes a PDF stream object of ICC profile bytes whose dictionary declares FlateDecode and three
 * components; the bytes are loaded from IccProfiles once, at class initialization, and shared by
 * every instance.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.util.IccProfiles;

public class IccProfileStream extends ParseException2 {
    private static byte[] data;

    public IccProfileStream(AlphaSpec alphaSpec) {
        super(alphaSpec);
    }

    @Override
    public void writeTo(PdfWriter pdfWriter) throws Exception {
        pdfWriter.beginObject(this);
        pdfWriter.beginDictionary();
        pdfWriter.writeNameEntry("/Filter", "/FlateDecode");
        pdfWriter.writeIntEntry("/N", 3);
        // Length comes from the same array written below, so the two always agree.
        pdfWriter.writeIntEntry("/Length", data.length);
        pdfWriter.endDictionary();
        pdfWriter.writeRaw("stream\r\n");
        pdfWriter.writeBytes(data, 0, data.length);
        pdfWriter.writeRaw("\r\nendstream\r\n");
        pdfWriter.endObject();
    }

    static {
        data = IccProfiles.getProfileData();
    }
}
