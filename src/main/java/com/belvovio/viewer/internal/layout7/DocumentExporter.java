/*
 * Turns a Graphic into an EmbeddedImage. A graphic that carries embedded data has those bytes
 * wrapped directly with its outer bounds and the flag true. Otherwise a DocumentWriter serializes
 * dimensions, a shape and the encoded content into a byte buffer, and those bytes are wrapped with
 * the flag false.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.layout7.internal.Dimensions;
import com.belvovio.viewer.internal.layout7.internal.DocumentWriter;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.layout7.internal.ImageSource;
import com.belvovio.viewer.internal.layout7.internal.PageExporter;
import com.belvovio.viewer.internal.crypto.internal.ResourceCache;
import com.belvovio.viewer.internal.crypto.internal.Utf8Decoder;

final class DocumentExporter {
    private boolean prettyFormat;
    private ResourceCache exportSettings;
    private ImageSource imageSource;

    DocumentExporter(boolean prettyFormat, ResourceCache settings, ImageSource imageSource) {
        this.prettyFormat = prettyFormat;
        this.exportSettings = settings;
        this.imageSource = imageSource;
    }

    final EmbeddedImage exportDocument(Graphic graphic) throws Exception {
        // The exporter is configured on every call, but only the writer in the non-embedded branch
        // receives it.
        PageExporter exporter;
        (exporter = new PageExporter(this.exportSettings)).setPrettyFormat(this.prettyFormat);
        exporter.setExportEmbeddedImages(true);
        exporter.setShowPageBorder(false);
        exporter.setEmbedFonts(true);
        if (graphic.hasEmbeddedData()) {
            byte[] data = graphic.getEmbeddedData();
            ShapeMetrics embeddedMetrics = new ShapeMetrics(graphic);
            return new EmbeddedImage(data, embeddedMetrics.getOuterBounds(), true);
        } else {
            ByteBuffer2 buffer = new ByteBuffer2();

            ShapeMetrics metrics;
            try {
                DocumentWriter writer = new DocumentWriter(buffer, exporter, this.imageSource, new Utf8Decoder(false));
                long sizeKey;
                // Width is the low 32 bits of the size key reinterpreted as a float; height is
                // FloatBits.toFloat applied to the same key.
                Dimensions dimensions = new Dimensions(Float.intBitsToFloat((int)(sizeKey = graphic.getSizeKey())), FloatBits.toFloat(graphic.getSizeKey()));
                DrawingShape shape = new DrawingShape();
                // Writes begin, the dimensions and shape headers, the content, then the footers in
                // reverse order (shape before dimensions), then complete, so each footer closes
                // the header opened after it.
                writer.begin();
                writer.write(dimensions);
                writer.write(shape);
                metrics = new ShapeMetrics(graphic);
                // Fill kind 0 selects the raster encoder; any other kind selects the vector
                // encoder.
                writer.writeContent(graphic.getFillKind() == 0 ? RasterEncoder.encode(metrics) : VectorEncoder.encode(metrics));
                writer.writeFooter(shape);
                writer.writeFooter(dimensions);
                writer.complete();
                return new EmbeddedImage(buffer.toByteArray(), metrics.getOuterBounds(), false);
            } finally {
                // The return value's byte array is taken before this runs, so the buffer is closed
                // on both success and exception without losing the output.
                buffer.close();
            }
        }
    }

}
