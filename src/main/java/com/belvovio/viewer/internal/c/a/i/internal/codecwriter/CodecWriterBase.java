/*
 * Encodes the image region with a format-specific exporter and writes it as one item fragment: the
 * item tag, a 32-bit byte length, then the encoded bytes. Subclasses supply only the export
 * options through createOptions. save builds an exporter from those options, encodes the region,
 * and writes the header and then the data to the shared stream. The length has to precede the
 * data, so the whole encoded payload is held in memory before anything is written.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codecwriter;

import com.belvovio.viewer.internal.drawing3.AbstractTextWalker;
import com.belvovio.viewer.internal.drawing3.CategoryItem;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Exporter;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.imageoptions.DicomOptions;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.encoding.ImageEncodingHelper;
import com.belvovio.viewer.internal.c.a.i.internal.imagewriter.ImageWriterBase;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public abstract class CodecWriterBase extends ImageWriterBase {
    protected CodecWriterBase(Stream2 stream, RasterImage3 image, DicomOptions options) {
        super(stream, image, options);
    }

    @Override
    public void save(Rectangle2 rectangle) {
        // The region is fully encoded before writing because writeTaggedInt needs the final byte
        // count first.
        byte[] bytes = encodeToBytes(rectangle);
        writeTaggedInt(bytes.length);
        getStream().write(bytes, 0, bytes.length);
    }

    protected abstract ExportOptions createOptions();

    private byte[] encodeToBytes(Rectangle2 rectangle) {
        ExportOptions options = createOptions();
        Exporter encoder = createEncoder(options);
        return ImageEncodingHelper.encode(getImage(), encoder, options, rectangle.copy());
    }

    private Exporter createEncoder(ExportOptions options) {
        AbstractTextWalker imageSerializationHelper = CategoryItem.findExporterFactory(getImage(), options);
        // A null factory means no exporter matches this image and these options; the exception
        // names the parameter "optionsBase".
        if (imageSerializationHelper == null) {
            throw new ArgumentException("Cannot save to the specified format as it is not supported at the moment",
                    "optionsBase");
        }

        return imageSerializationHelper.createInstance();
    }
}
