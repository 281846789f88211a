/*
 * Reads a JPEG through ImageIO. setInput accepts a Stream2 or an ImageInputStream, and the first
 * later query parses it with JpegParser and caches the result in decoded. The size, type, metadata
 * and read methods each call checkImageIndex and then ensureDecoded, so after setInput they may be
 * called in any order. getImageTypes picks one ImageTypeSpecifier from the parsed color type. read
 * creates a destination of that type, installs an IndexedStage that renders the decoded image into
 * it, and finishes through JpegModes.
 */
package com.belvovio.viewer.internal.jpeg6;

import com.belvovio.viewer.internal.bytes.IccProfiles;
import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.codec2.JpegParser;
import com.belvovio.viewer.internal.c.a.i.internal.colormodels.ImageTypeSpecifiers;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.JpegImage2;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.JpegImageData;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.BitUtils;
import com.belvovio.viewer.internal.c.a.i.internal.modes.JpegModes;
import com.belvovio.viewer.internal.c.a.i.internal.pixels.PixelCopy;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * ImageIO reader that exposes exactly one JPEG image. Parsing is deferred until the first query
 * and then done only once per input.
 */
public class JpegImageReader extends ImageReader {

    /**
     * The current input, replaced on each setInput; it stays null until a usable input is set.
     */
    private Stream2 input = null;

    /**
     * Parsed image cached by ensureDecoded and shared by every later query and by read.
     */
    private JpegImage2 decoded = null;

    /**
     * True once decoded belongs to the current input; setInput resets it.
     */
    private boolean initialized = false;

    public JpegImageReader(ImageReaderSpi provider) {
        super(provider);
    }

    @Override
    public void setInput(Object input) {
        // Old state is cleared first, so a rejected input leaves no stale stream and forces a
        // fresh parse.
        this.input = null;
        this.initialized = false;
        if (input instanceof Stream2) {
            this.input = (Stream2) input;
        } else if (input instanceof ImageInputStream) {
            try {
                // An ImageInputStream is converted through BitUtils; an IOException here ends in
                // the same rejection as an unknown input type.
                this.input = BitUtils.fromImageInputStream((ImageInputStream) input);
            } catch (IOException ex) {
                this.input = null;
            }
        }
        // A single rejection covers null, unsupported types and a failed conversion.
        if (this.input == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        // The superclass records the flags first. With a null input, only the superclass state
        // changes; the local input and the cached parse keep their values.
        super.setInput(input, seekForwardOnly, ignoreMetadata);
        if (input != null) {
            setInput(input);
        }
    }

    /**
     * setInput clears initialized, so each new input is parsed once.
     */
    private void ensureDecoded() throws IOException {
        if (!initialized) {
            if (input == null) {
                throw new IllegalArgumentException("input object was not set");
            }
            // The parser reads a SubStream wrapped around the stored input. A null parse result
            // becomes an IOException and leaves initialized false, so the next query tries again.
            SubStream stream = new SubStream(input);
            JpegParser parser = new JpegParser();
            decoded = (JpegImage2) parser.parse(stream, null);
            if (decoded == null) {
                throw new IOException("Unable to read jpeg Image");
            }
            // Quality on the parsed info is fixed at 100 before any other use.
            decoded.getInfo().setQuality(100);
            // For color type 2, a missing preview or thumbnail is filled with the SWOP or sRGB
            // profile. getImageTypes later passes those two to ImageTypeSpecifiers.fromRange in
            // the palette-8 case.
            if (decoded.getInfo().getColorType() == 2) {
                if (decoded.getPreview() == null) {
                    decoded.setPreview(IccProfiles.swopProfile());
                }
                if (decoded.getThumbnail() == null) {
                    decoded.setThumbnail(IccProfiles.srgbProfile());
                }
            }
            if (decoded.getInfo().getColorType() == 3) {
                decoded.setDirty(true);
            }
            // Set only after every step above has succeeded.
            initialized = true;
        }
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        // Parses to validate the input, but always reports one image.
        ensureDecoded();
        return 1;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        // Only negative indexes are rejected; any non-negative index refers to the single image.
        checkImageIndex(imageIndex);
        ensureDecoded();
        return decoded.getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureDecoded();
        return decoded.getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureDecoded();
        ArrayList<ImageTypeSpecifier> list = new ArrayList<ImageTypeSpecifier>(1);
        // Exactly one specifier is returned, chosen by color type; for example, type 1 gives
        // createFromBufferedImageType(5), the BufferedImage TYPE_3BYTE_BGR layout.
        switch (decoded.getInfo().getColorType()) {
        case 0:
            list.add(ImageTypeSpecifiers.grayIndexed(8));
            break;

        case 1:
            list.add(ImageTypeSpecifier.createFromBufferedImageType(5));
            break;

        case 2:
            // Color type 2 uses a range built from the preview and thumbnail profiles only when
            // JpegModes.isPalette8 holds; otherwise it uses 3-byte BGR.
            if (JpegModes.isPalette8(decoded)) {
                list.add(ImageTypeSpecifiers.fromRange(decoded.getPreview(), decoded.getThumbnail()));
            } else {
                list.add(ImageTypeSpecifier.createFromBufferedImageType(5));
            }
            break;

        case 3:
            // Color type 3 gets a custom color space only when JpegModes.isCmyk holds; otherwise
            // it uses 3-byte BGR.
            if (JpegModes.isCmyk(decoded)) {
                list.add(ImageTypeSpecifiers.customSpace());
            } else {
                list.add(ImageTypeSpecifier.createFromBufferedImageType(5));
            }
            break;

        case 4:
            list.add(ImageTypeSpecifier.createFromBufferedImageType(5));
            break;

        default:
            // Any color type outside 0 to 4 raises ArgumentException, with the value in the
            // message.
            throw new ArgumentException(
                    StringHelper.format("Jpeg Compression {0} is not supported",
                            new Object[]{Integer.valueOf(decoded.getInfo().getColorType())}));
        }
        return list.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        // No stream-level metadata is produced, and no parse is triggered.
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureDecoded();
        // Builds a new JpegMetadata around the cached image on each call.
        return new JpegMetadata(decoded);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);
        ensureDecoded();
        // getDestination uses the param's settings when given, otherwise the first type from
        // getImageTypes, at the reported size. Each of those calls checks the index again but does
        // not parse again.
        BufferedImage destination = getDestination(param, getImageTypes(imageIndex), getWidth(imageIndex),
                getHeight(imageIndex));
        // The 24-bit RGB format is used unless JpegModes reports palette-8 or CMYK; in those cases
        // the image's own palette drives the stage.
        if ((!JpegModes.isPalette8(decoded)) && (!JpegModes.isCmyk(decoded))) {
            decoded.initFromImage(new IndexedStage((JpegImageData) decoded.getSource(), PixelFormat2.createRgb24Bpp(),
                    destination));
        } else {
            decoded.initFromImage(
                    new IndexedStage((JpegImageData) decoded.getSource(), decoded.getPalette(), destination));
        }

        decoded.setBitDepth(decoded.getBitDepth());
        // JpegModes.finish produces the returned image from the filled destination and the decoded
        // state.
        return JpegModes.finish(destination, decoded);
    }

    private void checkImageIndex(int imageIndex) {
        if (imageIndex < 0) {
            throw new IndexOutOfBoundsException("imageIndex < 0!");
        }
    }

    /**
     * Writes int pixels into an image. Palette-8 and CMYK images take four inverted bytes per
     * pixel, and all others go through PixelCopy.fillImage. Both byte branches need a
     * DataBufferByte raster holding width*height*4 bytes.
     */
    private void copyPixels(BufferedImage image, int[] result) {
        int width = image.getWidth();
        int height = image.getHeight();
        if (JpegModes.isPalette8(decoded)) {
            byte[] bytes = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
            int srcIndex = 0;
            int targetIndex = 0;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int pixel = result[srcIndex++];
                    // Each channel is stored as 255 minus its value, highest byte first; for
                    // example, 0x00FF8010 stores 0xFF, 0x00, 0x7F, 0xEF.
                    bytes[targetIndex++] = (byte) (255 - (pixel >> 24 & 0xff));
                    bytes[targetIndex++] = (byte) (255 - (pixel >> 16 & 0xff));
                    bytes[targetIndex++] = (byte) (255 - (pixel >> 8 & 0xff));
                    bytes[targetIndex++] = (byte) (255 - (pixel >> 0 & 0xff));
                }
            }
        } else if (JpegModes.isCmyk(decoded)) {
            byte[] bytes = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
            int srcIndex = 0;
            int targetIndex = 0;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int pixel = result[srcIndex++];
                    // Same inversion and byte order as the palette-8 branch.
                    bytes[targetIndex++] = (byte) (255 - (pixel >> 24 & 0xff));
                    bytes[targetIndex++] = (byte) (255 - (pixel >> 16 & 0xff));
                    bytes[targetIndex++] = (byte) (255 - (pixel >> 8 & 0xff));
                    bytes[targetIndex++] = (byte) (255 - (pixel >> 0 & 0xff));
                }
            }
        } else {
            PixelCopy.fillImage(result, image);
        }
    }
}
