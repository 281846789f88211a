/*
 * Fills an ImageReference's image data from either a linked resource or base64 inline data in the
 * node. A non-empty xlink:href is stored and then opened through the converter. Otherwise, inline
 * data is decoded only when loext:mime-type starts with "image". The data is loaded as a raster
 * image to learn its format: formats 2, 8 and 16 keep the source bytes, and other formats are
 * rendered to BMP. Any failure is logged, and the image data is then cleared.
 */
package com.belvovio.viewer.internal.odf.drawing;

import com.belvovio.viewer.internal.thirdparty.graphics.imaging.Image;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.LoadOptions;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.document.model.odg.shapes.ImageReference;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.arrays.ArrayFactory;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.conversion.ConverterContext;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.exporting.ImageExporter;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.imageformats.ImageFormats;
import com.belvovio.viewer.internal.c.a.i.internal.path.SvgParser;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.system.Convert;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.ChildNode;

/**
 * Image Shape
 */
public class ImageElementHandler extends ShapeConverter

{
    @Override
    protected void convertContent(ConverterContext converter, TreeNode parentObject, ChildNode node) {
        // Returns without change when the target is not an ImageReference or the node is null.
        if (!(parentObject instanceof ImageReference)) {
            return;
        }

        if (node == null) {
            return;
        }

        ImageReference image = (ImageReference) parentObject;

        // Check if image is linked resource or embedded

        String imageHref = SvgParser.getAttributeValue(node.getAttributes(), "xlink:href");
        // Stays null for linked images; a non-null value selects the in-memory stream below
        // instead of opening the href.
        byte[] resource = null;
        if (!StringHelper.isNullOrEmpty(imageHref)) {
            // Linked resource, store the href
            image.setHref(imageHref);
        } else if (StringHelper.startsWith(SvgParser.getAttributeValue(node.getAttributes(), "loext:mime-type"), "image")) {
            // get images from inline data
            resource = Convert.fromBase64String(node.getFirstChild().getText());
        }

        // With neither a link nor inline image data there is nothing to load, and the image data
        // is left as it was.
        if (StringHelper.isNullOrEmpty(imageHref) && resource == null) {
            return;
        }

        // Becomes false only after the data is stored and both the image and the stream are
        // closed; any exception leaves it true, so the finally block clears the data.
        boolean failed = true;

        try {
            // obtain the data stream

            Stream2 sourceStream = resource != null ? new MemoryStream2(resource) : converter.openStream(image.getHref());

            try {
                // load the image to find out its format

                LoadOptions options = new LoadOptions();
                // The result of the load is cast to RasterImage3, so a non-raster result throws
                // and ends up in the catch below like any other load failure.
                options.setRecoverData(true);
                options.setIgnoreErrors(true);

                RasterImage3 nativeImage = (RasterImage3) Image.load(sourceStream, options);
                try {
                    // formats 2, 8 and 16 keep their original bytes, all others are re-encoded
                    if (nativeImage.getFileFormat() == 2 || nativeImage.getFileFormat() == 16 || nativeImage.getFileFormat() == 8) {
                        // The stream is rewound because loading has already read from it; its full
                        // length is then copied into a new array.
                        sourceStream.setPosition(0);
                        byte[] bytes = (byte[]) ArrayFactory.forRank(1).createArray(byte.class, sourceStream.getLength());
                        sourceStream.read(bytes, 0, bytes.length);
                        image.setImageData(bytes);
                    } else {
                        // Renders the whole image bounds to BMP and stores the encoded bytes in
                        // place of the source data.
                        MemoryStream2 targetStream = ImageExporter.renderImageRegion(nativeImage, nativeImage.getBounds(), ImageFormats.getBmp());
                        try {
                            image.setImageData(targetStream.toArray());
                        } finally {
                            targetStream.dispose();
                        }
                    }
                } finally {
                    nativeImage.close();
                }
            } finally {
                sourceStream.close();
            }
            failed = false;
        } catch (Throwable ex) {
            // Catches every Throwable and logs the href and message instead of propagating the
            // failure.
            Debug2.writeMessage(StringHelper.format("File:{0} Message:{1}", new Object[]{image.getHref(), ex.getMessage()}));
        } finally {
            // drop the image data if it could not be read completely
            if (failed) {
                image.setImageData(null);
            }
        }
    }
}
