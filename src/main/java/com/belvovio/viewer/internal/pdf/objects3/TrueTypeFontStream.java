/*
 * Writes an embedded font file stream whose /Length1 entry refers to a separate ProjectionHelper
 * object. write creates the helper from the stream source and gives it the length from the stream
 * dictionary. It then writes this stream and the helper object after it. writeDictionary reads the
 * helper, so it relies on write having set it first.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class TrueTypeFontStream extends BaseContentObject {
    private ProjectionHelper lengthStream;

    public TrueTypeFontStream(RenderContext2 renderContext) throws Exception {
        super(renderContext);
    }

    @Override
    public void write(PdfWriter writer) throws Exception {
        lengthStream = new ProjectionHelper(getStreamSource());
        lengthStream.setLength((int) getStreamDictionary().getLength());
        super.write(writer);
        lengthStream.write(writer);
    }

    @Override
    public void writeDictionary(PdfWriter writer) throws Exception {
        writer.writeEntry("/Length1", lengthStream.getReference());
    }

    @Override
    public String getFontFileType() {
        return "/FontFile2";
    }
}
