/*
 * Writes a /FontFile2 stream followed by a separate object whose reference the stream dictionary
 * gives as /Length1.
 */
package com.belvovio.viewer.internal.pdf.font2;

import com.belvovio.viewer.internal.pdf.content2.PdfContext;
import com.belvovio.viewer.internal.pdf.content2.PdfWriter;
import com.belvovio.viewer.internal.pdf.filter.DecodeParmsObject;

public class FontFile2 extends FontFile {
    private DecodeParmsObject decodeParms;

    public FontFile2(PdfContext context) {
        super(context);
    }

    @Override
    public void write(PdfWriter writer) {
        // Built here rather than in the constructor because its value is the buffer length, which
        // is final only after FontDescriptor.write has called prepareWrite; it also has to exist
        // before writeDictionaryEntries uses its reference.
        decodeParms = new DecodeParmsObject(getContext());
        decodeParms.setPredictor((int) getContentBuffer().getLength());

        super.write(writer);

        decodeParms.write(writer);
    }

    @Override
    public void writeDictionaryEntries(PdfWriter writer) {
        writer.writeEntry("/Length1", decodeParms.getReference());
    }

    @Override
    public String getFontFileKey() {
        return "/FontFile2";
    }
}
