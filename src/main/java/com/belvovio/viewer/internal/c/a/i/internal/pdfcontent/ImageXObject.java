/*
 * Writes an image XObject whose pixel bytes come from a callback. It is always DCT-filtered and
 * declared as 8-bit device RGB. It can be followed by a gray soft-mask object, referenced through
 * /SMask. The soft mask exists only when a mask callback is given and the context is not in subset
 * mode.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

class ImageXObject extends PdfImageBase {
    private final DrawContext dimensions = new DrawContext();
    private final ForEachAction<Stream2> sourceStream;
    /**
     * Null when there is no mask callback or when the context is in subset mode; every use below
     * checks for null.
     */
    private final SoftMaskImage2 softMask;

    ImageXObject(DrawContext size, ForEachAction<Stream2> writeAction, ForEachAction<Stream2> softMaskAction, PdfContext context) {
        super(context);
        size.copyTo(this.dimensions);
        this.sourceStream = writeAction;
        boolean z = !context.isSubsetMode();
        if (softMaskAction == null || !z) {
            this.softMask = null;
        } else {
            this.softMask = new SoftMaskImage2(size, softMaskAction, context);
        }
    }

    @Override
    public void write(PdfWriter2 writer) {
        // The callback fills the buffer just before the base class copies it, so the bytes are
        // produced at write time. The mask is written after the image object has been closed.
        this.sourceStream.accept(getBuffer());
        super.write(writer);
        if (this.softMask != null) {
            this.softMask.write(writer);
        }
    }

    @Override
    PdfFilter createFilter() {
        // DCT is used regardless of buffer size or the compression option, overriding the base
        // rule.
        return new DctFilter();
    }

    @Override
    void writeDictionary(PdfWriter2 writer) {
        writer.writeTextEntry("/Type", "/XObject");
        writer.writeTextEntry("/Subtype", "/Image");
        writer.writeEntry("/Width", this.dimensions.getWidth());
        writer.writeEntry("/Height", this.dimensions.getHeight());
        writer.writeTextEntry("/ColorSpace", StringHelper.format("/{0}", new Object[]{ColorSpace2.getDeviceRgb().getName()}));
        writer.writeEntry("/BitsPerComponent", 8);
        if (this.softMask != null) {
            writer.writeTextEntry("/SMask", this.softMask.toReference());
        }
    }
}
