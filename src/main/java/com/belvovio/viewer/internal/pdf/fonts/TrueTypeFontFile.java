/*
 * Embeds a TrueType font program under /FontFile2 and records its byte length in a separate
 * integer object that the stream's /Length1 entry refers to.
 */
package com.belvovio.viewer.internal.pdf.fonts;

import com.belvovio.viewer.internal.core.rendering.engine.internal.objects.PdfIntegerObject;
import com.belvovio.viewer.internal.core.rendering.engine.internal.pdf.PdfContext;
import com.belvovio.viewer.internal.core.rendering.engine.internal.pdf.PdfWriter;

public class TrueTypeFontFile extends FontFileStream {

    private PdfIntegerObject trueTypeData;

    public TrueTypeFontFile(PdfContext context) {
        super(context);
    }

    @Override
    public void write(PdfWriter writer) {

        // Created before the stream is written because writeStreamEntries reads its reference, and
        // it stays null until write runs. The length is read after beforeWrite has filled the
        // data.
        this.trueTypeData = new PdfIntegerObject(this.getContext());
        this.trueTypeData.setObjectNumber((int) this.getData().getLength());
        super.write(writer);
        this.trueTypeData.writeParameters(writer);
    }

    @Override
    public void writeStreamEntries(PdfWriter writer) {

        writer.writeEntry("/Length1", this.trueTypeData.getReference());
    }

    @Override
    public String getKey() {
        return "/FontFile2";
    }
}
