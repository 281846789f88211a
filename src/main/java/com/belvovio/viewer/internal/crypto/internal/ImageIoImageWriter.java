/*
 * Encodes a BufferedImage into a Document3 through an ImageWriterWrapper for GIF, BMP, JPEG and
 * PNG. BMP and JPEG first convert images their writer cannot store, using the render context's
 * background. JPEG and PNG also write the context's resolution into the image metadata before
 * encoding. BMP, JPEG and PNG hand the image actually written back to the render context, and the
 * JAI path is rejected.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.awt.image.BufferedImage;

import javax.imageio.ImageWriteParam;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.Element;

public final class ImageIoImageWriter extends ImageWriterBase {
    @Override
    protected final void writeGif(BufferedImage image, Document3 output) throws Exception {
        ImageWriterWrapper w = new ImageWriterWrapper(image, "gif",
                "com.belvovio.viewer.internal.c.a.h.sun.media.imageioimpl.plugins.gif.GIFImageWriter");
        w.write(new ImageOutputAdapter(output));
    }

    @Override
    protected final void writeBmp(BufferedImage image, Document3 output, ImageRendering.Context renderContext) throws Exception {
        ImageWriterWrapper w = new ImageWriterWrapper(image, "bmp",
                "com.belvovio.viewer.internal.c.a.h.sun.imageio.plugins.bmp.BMPImageWriter");
        // Conversion happens when the writer's provider refuses the image, when ObjectUtil reports
        // its type as unsupported, or when the color model has alpha; the result is a TYPE_INT_BGR
        // image built with the context's background.
        if (!w.getWriter().getOriginatingProvider().canEncodeImage(image)
                || ObjectUtil.isUnsupportedType(image.getType())
                || image.getColorModel().hasAlpha()) {
            // convert images the BMP writer cannot store as they are
            image = ObjectUtil.convert(image, renderContext.getBackground(), BufferedImage.TYPE_INT_BGR);
            // The wrapper is rebuilt because the first one was created for the original image, not
            // the converted one.
            w = new ImageWriterWrapper(image, "bmp",
                    "com.belvovio.viewer.internal.c.a.h.sun.imageio.plugins.bmp.BMPImageWriter");
        }
        w.write(new ImageOutputAdapter(output));
        // Stores the possibly converted image so the caller sees exactly what was encoded.
        renderContext.setImage(image);
    }

    @Override
    protected final void writeJpeg(BufferedImage image, Document3 output, ImageRendering.Context renderContext) throws Exception {
        final int type = image.getType();
        boolean fourComponentBinary = type == BufferedImage.TYPE_BYTE_BINARY
                && image.getColorModel().getNumComponents() == 4;
        // An explicit request from the context, and the custom, alpha, gray, indexed and
        // four-component binary types, are all turned into RGB before writing.
        if (renderContext.isConversionRequired()
                || type == BufferedImage.TYPE_CUSTOM
                || type == BufferedImage.TYPE_INT_ARGB
                || type == BufferedImage.TYPE_BYTE_GRAY
                || type == BufferedImage.TYPE_4BYTE_ABGR
                || type == BufferedImage.TYPE_4BYTE_ABGR_PRE
                || type == BufferedImage.TYPE_BYTE_INDEXED
                || fourComponentBinary) {
            // convert to an image the JPEG writer can store
            image = ObjectUtil.toRgb(image, renderContext.getBackground());
        }

        ImageWriterWrapper w = new ImageWriterWrapper(image, "jpeg",
                "com.belvovio.viewer.internal.c.a.h.sun.imageio.plugins.jpeg.JPEGImageWriter");
        w.getWriteParam().setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // The quality is an integer percentage divided by a float, so 75 becomes 0.75 instead of
        // truncating to 0.
        w.getWriteParam().setCompressionQuality(renderContext.getQuality().intValue() / 100f);

        // set dpi metadata
        final String metaNames = "javax_imageio_jpeg_image_1.0";
        Element root = (Element) w.getMetadata().getAsTree(metaNames);
        // The root's first child is taken as the marker sequence, and its first child as the
        // variety node that carries the density fields.
        Element markerSequence = (Element) root.getFirstChild();
        Element jpegVariety = (Element) markerSequence.getFirstChild();
        // When no such node exists, one is created with version 1.2 and no thumbnail and then
        // appended, so the density attributes below have a target.
        if (jpegVariety == null) {
            // not already present
            jpegVariety = new IIOMetadataNode("");
            jpegVariety.setAttribute("majorVersion", "1");
            jpegVariety.setAttribute("minorVersion", "2");
            jpegVariety.setAttribute("thumbWidth", "0");
            jpegVariety.setAttribute("thumbHeight", "0");
            markerSequence.appendChild(jpegVariety);
        }
        // Resolutions are truncated to whole numbers, so 96.7 is written as 96; resUnits 1 marks
        // the densities as dots per inch in JFIF terms.
        jpegVariety.setAttribute("Xdensity", NumberParser2.format((int) renderContext.getHorizontalResolution()));
        jpegVariety.setAttribute("Ydensity", NumberParser2.format((int) renderContext.getVerticalResolution()));
        jpegVariety.setAttribute("resUnits", "1");
        // The tree from getAsTree is a separate copy, so the edits reach the writer's metadata
        // only through this call.
        w.getMetadata().setFromTree(metaNames, root);

        w.write(new ImageOutputAdapter(output));
        renderContext.setImage(image);
    }

    @Override
    protected final void writePng(BufferedImage image, Document3 output, ImageRendering.Context renderContext) throws Exception {
        ImageWriterWrapper w = new ImageWriterWrapper(image, "png", "com.belvovio.viewer.internal.c.a.h.sun.imageio.plugins.png.PNGImageWriter");

        // set dpi metadata
        final String metaNames = "javax_imageio_png_1.0";
        Element root = (Element) w.getMetadata().getAsTree(metaNames);
        IIOMetadataNode dpi = new IIOMetadataNode("");
        // PNG stores density per meter, so each resolution is converted with UnitConverter and the
        // unit specifier is set to meter to match.
        dpi.setAttribute("pixelsPerUnitXAxis", NumberParser2.format(UnitConverter.toPixelsPerMeter(renderContext.getHorizontalResolution())));
        dpi.setAttribute("pixelsPerUnitYAxis", NumberParser2.format(UnitConverter.toPixelsPerMeter(renderContext.getVerticalResolution())));
        dpi.setAttribute("unitSpecifier", "meter");
        root.appendChild(dpi);
        w.getMetadata().setFromTree(metaNames, root);

        w.write(new ImageOutputAdapter(output));
        renderContext.setImage(image);
    }

    @Override
    protected final void writeWithJai(BufferedImage image, Document3 output, ImageRendering.Context renderContext) throws Exception {
        throw new UnsupportedOperationException("ImageIoWriter throws: JAI will be used if available");
    }
}
