/*
 * Implements an ImageIO writer that encodes a BufferedImage into a Stream2 output. write builds an
 * encoding state from the image and any JpegMetadata, then copies the pixel data in. It turns
 * dpiX/dpiY properties into a JFIF header and applies a quality value found in the image's
 * encoderParameters property. It then writes the header and renders the rest through
 * ImageRenderer. setOutput must be called with a Stream2 first, and stream and image metadata
 * conversion return null.
 */
package com.belvovio.viewer.internal.c.a.t.b.jpeg.codec;

import com.belvovio.viewer.internal.c.a.t.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.imaging.rasters.ImagePixelConverter;
import com.belvovio.viewer.internal.components.imaging.engine.core.extractors.ConverterFactory;
import com.belvovio.viewer.internal.components.imaging.engine.core.extractors.PixelDataExtractor;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.jpeg10.JfifHeader;
import com.belvovio.viewer.internal.jpeg10.JpegEncoder2;
import com.belvovio.viewer.internal.jpeg10.JpegMarkerWriter;
import com.belvovio.viewer.internal.c.a.t.b.jpeg.JpegOptions2;
import com.belvovio.viewer.internal.c.a.t.b.dY.ResourceReleaser;
import com.belvovio.viewer.internal.render.jpeg.EncodedBlock;
import com.belvovio.viewer.internal.render.jpeg.ImageRenderer;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class JpegImageWriter extends ImageWriter {
    /**
     * Tag looked for in the encoderParameters property; a pair whose first element's string equals
     * it supplies the quality.
     */
    private final String encoderParamKey = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";
    private Stream2 output;

    public JpegImageWriter(ImageWriterSpi spi) {
        super(spi);
    }

    /**
     * Only Stream2 output is taken. null clears the output, and another type is rejected.
     */
    public void setOutput(Object output) {
        if (output == null) {
            this.output = null;
        } else if (output instanceof Stream2) {
            this.output = (Stream2) output;
        } else {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    /**
     * Holds no resources of its own, and the output stream set through setOutput is not closed
     * here.
     */
    public void dispose() {

    }

    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam imageWriteParam) {
        return null;
    }

    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageTypeSpecifier, ImageWriteParam imageWriteParam) {
        // Default metadata wraps fresh default options; passing it back with an image makes
        // createDecodeState use those options instead of choosing passes from the image type.
        return new JpegMetadata(new JpegOptions2());
    }

    public IIOMetadata convertStreamMetadata(IIOMetadata in, ImageWriteParam param) {
        return null;
    }

    public IIOMetadata convertImageMetadata(IIOMetadata in, ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam imageWriteParam) throws IOException {

        if (this.output == null) {
            throw new InvalidOperationException2("output == null!");
        }

        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        // Both are declared outside the try so the finally block can release whichever ones were
        // created, even when a later step throws.
        JpegEncoder2 buildState = null;
        JpegMarkerWriter markerWriter = null;

        try {
            buildState = this.buildTarget(image);
            // Runs after buildTarget because it changes the codec state of the state just built,
            // and the render call below reads that same state.
            this.applyEncoderParams(image.getRenderedImage(), buildState.getCodecState());
            markerWriter = new JpegMarkerWriter(this.output);
            // The header goes out first; render then writes through the same writer's base stream.
            markerWriter.writeHeader();
            ImageRenderer.render(buildState,
                    markerWriter.getBaseStream(),
                    buildState.getJfif(),
                    buildState.getExif(),
                    buildState.getRenderSettings(),
                    buildState.getCodecState(),
                    buildState.getRectangle());

        } finally {
            if (markerWriter != null) {
                ResourceReleaser.release(markerWriter);
            }
            if (buildState != null) {
                buildState.dispose();
            }
        }
    }

    /**
     * The rendered image must be a BufferedImage, since it is cast here. Pixels are loaded before
     * the JFIF header is built and set last, starting from any header the state already has.
     */
    private JpegEncoder2 buildTarget(IIOImage image) {
        RenderedImage renderedImg = image.getRenderedImage();
        IIOMetadata imgMetadata = image.getMetadata();
        EncodedBlock buildState = this.createDecodeState((BufferedImage) renderedImg, imgMetadata);
        this.writePixels((BufferedImage) renderedImg, buildState);
        buildState.setJfif(this.buildDpiMetadata(buildState, renderedImg));
        return buildState;
    }

    private EncodedBlock createDecodeState(BufferedImage bufferedImage, IIOMetadata iioMetadata) {
        int width = bufferedImage.getWidth();
        int height = bufferedImage.getHeight();
        // Settings from JpegMetadata supplied with the image are used as they are; otherwise
        // default options are made and only their passes value is chosen from the image type.
        if (iioMetadata != null && iioMetadata instanceof JpegMetadata) {
            JpegOptions2 writeSettings = ((JpegMetadata) iioMetadata).getSettings();
            return new EncodedBlock(writeSettings, width, height);
        } else {
            JpegOptions2 writeSettings = new JpegOptions2();
            writeSettings.setPasses(this.jpegColorType(bufferedImage));
            return new EncodedBlock(writeSettings, width, height);
        }
    }

    private int jpegColorType(BufferedImage bufferedImage) {
        // Uses the BufferedImage type constants: 10 and 11 (TYPE_BYTE_GRAY, TYPE_USHORT_GRAY) map
        // to 0. Types 1 to 9 and any other type, such as custom or indexed, map to 1.
        switch (bufferedImage.getType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                return 1;
            case 10:
            case 11:
                return 0;
            default:
                return 1;
        }
    }

    private void writePixels(BufferedImage bufferedImage, EncodedBlock encodedBlock) {
        int width = bufferedImage.getWidth();
        int height = bufferedImage.getHeight();
        // Bytes from an extractor chosen for this image and codec state are preferred. When no
        // extractor fits, the image is converted to an int array and set over the whole image
        // rectangle, for example (0, 0, 640, 480).
        byte[] bufferBytes = this.encodeImage(bufferedImage, encodedBlock.getCodecState());
        if (bufferBytes != null) {
            encodedBlock.decodeBytes(bufferBytes);
        } else {
            int[] intPixelData = ImagePixelConverter.toIntArray(bufferedImage);
            encodedBlock.setPixels(new IntRectangle(0, 0, width, height), intPixelData);
        }
    }

    private byte[] encodeImage(BufferedImage bufferedImage, JpegOptions2 codecState) {
        PixelDataExtractor extractor = ConverterFactory.createConverter(bufferedImage, codecState);
        return extractor != null ? extractor.extract(bufferedImage) : null;
    }

    private void applyEncoderParams(RenderedImage renderedImg, JpegOptions2 codecState) {
        // The property is expected to be an array of arrays, whose first element is the key and
        // whose second is an Integer quality. When several pairs match, the last one wins.
        Object encodings = renderedImg.getProperty("encoderParameters");
        if (!encodings.equals(BufferedImage.UndefinedProperty)) {
            Object[] arr = (Object[]) encodings;

            for (Object item : arr) {
                Object[] encItem = (Object[]) item;
                if (encItem[0].toString().equals(this.encoderParamKey)) {
                    codecState.setQuality((int) encItem[1]);
                }
            }
        }
    }


    /**
     * Starts from the state's JFIF header, or a new one, and fills only the axes whose property is
     * set. Float DPI values are truncated by the short cast, so 299.72 becomes 299.
     */
    private JfifHeader buildDpiMetadata(JpegEncoder2 buildState, RenderedImage renderedImg) {
        JfifHeader jfifHeader = buildState.getJfif();
        if (jfifHeader == null) {
            jfifHeader = new JfifHeader();
        }

        Object dpiXProperty = renderedImg.getProperty("dpiX");
        Object dpiYProperty = renderedImg.getProperty("dpiY");

        if (dpiXProperty != BufferedImage.UndefinedProperty) {
            jfifHeader.setXDensity((short) ((Float) dpiXProperty).floatValue());
        }

        if (dpiYProperty != BufferedImage.UndefinedProperty) {
            jfifHeader.setYDensity((short) ((Float) dpiYProperty).floatValue());
        }

        // Unit 1 (per inch in JFIF) is set when either axis was given, matching the dpiX/dpiY
        // properties that JpegImageUtils attaches when reading.
        if (dpiXProperty != BufferedImage.UndefinedProperty || dpiYProperty != BufferedImage.UndefinedProperty) {
            jfifHeader.setDensityUnit((byte) 1);
        }

        return jfifHeader;
    }
}
