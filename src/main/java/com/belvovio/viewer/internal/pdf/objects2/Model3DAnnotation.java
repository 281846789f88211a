/*
 * Writes a /3D annotation object for an embedded model, followed by the model stream object it
 * references. The constructor creates the Model3DStream and links it back to this annotation so
 * the stream can read modelData. setModelData, mapRect and setPageRef should be called before
 * writing, because write3 emits the rectangle, the page reference and the stream's reference.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.core.imaging.rendering.common.collections.ObjectList;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;

public class Model3DAnnotation  extends PdfObject implements Writable {
    private byte[] modelData;
    private Model3DStream modelStream;
    /**
     * Starts as a copy of the empty rectangle; mapRect copies values into this instance rather
     * than keeping the caller's rectangle.
     */
    private FloatRectangle rect = FloatRectangle.Empty.copy();
    private String pageRef;

    Model3DAnnotation(PdfWriteContext context) {
        super(context);
        modelStream = new Model3DStream(context);
        modelStream.setAnnotation(this);
    }

    final byte[] getModelData() {
        return modelData;
    }

    final void setModelData(byte[] value) {
        modelData = value;
    }

    final void mapRect(FloatRectangle rectangle) {
        rectangle.copyTo(rect);
    }

    final String getPageRef() {
        return pageRef;
    }

    final void setPageRef(String value) {
        pageRef = value;
    }
    
    @Override
    public void write3(PdfObjectWriter writer) {
        writer.setEncryption(getContentRef());
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeRectEntry("/Rect", rect.copy());
        writer.writeEntry("/Type", "/Annot");
        // Under the PDF annotation flags, the value 4 sets the Print flag.
        writer.writeIntEntry("/F", 4);
        writer.writeEntry("/P", getPageRef());
        writer.writeEntry("/Subtype", "/3D");
        writer.writeEntry("/Content", "(3D Model)");
        // The value is a single space, so the nested activation dictionary follows the /3DA name
        // directly.
        writer.writeEntry("/3DA", " ");
        writer.beginDictionary();
        writer.writeEntry("/A", "/XA");
        writer.writeEntry("/D", "/XD");
        writer.writeEntry("/DIS", "/I");
        writer.writeEntry("/Style", "/Embedded");
        writer.endDictionary();
        writer.writeEntry("/3DD", modelStream.getReference());
        writer.endDictionary();
        writer.endObject();
        modelStream.write3(writer);
    }

    /**
     * Ignores both lists and produces the same output as write3.
     */
    @Override
    public void write(PdfObjectWriter writer, ObjectList firstPageNumber, ObjectList contentRefNumber) {
        write3(writer);
    }
}
