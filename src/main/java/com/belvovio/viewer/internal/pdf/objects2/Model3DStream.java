/*
 * Writes the model bytes of its linked annotation as a Flate-compressed stream object with /Type
 * /3D and /Subtype /U3D. Because /Length must sit in the dictionary before the body, the data goes
 * through the filter twice: once into a scratch ByteStream and then into the real output.
 * setAnnotation must be called, and the annotation must hold model data, before write3 runs.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

class Model3DStream extends PdfObject {

    private Model3DAnnotation annotation;

    public Model3DStream(PdfWriteContext context) {
        super(context);
    }

    public final Model3DAnnotation getAnnotation() {
        return annotation;
    }

    public final void setAnnotation(Model3DAnnotation value) {
        annotation = value;
    }

    @Override
    public void write3(PdfObjectWriter writer) {
        writer.setEncryption(getContentRef());
        writer.beginObject(this);
        writer.beginDictionary();

        // The same filter writes its own dictionary entries and also wraps both output streams,
        // which keeps the declared entries and the encoded body in step.
        StreamFilter filter = new FlateFilter();
        filter.writeEntries(writer);

        // Compress once into a scratch stream to learn the /Length value.
        long streamLenght = 0;
        OutputSink flaterContentStreamOutputSink = filter.wrapStream(new ByteStream());
        try {
            ((FlateStream)flaterContentStreamOutputSink).write(getAnnotation().getModelData(), 0, getAnnotation().getModelData().length);
            streamLenght = flaterContentStreamOutputSink.getPosition();
        }
        finally {
             if (flaterContentStreamOutputSink != null)
                flaterContentStreamOutputSink.dispose();
        }

        writer.writeFloatEntry("/Length", streamLenght);
        writer.writeEntry("/Type", "/3D");
        writer.writeEntry("/Subtype", "/U3D");
        writer.endDictionary();
        writer.writeLine("stream");

        OutputSink stream = writer.getStream();
        ObjectEncryptor encryption = getContentRef();
        // Encryption wraps the raw output first and the filter wraps that result, so the data is
        // compressed before it is encrypted.
        if (encryption != null) {
            stream = encryption.wrapStream(stream);
        }

        stream = filter.wrapStream(stream);
        // The body is written only when the filter returned a FlateStream.
        if (TypeHelper.is(stream, FlateStream.class))
            ((FlateStream)stream).write(getAnnotation().getModelData(), 0, getAnnotation().getModelData().length);

        writer.writeNewLine();
        writer.writeRaw("endstream");
        writer.endObject();
    }
}
