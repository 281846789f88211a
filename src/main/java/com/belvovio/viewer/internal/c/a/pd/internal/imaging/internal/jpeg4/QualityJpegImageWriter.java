/*
 * Writes an image as JPEG through the JPEGImageWriter base class, using write settings and a pixel
 * layout of its own. write reads up to three properties from the rendered image: bits per pixel,
 * pixel format and encoder parameters. It builds a fresh JPEGImageWriteParam in place of the
 * caller's param and passes the image through convertColorModel before calling super.write.
 * convertColorModel converts custom color spaces to linear RGB. When at least 24 bits per pixel
 * are expected, it rewraps direct or component color models of up to three color components as a
 * packed 24-bit RGB image.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg4;

import com.belvovio.viewer.internal.c.a.h.sun.imageio.plugins.jpeg.JPEGImageWriter;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageWriteParam;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.spi.ImageWriterSpi;

import sun.awt.image.ByteInterleavedRaster;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace.CustomColorSpace;

public class QualityJpegImageWriter extends JPEGImageWriter {
    /**
     * Compared with the string form of the first element of each encoder parameter pair; only a
     * pair with this key sets the compression quality.
     */
    private final String qualityParamKey = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";

    public QualityJpegImageWriter(ImageWriterSpi spi) {
        super(spi);
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        RenderedImage i = image.getRenderedImage();
        // A defined bitspPixel property overrides the color model's pixel size. An undefined
        // property or a value of 0 falls back to that pixel size.
        Object bitspPixel = i.getProperty("bitspPixel");
        int bitsPerPixel = (int) ((Integer) (bitspPixel.equals(BufferedImage.UndefinedProperty) ? i.getColorModel().getPixelSize() : bitspPixel));
        if (bitsPerPixel == 0) {
            bitsPerPixel = i.getColorModel().getPixelSize();
        }

        Object pixelFormat = i.getProperty("pixelFormat");
        int pFormat = (int) ((Integer) (pixelFormat.equals(BufferedImage.UndefinedProperty) ? 0 : pixelFormat));

        JPEGImageWriteParam p = new JPEGImageWriteParam(Locale.getDefault());
        // Explicit mode must come first: ImageWriteParam throws IllegalStateException from
        // setCompressionQuality and setCompressionType unless the compression mode is
        // MODE_EXPLICIT.
        p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        Object encoderParameters = i.getProperty("encoderParameters");
        // encoderParameters is read as an array of pairs, each an Object[] whose element 0 is the
        // key and element 1 an Integer percentage, so 75 becomes quality 0.75F. If several pairs
        // carry the key, the last one wins; with none, the param's default quality stays.
        if (!encoderParameters.equals(BufferedImage.UndefinedProperty)) {
            for (Object item : (Object[]) encoderParameters) {
                Object[] arr = (Object[]) item;
                if (arr[0].toString().equals(qualityParamKey)) {
                    p.setCompressionQuality((int) arr[1] / 100F);
                }
            }
        }

        p.setOptimizeHuffmanTables(false);
        p.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
        p.setCompressionType("JPEG");

        RenderedImage converted = convertColorModel(i, pFormat, bitsPerPixel);
        // The converted image keeps the input's thumbnails, but its image metadata is set to null.
        super.write(streamMetadata, new IIOImage(converted, image.getThumbnails(), null), p);
    }

    /**
     * Returns a new BufferedImage only for the two layouts handled below; otherwise it returns the
     * input, or its linear-RGB conversion when the color space was custom. The input must be a
     * BufferedImage, since it is cast without a check.
     */
    private RenderedImage convertColorModel(RenderedImage i, int pixelFormat, int expectedPixelSize) {
        ColorModel cm;
        RenderedImage res = i;
        cm = ((BufferedImage) res).getColorModel();

        ColorSpace cs = cm.getColorSpace();
        // Custom color spaces are converted to linear RGB first. cm is then taken from the
        // converted image, so the checks below test the model that matches its pixels.
        if (cs instanceof CustomColorSpace) {
            ColorConvertOp cop = new ColorConvertOp(cs, ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB), null);
            res = cop.filter((BufferedImage) res, null);
            cm = ((BufferedImage) res).getColorModel();
        }

        // A direct model is rewrapped without copying pixels. A 24-bit DirectColorModel with the
        // source's red, green and blue masks and a packed int sample model are laid over the
        // source's own DataBuffer, so the result shares storage with the source and any alpha mask
        // is dropped.
        if (cm instanceof DirectColorModel) {
            DataBuffer db = ((BufferedImage) res).getRaster().getDataBuffer();
            DirectColorModel dcm = (DirectColorModel) cm;
            SampleModel destSampleModel = null;
            DirectColorModel destColorModel = null;
            WritableRaster writableRaster = null;
            // getNumColorComponents does not count alpha, so an ARGB int image with
            // expectedPixelSize 32 passes (3 <= 3, 32 >= 24) and is rewrapped. A source whose
            // expected size is 16 falls through and is returned as it came in.
            if ((dcm.getNumColorComponents() <= 3) && (expectedPixelSize >= 24)) {
                // convert to 24-bit RGB
                destColorModel = new DirectColorModel(24, dcm.getRedMask(),
                                                      dcm.getGreenMask(), dcm.getBlueMask());
                int[] bandMasks = new int[3];
                bandMasks[0] = destColorModel.getRedMask();
                bandMasks[1] = destColorModel.getGreenMask();
                bandMasks[2] = destColorModel.getBlueMask();
                destSampleModel = new SinglePixelPackedSampleModel(
                        DataBuffer.TYPE_INT, res.getWidth(), res.getHeight(), bandMasks);

                writableRaster = Raster.createWritableRaster(destSampleModel, db, null);

                return new BufferedImage(
                        destColorModel,
                        writableRaster,
                        ((BufferedImage) res).isAlphaPremultiplied(),
                        null);
            }

        }

        // A component model is repacked into an int image with fixed masks 0xff0000, 0x00ff00 and
        // 0x0000ff, one int per pixel in row-major order.
        if (cm instanceof ComponentColorModel) {
            Raster r = ((BufferedImage) res).getRaster();
            DataBuffer db = r.getDataBuffer();
            ComponentColorModel dcm = (ComponentColorModel) cm;
            SampleModel destSampleModel = null;
            DirectColorModel destColorModel = null;
            WritableRaster writableRaster = null;
            if ((dcm.getNumColorComponents() <= 3) && (expectedPixelSize >= 24)) {
                // convert to 24-bit RGB
                destColorModel = new DirectColorModel(24, 0xff0000, 0x00ff00,
                                                      0x0000ff);
                int[] bandMasks = new int[3];
                bandMasks[0] = destColorModel.getRedMask();
                bandMasks[1] = destColorModel.getGreenMask();
                bandMasks[2] = destColorModel.getBlueMask();
                destSampleModel = new SinglePixelPackedSampleModel(
                        DataBuffer.TYPE_INT, res.getWidth(), res.getHeight(), bandMasks);

                // An int buffer is reused as is. Any other buffer type gets a new buffer of width
                // * height ints. A single-bank byte buffer holding exactly the image's pixels is
                // unpacked directly; any other buffer is read pixel by pixel.
                DataBufferInt iDb = db instanceof DataBufferInt ? (DataBufferInt) db : new DataBufferInt(res.getWidth() * res.getHeight());
                // The length test requires a buffer with no padding or extra rows: a 4 x 2 RGB
                // image needs exactly 4 * 2 * 3 = 24 bytes. A raster for a sub-image or with
                // padded rows fails the test and takes the per-pixel path.
                if (db instanceof DataBufferByte && db.getNumBanks() == 1
                        && ((DataBufferByte) db).getData().length
                        == res.getWidth() * res.getHeight() * dcm.getNumComponents()) {
                    DataBufferByte dBytes = (DataBufferByte) db;
                    for (int i1 = 0; i1 < dBytes.getNumBanks(); i1++) {
                        int pos = 0;
                        byte[] bank = dBytes.getData(i1);
                        int step = dcm.getNumComponents();
                        int clrNum = dcm.getNumColorComponents();
                        for (int k = 0; k < bank.length; k += step) {
                            byte[] rgba = new byte[step];
                            // A ByteInterleavedRaster may store bands out of order, and its data
                            // offsets pick each band's byte. For example, offsets {2, 1, 0} for
                            // TYPE_3BYTE_BGR turn stored B, G, R into R, G, B in rgba.
                            if (r instanceof ByteInterleavedRaster) {
                                int[] offs = ((ByteInterleavedRaster) r).getDataOffsets();
                                for (int j = 0; j < step; j++) {
                                    rgba[j] = bank[k + offs[j]];
                                }
                            } else {
                                System.arraycopy(bank, k, rgba, 0, step);
                            }
                            // getAlpha gives 255 for a model without alpha. Red 0x12, green 0x34
                            // and blue 0x56 pack to 0xFF123456, and the destination masks ignore
                            // the top byte.
                            int alpha = dcm.getAlpha(rgba);
                            int red = dcm.getRed(rgba);
                            int green = dcm.getGreen(rgba);
                            int blue = dcm.getBlue(rgba);
                            int val = alpha << 24 | red << 16 | green << 8 | blue;
                            iDb.setElem(0, pos++, val);
                        }
                    }
                } else if (!(db instanceof DataBufferInt)) {
                    // Fallback for any other non-int buffer: getRGB turns each pixel's data
                    // elements into a default sRGB ARGB int.
                    for (int y = 0; y < r.getHeight(); y++) {
                        for (int x = 0; x < r.getWidth(); x++) {
                            iDb.setElem(0, y * r.getWidth() + x, dcm.getRGB(r.getDataElements(x, y, null)));
                        }
                    }
                }

                writableRaster = Raster.createWritableRaster(destSampleModel, iDb, null);
                return new BufferedImage(
                        destColorModel,
                        writableRaster,
                        ((BufferedImage) res).isAlphaPremultiplied(),
                        null);
            }
        }

        return res;
    }
}
