/*
 * Builds image XObject dictionaries, either by wrapping an existing stream object or from raw
 * pixel data. The two raw-data constructors register the new object with PdfObjectFactory under
 * the document's object id. They then fill in Subtype, Width, Height, ColorSpace and
 * BitsPerComponent before attaching the data. The PdfResources variant encodes the bytes with
 * codec 2, stores them under filter 2 and records the name returned by registerImage. The
 * EngineObjectStore variant stores the bytes as given under filter 0 and sets no Name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xobject;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfStreamObject;

public class ImageXObject extends ImageXObject2 {
    public ImageXObject(PdfStreamObject imageContainer) {
        super(imageContainer);
    }

    public ImageXObject(PdfResources resources, int width, int height, ColorConverter2 colorSpace,
                         int bitsPerComponent, byte[] imgData) {
        super(resources);

        // Registration happens before any entry is put, so the object is registered under the
        // document's id from the start.
        PdfObjectFactory.registerObject(resources, resources.getDocument().getObjectId(), 0, this);

        put("Subtype", PdfObjectFactory.createName2("Image"));
        put("Width", PdfObjectFactory.createInteger(width));
        put("Height", PdfObjectFactory.createInteger(height));
        put("ColorSpace", colorSpace.getSource());
        put("BitsPerComponent", PdfObjectFactory.createInteger(bitsPerComponent));

        // The pixel bytes are encoded first, and the encoded result is what gets attached to the
        // stream.
        byte[] encodedData = CodecFactory.createFilter(2).encode(imgData);
        getDataSource().setStream(FilterFactory.createFilter(2), this, new MemoryStream2(encodedData));

        // Runs last, after the stream is attached, so the registered image already has its data.
        put("Name", resources.registerImage((ImageReader2) this));
    }

    public ImageXObject(EngineObjectStore store, int width, int height, ColorConverter2 colorSpace, int bitsPerComponent,
            byte[] imgData) {
        super(store);

        PdfObjectFactory.registerObject(store, store.getDocument().getObjectId(), 0, this);

        put("Subtype", PdfObjectFactory.createName2("Image"));
        put("Width", PdfObjectFactory.createInteger(width));
        put("Height", PdfObjectFactory.createInteger(height));
        put("ColorSpace", colorSpace.getSource());
        put("BitsPerComponent", PdfObjectFactory.createInteger(bitsPerComponent));
        // Unlike the resources constructor, the bytes are stored unencoded and the image is not
        // registered with any resources.
        getDataSource().setStream(FilterFactory.createFilter(0), this, new MemoryStream2(imgData));
    }
}
