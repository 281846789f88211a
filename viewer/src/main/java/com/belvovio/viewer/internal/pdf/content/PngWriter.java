/*
 * Writes a BufferedImage as PNG with its resolution stored in the image metadata. writePng tries
 * each registered PNG writer, takes the first whose default metadata is writable and supports the
 * standard format, merges the pixel sizes from setResolution and writes once; any exception on
 * that path falls back to a plain ImageIO.write without resolution data.
 */
package com.belvovio.viewer.internal.pdf.content;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

public class PngWriter {

    public static void writePng(BufferedImage image, float hDpi, float vDpi, OutputStream stream) throws Exception {
        String format = "png";
        try {
            Iterator writers = ImageIO.getImageWritersByFormatName(format);
            while (writers.hasNext()) {
                ImageWriter writer = (ImageWriter) writers.next();
                ImageWriteParam param = writer.getDefaultWriteParam();
                IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), param);
                // setResolution merges a tree in the standard metadata format, so writers whose
                // metadata is read-only or lacks that format are skipped.
                if (!metadata.isReadOnly() && metadata.isStandardMetadataFormatSupported()) {
                    setResolution(metadata, hDpi, vDpi);
                    ImageOutputStream ios = ImageIO.createImageOutputStream(stream);
                    try {
                        writer.setOutput(ios);
                        writer.write(metadata, new IIOImage(image, null, metadata), param);
                    } finally {
                        // Closed in finally so the image output stream is released even when write
                        // throws.
                        ios.close();
                    }
                    return;
                }
            }
        } catch (Exception e) {
            ImageIO.write(image, format, stream);
        }
    }

    private static void setResolution(IIOMetadata metadata, float hDpi, float vDpi) throws IIOInvalidTreeException {
        // Divides dpi by 10 and then by 2.54, i.e. by 25.4, so 96 dpi gives about 3.78.
        double hposmm = (1.0 * hDpi) / 10.0 / 2.54;
        double vposmm = (1.0 * vDpi) / 10.0 / 2.54;
        IIOMetadataNode hnode = new IIOMetadataNode("HorizontalPixelSize");
        hnode.setAttribute("value", Double.toString(hposmm));
        IIOMetadataNode vnode = new IIOMetadataNode("VerticalPixelSize");
        vnode.setAttribute("value", Double.toString(vposmm));
        IIOMetadataNode dimensions = new IIOMetadataNode("Dimension");
        dimensions.appendChild(hnode);
        dimensions.appendChild(vnode);
        IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0");
        root.appendChild(dimensions);
        // Merging rather than replacing keeps the writer's other default metadata.
        metadata.mergeTree("javax_imageio_1.0", root);
    }
}
