/*
 * Loads the picture of an image element into a stream object as bytes. The source is either the
 * entry named by xlink:href, opened through the reader, or base64 text inside the element when
 * loext:mime-type starts with "image". The loaded raster is stored either as its original bytes or
 * re-rendered to BMP over its own bounds. A failure is logged with the file name and leaves the
 * shape's data null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.ImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odf.OdgDocumentReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.ShapeParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfStreamObject;
import com.belvovio.viewer.internal.imaging.tiff.ImageFormat2;

public class OdfImageConverter extends OdfElementConverter {
    @Override
    protected void startElement(OdgDocumentReader reader, GuideItem shape, XmlNode2 element) {
        if (!(shape instanceof PdfStreamObject)) return;
        if (element == null) return;

        PdfStreamObject imageShape = (PdfStreamObject) shape;
        String href = ShapeParser.getAttributeValue(element.getAttributes(), "xlink:href");

        byte[] body = null;
        // A non-empty href takes priority over embedded data; it is stored as the shape's text,
        // which later becomes the entry name passed to reader.openEntry.
        if (!StringUtils.isNullOrEmpty(href)) {
            imageShape.setText(href);
        } else {
            String type = ShapeParser.getAttributeValue(element.getAttributes(), "loext:mime-type");
            if (StringUtils.startsWith(type, "image")) {
                body = Base64Codec.decode(element.getContent().getInnerText());
            }
        }

        // Nothing to load here. For example, no href and a mime type of "text/plain" leave body
        // null, and the method returns without touching the data.
        if (StringUtils.isNullOrEmpty(href) && body == null) return;

        // fail stays true until every stream has been read and closed. The finally below therefore
        // clears the data on any exception, including one thrown by img.close() or file.dispose()
        // after setData already ran.
        boolean fail = true;
        try {
            MemoryStream2 file = body != null ? new MemoryStream2(body) : reader.openEntry(imageShape.getText());
            try {
                ImageDataOptions options = new ImageDataOptions();
                options.setDirty(true);

                RasterImage2 img = (RasterImage2) FloatValue.load(file, 0L, options);

                try {
                    // Formats 2, 16 and 8 keep the original bytes from the stream; every other
                    // loaded format is converted to BMP before it is stored.
                    if (img.getFileFormat() == 2 || img.getFileFormat() == 16 || img.getFileFormat() == 8) {
                        imageShape.setData(file.toArray());
                    } else {
                        MemoryStream2 outputImage = ImageRenderer.renderImageWithBounds(img, img.getBounds(), ImageFormat2.getBmp());
                        try {
                            imageShape.setData(outputImage.toArray());
                        } finally {
                            outputImage.dispose();
                        }
                    }
                } finally {
                    img.close();
                }
            } finally {
                if (file != null) {
                    file.dispose();
                }
            }

            fail = false;
        } catch (Throwable ex) {
            Logger2.error(StringUtils.format(
                    "File:{0} Message:{1}", new Object[]{imageShape.getText(), ex.getMessage()}));
            // Returning from the catch block still runs the finally, which nulls the data because
            // fail is still true.
            return;
        } finally {
            if (fail) {
                imageShape.setData((byte[]) null);
            }
        }
    }
}
