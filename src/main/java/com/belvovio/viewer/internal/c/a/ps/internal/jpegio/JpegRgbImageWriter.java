/*
 * Extends a JPEG writer and prepares each image before handing it to that writer's write. It reads
 * the optional image properties bitspPixel, pixelFormat and encoderParameters. It builds explicit
 * JPEG write parameters, taking the quality from the matching encoderParameters entry.
 * convertImage then reshapes the image into a 24-bit packed RGB layout where the color model
 * allows it. The result is written with the original thumbnails and stream metadata.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpegio;

import com.belvovio.viewer.internal.c.a.h.sun.imageio.plugins.jpeg.JPEGImageWriter;

import com.belvovio.viewer.internal.c.a.ps.internal.colors.CustomColorSpace;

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

public class JpegRgbImageWriter extends JPEGImageWriter {

    /**
     * Same key as in JpegImageWriterAdapter; only the entry that carries it changes the
     * compression quality.
     */
    private final String qualityParamKey = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";

    public JpegRgbImageWriter(ImageWriterSpi originatingProvider) {

        super(originatingProvider);

    }

    public void reset() {
        super.reset();
    }

    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        RenderedImage rendImage = image.getRenderedImage();

        Object property = rendImage.getProperty("bitspPixel");
        // A bitspPixel property, when present, must be an Integer and takes the place of the color
        // model's pixel size.
        int bitsPerPixel = (int) (property.equals(BufferedImage.UndefinedProperty) ? rendImage.getColorModel().getPixelSize() : property);
        // A property value of 0 also falls back to the color model's pixel size.
        if (bitsPerPixel == 0){
            bitsPerPixel = rendImage.getColorModel().getPixelSize();
        }

        property = rendImage.getProperty("pixelFormat");
        // Defaults to 0 when the property is missing; a present value must be an Integer.
        int pixelFormat = (int) (property.equals(BufferedImage.UndefinedProperty) ? 0 : property);

        JPEGImageWriteParam jpegParams = new JPEGImageWriteParam(Locale.getDefault());
        // setCompressionQuality is only allowed in explicit mode, so the mode is set first.
        jpegParams.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);

        property = rendImage.getProperty("encoderParameters");
        if (!property.equals(BufferedImage.UndefinedProperty)){

            Object[] encParams = ((Object[])property);

            for (Object paramEntry : encParams) {

                Object[] param2 = ((Object[])paramEntry);
                if (param2[0].toString().equals(qualityParamKey)){
                    // Quality is a percentage scaled into the 0 to 1 range, so 85 becomes 0.85; if
                    // several entries match, the last one wins.
                    jpegParams.setCompressionQuality(((int)param2[1]) / 100f);
                }
            }
        }

        // These three settings are fixed and do not depend on the image properties.
        jpegParams.setOptimizeHuffmanTables(false);
        jpegParams.setProgressiveMode(JPEGImageWriteParam.MODE_DEFAULT);
        jpegParams.setCompressionType("JPEG");

        rendImage = convertImage(rendImage, pixelFormat, bitsPerPixel);

        // The incoming image metadata is not passed on; stream metadata and thumbnails are.
        super.write(streamMetadata, new IIOImage(rendImage, image.getThumbnails(), null), jpegParams);
    }


    private RenderedImage convertImage(RenderedImage src, int pixelFormat, int bitsPerPixel) {

        BufferedImage dest;

        // Convert image to RGB supported  colorSpace of JPEG Writer
        BufferedImage srcImg = (BufferedImage) src;
        ColorModel sourceColorModel = srcImg.getColorModel();

        ColorSpace srcColorSpace = sourceColorModel.getColorSpace();
        // A CustomColorSpace image is first converted to linear RGB. The branches below then test
        // the color model of the converted image.
        if (srcColorSpace instanceof CustomColorSpace) {
            ColorSpace destSpace = ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB);
            ColorConvertOp op = new ColorConvertOp(srcColorSpace, destSpace, null);
            // filter with a null destination creates a new image, so the conversion never writes
            // into the caller's image.
            srcImg = op.filter(srcImg, null);
            sourceColorModel = srcImg.getColorModel();
        }


        if (sourceColorModel instanceof DirectColorModel) {
            int [] bandMasks;
            ColorModel colormodel = null;
            SampleModel samplemodel = null;

            DataBuffer oldDataBuffer = srcImg.getRaster().getDataBuffer();
            ColorSpace colorspace = null;

            DirectColorModel directcolormodel = (DirectColorModel) sourceColorModel;

            // More than three color components, or a bit depth below 24, returns the image
            // unchanged; a 16-bit 565 image is one example.
            if (directcolormodel.getNumColorComponents() > 3
                    || bitsPerPixel < 24) {
                return srcImg;
            }

            // The 24-bit model keeps the source's RGB masks but has no alpha mask, so alpha bits
            // are ignored: with ARGB masks, 0x80112233 reads as R 0x11, G 0x22, B 0x33.
            colormodel = new DirectColorModel(24, directcolormodel.getRedMask(),
                    directcolormodel.getGreenMask(),
                    directcolormodel.getBlueMask());

            bandMasks = new int[3];
            bandMasks[0] = ((DirectColorModel) colormodel).getRedMask();
            bandMasks[1] = ((DirectColorModel) colormodel).getGreenMask();
            bandMasks[2] = ((DirectColorModel) colormodel).getBlueMask();
            samplemodel = new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, src.getWidth(), src.getHeight(), bandMasks);

            // The new raster wraps the source's data buffer without copying, so both images share
            // pixel storage.
            WritableRaster wr = Raster.createWritableRaster(samplemodel, oldDataBuffer, null);
            dest = new BufferedImage(colormodel, wr, srcImg.isAlphaPremultiplied(), null);
            return dest;

        } else if (sourceColorModel instanceof ComponentColorModel) {

            Raster raster = srcImg.getRaster();
            DataBuffer oldDataBuffer = raster.getDataBuffer();
            ColorModel colorModel = null;
            SampleModel sampleModel = null;

            ComponentColorModel componentColorModel = (ComponentColorModel)sourceColorModel;

            // Same early return as for DirectColorModel; four-component images such as CMYK pass
            // through unconverted.
            if (componentColorModel.getNumColorComponents() > 3
                    || bitsPerPixel < 24) {
                return srcImg;
            }

            // Fixed masks place red, green and blue in bits 23-16, 15-8 and 7-0 of each int.
            colorModel = new DirectColorModel(
                    24,
                    0x00FF0000,
                    0x0000FF00,
                    0x000000FF);
            int []bandMasks = new int[3];
            bandMasks[0] = ((DirectColorModel) colorModel).getRedMask();
            bandMasks[1] = ((DirectColorModel) colorModel).getGreenMask();
            bandMasks[2] = ((DirectColorModel) colorModel).getBlueMask();
            sampleModel = new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, src.getWidth(), src.getHeight(), bandMasks);


            // An int buffer is reused as is. Otherwise a new buffer of width*height ints is
            // allocated, e.g. 100x50 gives 5000. A single-bank byte buffer holding exactly the
            // image's pixels is unpacked directly; any other non-int buffer is read pixel by pixel.
            DataBufferInt newDataBuffer = (oldDataBuffer instanceof DataBufferInt) ? (DataBufferInt)oldDataBuffer : new DataBufferInt(src.getWidth() * src.getHeight());

            // A subimage, or a raster with row padding, fails the length test and takes the
            // per-pixel path below.
            if (oldDataBuffer instanceof DataBufferByte && oldDataBuffer.getNumBanks() == 1
                    && ((DataBufferByte)oldDataBuffer).getData().length
                    == src.getWidth() * src.getHeight() * componentColorModel.getNumComponents()){
                DataBufferByte oldByteBuffer = ((DataBufferByte)oldDataBuffer);
                int pixelElements;
                // The condition above guarantees a single bank, so this loop runs once.
                for (int k=0 ; k < oldByteBuffer.getNumBanks() ; k++){
                    byte[] pixels = oldByteBuffer.getData(k);
                    pixelElements = componentColorModel.getNumComponents();
                    int pixelColorElements = componentColorModel.getNumColorComponents();

                    // i advances one pixel at a time, and i / pixelElements is the pixel index:
                    // with three components, i = 9 is pixel 3.
                    for (int i = 0; i < pixels.length; i+=pixelElements){
                        byte[] componentData = new byte[pixelElements];

                        if (raster instanceof ByteInterleavedRaster){

                            // Band offsets reorder the stored bytes into component order; for
                            // TYPE_3BYTE_BGR the offsets are 2, 1, 0, so stored B, G, R bytes come
                            // out as R, G, B.
                            int []bandOffsets = ((ByteInterleavedRaster)raster).getDataOffsets();
                            int pixelElem = 0;

                            for (int componentElem = 0; componentElem < componentData.length; componentElem++){
                                pixelElem = bandOffsets[componentElem];
                                byte componentByte = pixels[i + pixelElem];
                                componentData[componentElem] = componentByte;
                            }
                        }
                        else {
                            // Without band offsets, the bytes are taken in storage order.
                            System.arraycopy(pixels, i, componentData, 0, componentData.length);
                        }

                        // For a model without alpha, getAlpha gives 255.
                        int alpha = componentColorModel.getAlpha(componentData);

                        int red = componentColorModel.getRed(componentData);
                        int green = componentColorModel.getGreen(componentData);
                        int blue = componentColorModel.getBlue(componentData);

                        // Example: alpha 255, red 0x11, green 0x22, blue 0x33 packs to 0xFF112233;
                        // the 24-bit model then ignores the top byte.
                        int pixelvalue =
                                (alpha << 24) |
                                        (red << 16)  |
                                        (green << 8)   |
                                        (blue << 0);

                        newDataBuffer.setElem(0, ((i / pixelElements)), pixelvalue);

                    }


                }
            } else if (!(oldDataBuffer instanceof DataBufferInt)) {
                // Each pixel is converted through getRGB and stored row-major: with width 100,
                // pixel (5, 2) goes to index 205.
                for (int y = 0; y < raster.getHeight(); y++) {
                    for (int x = 0; x < raster.getWidth(); x++) {
                        newDataBuffer.setElem(0, y * raster.getWidth() + x,
                                componentColorModel.getRGB(raster.getDataElements(x, y, null)));
                    }
                }
            }

            // An int buffer that reached this point is wrapped as it is, with no conversion loop,
            // and read through the fixed masks.
            WritableRaster wr = Raster.createWritableRaster(sampleModel, newDataBuffer, null);
            dest = new BufferedImage(colorModel, wr, srcImg.isAlphaPremultiplied(), null);
            return dest;

        }
        // Other color models, such as IndexColorModel, are returned unchanged; this also covers an
        // image whose CustomColorSpace conversion produced one of them.
        return srcImg;
    }
}
