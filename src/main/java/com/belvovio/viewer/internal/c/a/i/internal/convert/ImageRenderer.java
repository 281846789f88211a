/*
 * Turns an embedded metafile image into a raster image sized for a destination rectangle. The
 * image is first converted to a DIB stream and loaded as a BMP, with two fallbacks when the loader
 * rejects the format. A non-identity transform is applied by redrawing the image onto a new canvas
 * over the background color. The result is then resized when the destination size differs from the
 * size in origSizes[0], and origSizes[0] is overwritten with the destination size. The isResult
 * flag records whether the current image is handed to the caller; on each failure path the images
 * are closed and no image is returned.
 */
package com.belvovio.viewer.internal.c.a.i.internal.convert;

import com.belvovio.viewer.internal.common.graphics.imaging.Color2;
import com.belvovio.viewer.internal.drawing3.Graphics2;
import com.belvovio.viewer.internal.common.graphics.imaging.Image;
import com.belvovio.viewer.internal.common.graphics.imaging.LoadOptions;
import com.belvovio.viewer.internal.common.graphics.imaging.Matrix2;
import com.belvovio.viewer.internal.common.graphics.imaging.RasterImage;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.common.graphics.imaging.errors.ImageFormatException;
import com.belvovio.viewer.internal.bitmap.header.BmpImage;
import com.belvovio.viewer.internal.common.graphics.imaging.formats.wmf.objects.EmbeddedImage;
import com.belvovio.viewer.internal.imaging.dib.DibConverter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.gdi.Bitmap;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.imaging.ImageFormat;
import com.belvovio.viewer.internal.drawing3.internal.geometry.MatrixHelper;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.readers.DeviceCapsReader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.system.Debug;
import com.belvovio.viewer.internal.common.graphics.imaging.options.RasterCanvas;
import com.belvovio.viewer.internal.common.graphics.imaging.sources.StreamSource;
import com.belvovio.viewer.internal.common.graphics.imaging.util.io.MemoryStream;
import com.belvovio.viewer.internal.common.graphics.imaging.util.io.Stream;

import java.io.IOException;

public final class ImageRenderer {

    private ImageRenderer() {
    }

    /**
     * Renders image to the specified rectangle.
     *
     * @param image              Image.
     * @param bounds             Destination bounds
     * @param origSizes          Initial image size in pixels
     * @param xformSrc           Matrix for translation into device context.
     * @param clrBk              Background color as ARGB.
     * @param maskClr            Mask color; not used.
     * @return Rendered image.
     */
    public static RasterImage renderImage(EmbeddedImage image, Rectangle2 bounds, Rectangle2[] origSizes, Matrix2 xformSrc, int clrBk, int maskClr) {

        if (image == null) {
            return null;
        }

        RasterImage cloneImage = null;
        boolean isResult = false;

        try {
            Stream dataStream = DibConverter.convert(image, true);
            // Rewinds the converted stream so the loader reads from its first byte.
            dataStream.setPosition(0);
            LoadOptions loadOptions = new LoadOptions();
            loadOptions.setCache(true);
            try {
                cloneImage = (BmpImage) Image.load(dataStream, loadOptions);
            } catch (ImageFormatException e) {
                // First fallback: the data is decoded with Bitmap, saved again as BMP into memory
                // and that copy is loaded, so data the direct loader rejects can still yield an
                // image.
                MemoryStream tmpStream = new MemoryStream();
                ImageBase origImage = null;
                try {
                    origImage = new Bitmap(dataStream);
                    origImage.save(tmpStream, ImageFormat.getBmp());
                    // The memory stream is rewound after saving, otherwise the loader would start
                    // reading at its end.
                    tmpStream.seek(0, 0);
                    cloneImage = (BmpImage) Image.loadFromMemory(tmpStream, loadOptions);
                } catch (Exception ex) {
                    // The failed Bitmap read may have moved the stream position, so the stream is
                    // rewound before the last fallback reads it through DeviceCapsReader.
                    dataStream.setPosition(0L);
                    cloneImage = DeviceCapsReader.read(dataStream.toInputStream());
                } finally {
                    // The intermediate Bitmap is disposed whether or not reloading worked; only
                    // the BMP copy in tmpStream feeds the result.
                    if (origImage != null) {
                        origImage.dispose();
                    }
                }
            }

            // A null or identity matrix skips the redraw, leaving only the resize branch below.
            if (xformSrc != null && !MatrixHelper.isIdentity(xformSrc)) {
                Debug.writeMessage(StringHelper.join(new String[]{TypeHelper.typeOf(ImageRenderer.class).getName(), "xformSrc != null"}));

                BmpImage tmpImage = null;
                isResult = false;
                try {
                    RasterCanvas rasterCanvas = new RasterCanvas();
                    try {
                        rasterCanvas.setSource(new StreamSource());

                        // The canvas keeps the loaded image's width and height, so the transform
                        // acts within that frame rather than enlarging it.
                        tmpImage = (BmpImage) Image.create(rasterCanvas, cloneImage.getWidth(), cloneImage.getHeight());
                        Graphics2 xgraphics = new Graphics2(tmpImage);
                        xgraphics.setBackground(Color2.fromArgb(clrBk));
                        xgraphics.setTransform(xformSrc);
                        xgraphics.drawImage(cloneImage, 0, 0, cloneImage.getWidth(), cloneImage.getHeight());

                        // Scale factors are destination size over original size: bounds 200x100
                        // with origSizes[0] 100x100 give 2.0 and 1.0, so a 50x40 image becomes
                        // 100x40.
                        if (bounds.getWidth() != origSizes[0].getWidth() || bounds.getHeight() != origSizes[0].getHeight()) {
                            float scaleWidth = (float) bounds.getWidth() / origSizes[0].getWidth();
                            float scaleHeight = (float) bounds.getHeight() / origSizes[0].getHeight();
                            tmpImage.resize(TypeHelper.toInt(tmpImage.getWidth() * scaleWidth), TypeHelper.toInt(tmpImage.getHeight() * scaleHeight));

                            // origSizes[0] is written back, so a later call with the same bounds
                            // and array finds equal sizes and does not scale again.
                            origSizes[0].setWidth(bounds.getWidth());
                            origSizes[0].setHeight(bounds.getHeight());
                        }

                        // The loaded image is closed and replaced by the redrawn one; setting
                        // isResult keeps the inner finally from closing the new result.
                        cloneImage.close();
                        cloneImage = tmpImage;
                        isResult = true;
                    } finally {
                        rasterCanvas.close();
                    }
                } finally {
                    // If drawing or resizing threw, both the partly built canvas image and the
                    // loaded image are closed, and the exception continues to the caller.
                    if (!isResult) {
                        if (tmpImage != null) {
                            tmpImage.close();
                        }
                        if (cloneImage != null) {
                            cloneImage.close();
                            cloneImage = null;
                        }
                    }
                }
            } else if (bounds.getWidth() != origSizes[0].getWidth() || bounds.getHeight() != origSizes[0].getHeight()) {
                float scaleWidth = (float) bounds.getWidth() / origSizes[0].getWidth();
                float scaleHeight = (float) bounds.getHeight() / origSizes[0].getHeight();
                cloneImage.resize(TypeHelper.toInt(cloneImage.getWidth() * scaleWidth), TypeHelper.toInt(cloneImage.getHeight() * scaleHeight));

                origSizes[0].setWidth(bounds.getWidth());
                origSizes[0].setHeight(bounds.getHeight());
            }
            // Reached only when every step succeeded; an IOException skips it, so the finally
            // below closes the image and null is returned.
            isResult = true;
        } catch (IOException e) {
            // an unreadable stream yields no image
        } finally {
            if (!isResult) {
                if (cloneImage != null) {
                    cloneImage.close();
                    cloneImage = null;
                }
            }
        }
        return cloneImage;
    }
}
