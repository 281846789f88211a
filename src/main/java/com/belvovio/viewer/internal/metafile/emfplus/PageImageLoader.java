/*
 * Decodes image bytes into a raster image through up to three decoders in turn: the BMP raster
 * loader, then a RasterBitmap re-saved as BMP, then ImageIO. When a non-identity transform is
 * given, the decoded image is drawn through a TextDrawer onto a new bitmap of the same size. In
 * both branches the result is scaled when the page size differs from the first layout rectangle,
 * and that rectangle is then set to the page size. The caller owns the returned image, and any
 * intermediate image is disposed here.
 */
package com.belvovio.viewer.internal.metafile.emfplus;

import com.belvovio.viewer.internal.imaging.ImageFormatException;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.RasterOptions;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.BufferedImageConverter;
import com.belvovio.viewer.internal.vendor.lib.graphics.support.geometry.MatrixHelper;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.TextDrawer;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ByteBuffers;
import com.belvovio.viewer.internal.buffers.ByteBufferReader;
import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.bitmap3.BmpImage;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.io.IOException;

import javax.imageio.ImageIO;

public final class PageImageLoader {
    /**
     * Returns null for null buffers or an IOException. Only layout[0] is read, and its width and
     * height are overwritten when the image is scaled, so the array also acts as an output.
     */
    public static RasterImageBase loadImage(ByteBuffers buffers, Rectangle2 pageSize, Rectangle2[] layout, ColorValue colorValue, int compositingModeFlags, int compositingModeValue) {
        if (buffers == null) {
            return null;
        }
        RasterImageBase rasterImage = null;
        // Stays true until every step has succeeded; while it is true, the outer finally disposes
        // whatever image exists, so an exception after decoding leaves no image behind.
        boolean loaded = true;
        try {
            byte[] bytes = ByteBufferReader.readBytes(buffers);
            ByteStream byteStream = new ByteStream(bytes);
            try {
                rasterImage = (BmpImage) RasterImage2.openFromStart(byteStream);
            } catch (ImageFormatException e) {
                // Fallback decoder: the bytes are read as a RasterBitmap and re-encoded as BMP
                // into a fresh in-memory stream, so the result can be opened as a BmpImage like
                // the first attempt.
                ByteStream byteStream1 = new ByteStream();
                BaseImage baseImage = null;
                try {
                    baseImage = new RasterBitmap(byteStream);
                    baseImage.saveAs(byteStream1, ImageFormat2.getBmp());
                    // Rewinds the BMP copy so that open reads it from its first byte rather than
                    // from where saveAs stopped writing.
                    byteStream1.seek(0L, 0);
                    rasterImage = (BmpImage) RasterImage2.open(byteStream1);
                } catch (Exception exception) {
                    // Last resort: the original stream is rewound, because earlier attempts may
                    // have moved its position, and ImageIO decodes the bytes.
                    byteStream.setPosition(0L);
                    rasterImage = BufferedImageConverter.toRasterImage(ImageIO.read(byteStream.toInputStream()));
                } finally {
                    // The intermediate bitmap is disposed whether re-encoding succeeded or not.
                    if (baseImage != null) {
                        baseImage.dispose();
                    }
                }
            }
            if (colorValue != null && !MatrixHelper.isIdentity(colorValue)) {
                BmpImage bmpImage = null;
                boolean loadedViaPixels = false;
                try {
                    RasterOptions rasterOptions = new RasterOptions();
                    rasterOptions.setStreamSource(new ProviderStreamSource());
                    bmpImage = (BmpImage) RasterImage2.create(rasterOptions, rasterImage.getWidth(), rasterImage.getHeight());
                    TextDrawer textDrawer = new TextDrawer(bmpImage);
                    // The drawer's colour comes from compositingModeFlags, and the transform is
                    // applied while the whole source is drawn at its own size.
                    textDrawer.setColor(Color2.fromValue(compositingModeFlags));
                    textDrawer.setTransform(colorValue);
                    textDrawer.drawImage(rasterImage, 0, 0, rasterImage.getWidth(), rasterImage.getHeight());
                    // Example: a page of 200x100 and a layout of 100x100 give scaleX 2 and scaleY
                    // 1, so a 300x50 bitmap becomes 600x50 and layout[0] becomes 200x100.
                    if (pageSize.getWidth() != layout[0].getWidth() || pageSize.getHeight() != layout[0].getHeight()) {
                        float scaleX = ((float) pageSize.getWidth()) / (float) layout[0].getWidth();
                        float scaleY = ((float) pageSize.getHeight()) / (float) layout[0].getHeight();
                        bmpImage.resize(TypeHelper.convertToInt(bmpImage.getWidth() * scaleX), TypeHelper.convertToInt(bmpImage.getHeight() * scaleY));
                        layout[0].setWidth(pageSize.getWidth());
                        layout[0].setHeight(pageSize.getHeight());
                    }
                    // The source is no longer needed once it has been drawn onto the new bitmap,
                    // which replaces it.
                    rasterImage.dispose();
                    rasterImage = bmpImage;
                    loadedViaPixels = true;
                } finally {
                    // Reached with the flag still false only when the transform step threw. Both
                    // images are disposed, and rasterImage is set to null so the outer finally
                    // does not dispose it a second time.
                    if (!loadedViaPixels) {
                        if (bmpImage != null) {
                            bmpImage.dispose();
                        }
                        if (rasterImage != null) {
                            rasterImage.dispose();
                            rasterImage = null;
                        }
                    }
                }
            } else if (pageSize.getWidth() != layout[0].getWidth() || pageSize.getHeight() != layout[0].getHeight()) {
                float scaleX = ((float) pageSize.getWidth()) / (float) layout[0].getWidth();
                float scaleY = ((float) pageSize.getHeight()) / (float) layout[0].getHeight();
                rasterImage.resize(TypeHelper.convertToInt(rasterImage.getWidth() * scaleX), TypeHelper.convertToInt(rasterImage.getHeight() * scaleY));
                layout[0].setWidth(pageSize.getWidth());
                layout[0].setHeight(pageSize.getHeight());
            }
            // Marks success so that the outer finally keeps the image for the caller.
            loaded = false;
        } catch (IOException e2) {
            // an unreadable image yields null
        } finally {
            if (loaded && rasterImage != null) {
                rasterImage.dispose();
                rasterImage = null;
            }
        }
        return rasterImage;
    }
}
