/*
 * Writes an image XObject of 8-bit DeviceRGB pixels that a caller-supplied writer produces through
 * NoFilter. The width and height are taken at construction. At write time the data writer fills
 * the stream and the base class writes the object. An optional soft mask image follows it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.image;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffilters.Filter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters.NoFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfResource;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.shading2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Directly maps image data to stream.
 */
public class RawImage extends PdfResource {
    /**
     * Holds the width and height that copyTo fills from the constructor's size; writeDictionary
     * reads it.
     */
    private final Size2 buffer = new Size2();
    private final Action<Stream> dataWriter;
    private final SoftMaskImage softMask;

    public RawImage(Size2 size, Action<Stream> dataWriter, Action<Stream> maskWriter, PdfDocument2 document) {
        super(document);

        size.copyTo(this.buffer);
        this.dataWriter = dataWriter;

        boolean stripAlpha = !document.isDecodeEnabled();

        // A soft mask is made only when a mask writer is given and decoding is disabled.
        if (maskWriter == null || !stripAlpha) {
            this.softMask = null;
        } else {
            this.softMask = new SoftMaskImage(size.copy(), maskWriter, document);
        }
    }

    @Override
    public void writeObject(PdfWriter writer) {
        // The data writer runs on every writeObject call, filling the stream before the base write
        // emits it.
        this.dataWriter.invoke(this.getStream());

        super.writeObject(writer);

        if (this.softMask != null) {
            this.softMask.writeObject(writer);
        }
    }

    @Override
    public Filter createFilter() {
        // With NoFilter, the dictionary below declares only width, height, DeviceRGB and 8 bits,
        // so the data writer's bytes must be in that layout.
        return new NoFilter();
    }

    @Override
    public void writeDictionary(PdfWriter writer) {
        writer.writeNameValue("/Type", "/XObject");
        writer.writeNameValue("/Subtype", "/Image");

        writer.writeNameInt("/Width", buffer.getWidth());
        writer.writeNameInt("/Height", buffer.getHeight());

        writer.writeNameValue("/ColorSpace", StringHelper.format("/{0}", new Object[]{ColorSpace2.getDeviceRgb().getName()}));
        writer.writeNameInt("/BitsPerComponent", 8);

        // The soft mask is referenced here and written after this object in writeObject.
        if (this.softMask != null) {
            writer.writeNameValue("/SMask", this.softMask.getReference());
        }
    }
}
