/*
 * Encodes a BufferedImage as PNG into a library Stream set through setOutput. write reads the bit
 * depth and pixel format from image properties and stores them in fields. Images of 48 or 64 bits
 * per pixel are handed unchanged to a PngImageWriter through an in-memory ImageOutputStream. All
 * other images are normalised by preProcessImage, copied pixel by pixel into a PngImage, and saved
 * with PngOptions built from their color model and dpi properties. No metadata is produced or
 * converted: every metadata method returns null.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.png;

import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.Imaging.JavaImageHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.AwtUtils;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ColorPalette;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ResolutionSetting;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.PngImage;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.imageoptions.PngOptions;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class AsposePngImageWriter extends ImageWriter {

    /**
     * Destination for every write; it stays null until setOutput receives a Stream, and write
     * refuses to run while it is null.
     */
    private Stream outputStream = null;
    /**
     * Set by write before preProcessImage runs, because shouldConvertTo32bppRgba reads both
     * fields; calling the private helpers before write would use stale or zero values.
     */
    private int pixelFormat;
    private int bpp;

    public AsposePngImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    /**
     * Sets the destination to the given <code>Stream</code>.
     *
     * @param output An <code>Stream</code>.
     */
    public void setOutput(Object output) {
        // Only a Stream is kept; null is ignored and leaves any earlier destination in place
        // rather than clearing it.
        if (output instanceof Stream) {
            this.outputStream = (com.belvovio.viewer.internal.c.a.ms.System.IO.Stream) output;
        } else if (output != null) {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    /**
     * Returning null from these four methods means no default or converted metadata is ever
     * offered to callers.
     */
    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (outputStream == null) {
            throw new InvalidOperationException("output == null!");
        }
        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        // The cast requires the rendered image to be a BufferedImage; any other RenderedImage
        // fails here with a ClassCastException.
        BufferedImage renderedImage = (BufferedImage) image.getRenderedImage();
        // An unset BufferedImage property reads back as UndefinedProperty, so the "bitspPixel"
        // property wins when present and the color model's pixel size is the fallback, e.g. 24 for
        // a three-byte BGR image.
        bpp = (Integer) (renderedImage.getProperty("bitspPixel").equals(BufferedImage.UndefinedProperty)
                ? renderedImage.getColorModel().getPixelSize() : renderedImage.getProperty("bitspPixel"));
        // The same fallback pattern applies here, with 139273 as the default format.
        pixelFormat = (Integer) (renderedImage.getProperty("pixelFormat").equals(BufferedImage.UndefinedProperty)
                ? 139273
                : renderedImage.getProperty("pixelFormat"));
        // Only 48 and 64 bits per pixel take the delegated path; every other depth goes through
        // the PngImage encoder.
        if ((bpp == 48 || bpp == 64))
            write16BitDepthPng(streamMetadata, image, param);
        else {
            doWrite(preProcessImage(renderedImage), image.getMetadata());
        }
    }

    /**
     * Image metadata is passed along only to build options, and only the dpi properties from the
     * image are actually read there.
     */
    private void doWrite(BufferedImage renderedImage, IIOMetadata metadata) {
        PngImage image = new PngImage(renderedImage.getWidth(), renderedImage.getHeight());
        // Pixels are copied in as 32-bit ARGB values covering the whole image bounds.
        image.saveArgb32Pixels(image.getBounds(), AwtUtils.getColors(renderedImage));
        PngOptions options = createPngOptions(renderedImage, metadata);
        // For a palette with alpha, the alpha of palette entry 0 is handed to the PngImage as its
        // transparent color and transparency is switched on.
        if (renderedImage.getColorModel() instanceof IndexColorModel &&
                renderedImage.getColorModel().hasAlpha()) {
            IndexColorModel colorModel = (IndexColorModel) renderedImage.getColorModel();
            byte[] alphas = new byte[colorModel.getMapSize()];
            colorModel.getAlphas(alphas);
            image.setTransparentColor(alphas[0]);
            image.setTransparentColor(true);
        }
        PngImage.savePng(outputStream, image, options);
    }

    /**
     * Picks the PNG color type and bit depth from the color model, with indexed models checked
     * first so a palette with alpha still becomes type 3.
     */
    private PngOptions createPngOptions(BufferedImage renderedImage, IIOMetadata metadata) {
        PngOptions options = new PngOptions();
        if (renderedImage.getColorModel() instanceof IndexColorModel) {
            // indexed color
            options.setColorType(3);
            // For a palette the bit depth is the model's pixel size, e.g. a 4-bit IndexColorModel
            // gives bit depth 4.
            options.setBitDepth((byte) renderedImage.getColorModel().getPixelSize());

            IndexColorModel colorModel = (IndexColorModel) renderedImage.getColorModel();
            // The palette is copied from the model as packed ARGB ints, one per map entry.
            int[] rgbs = new int[colorModel.getMapSize()];
            colorModel.getRGBs(rgbs);
            options.setPalette(new ColorPalette(rgbs));
        } else if (!renderedImage.getColorModel().hasAlpha()) {
            // truecolor
            options.setColorType(2);
            // Bit depth comes from the first component's size, e.g. 8 for TYPE_INT_RGB; the
            // components are taken to share one size.
            options.setBitDepth((byte) renderedImage.getColorModel().getComponentSize(0));
        } else {
            // truecolor with alpha
            options.setColorType(6);
            options.setBitDepth((byte) renderedImage.getColorModel().getComponentSize(0));
        }
        ResolutionSetting setting = new ResolutionSetting();
        // dpi properties must hold Numbers when set; an absent one is skipped and leaves that axis
        // untouched.
        Object dpiXProperty = renderedImage.getProperty("dpiX");
        Object dpiYProperty = renderedImage.getProperty("dpiY");
        if(dpiXProperty!=BufferedImage.UndefinedProperty){
            setting.setHorizontalResolution(((Number)dpiXProperty).doubleValue());
        }
        if(dpiYProperty!=BufferedImage.UndefinedProperty){
            setting.setVerticalResolution(((Number)dpiYProperty).doubleValue());
        }
        // Resolution settings are attached only when at least one axis reads back nonzero, so an
        // image with no dpi properties gets none.
        if(setting.getHorizontalResolution()!=0.0 || setting.getVerticalResolution()!=0.0){
            options.setResolutionSettings(setting);
        }
        return options;
    }

    private BufferedImage preProcessImage(BufferedImage renderedImage) {
        if (this.shouldConvertTo32bppRgba(renderedImage))
            return JavaImageHelper.convertToIntArgb(renderedImage);
        else
            return renderedImage;
    }

    /**
     * True for 16-bit images, 32-bit three-color images in the default format, or format 8207;
     * such images are redrawn as INT_ARGB before encoding.
     */
    private boolean shouldConvertTo32bppRgba(BufferedImage renderedImage) {
        if ((bpp == 16)
                || (bpp == 32 && renderedImage.getColorModel().getNumColorComponents() == 3 && pixelFormat == 139273)
                || pixelFormat == 8207
        )
            return true;
        else
            return false;
    }

    private void write16BitDepthPng(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        // Wraps the library Stream as an OutputStream and buffers in memory; the flush below
        // pushes the encoded bytes through, and the wrapper is not closed.
        ImageOutputStream stream = new MemoryCacheImageOutputStream(outputStream.toOutputStream());
        // The delegate receives the original IIOImage and parameters unchanged.
        PngImageWriter writer = new PngImageWriter(this.originatingProvider);
        writer.setOutput(stream);
        writer.write(streamMetadata, image, param);
        stream.flush();
    }
}
