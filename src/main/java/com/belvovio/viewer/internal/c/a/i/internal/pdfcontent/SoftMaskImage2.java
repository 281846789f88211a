/*
 * Single-channel 8-bit gray image XObject used as a soft mask. As with the image it masks, its
 * bytes come from a callback that runs when write is called, and the base class then frames and
 * filters them.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.io.stream2.Stream2;

class SoftMaskImage2 extends ContentStream {
    private final DrawContext dimensions = new DrawContext();
    private final ForEachAction<Stream2> sourceStream;


    public SoftMaskImage2(DrawContext size, ForEachAction<Stream2> writeAction, PdfContext context) {
        super(context);
        size.copyTo(this.dimensions);
        this.sourceStream = writeAction;
    }

    @Override
    public void write(PdfWriter2 writer) {
        // The buffer must be filled before super.write, which measures and copies it.
        this.sourceStream.accept(getBuffer());
        super.write(writer);
    }

    @Override
    void writeDictionary(PdfWriter2 writer) {
        writer.writeTextEntry("/Type", "/XObject");
        writer.writeTextEntry("/Subtype", "/Image");
        writer.writeEntry("/Width", this.dimensions.getWidth());
        writer.writeEntry("/Height", this.dimensions.getHeight());
        writer.writeTextEntry("/ColorSpace", "/DeviceGray");
        writer.writeEntry("/BitsPerComponent", 8);
    }

    @Override
    PdfFilter createFilter() {
        // Options 0 and 2 both get LZW with one color, 8 bits, columns equal to the image width
        // and early change on; for example, a 64-pixel-wide mask gets 64 columns. Option 0, which
        // means no filter in the base class, is therefore still compressed here. Options 1 and 3
        // and unknown values defer to the base rule, which returns no filter in subset mode or
        // under 200 bytes.
        int compressionType = this.context.getOptions().getCompressionType();
        switch (compressionType) {
            case 0:
            case 2:
                LzwFilter lzwFilter = new LzwFilter();
                lzwFilter.setBitsPerComponent(8);
                lzwFilter.setColumns(this.dimensions.getWidth());
                lzwFilter.setColors(1);
                lzwFilter.setEarlyChange(true);
                return lzwFilter;
            case 1:
            case 3:
            default:
                return super.createFilter();
        }
    }
}
