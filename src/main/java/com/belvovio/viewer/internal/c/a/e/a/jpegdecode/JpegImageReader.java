/*
 * Image I/O reader for JPEG that parses the stream as soon as input is set and forwards every
 * query to a delegate reader chosen from the parsed image. setInput accepts a SeekableStream or
 * converts an ImageInputStream, then rewinds it and parses it with JpegParser. selectReader then
 * creates a JpegDirectReader over the same rewound stream, and that reader parses it again on its
 * own first query. read adds a fallback that recreates the direct reader if another delegate
 * fails.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpegdecode;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.e.a.jpegcodec.JpegDirectReader;
import com.belvovio.viewer.internal.c.a.e.a.jpegcodec.JpegImageMetadata;
import com.belvovio.viewer.internal.graphics.library.engine.codecs.interop.ImageConverter;
import com.belvovio.viewer.internal.jpeg.reader.JpegParser;
import com.belvovio.viewer.internal.graphics.library.engine.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.graphics.library.engine.runtime.exceptions.ImageWriteException;
import com.belvovio.viewer.internal.graphics.library.engine.runtime.io.SeekableStream;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class JpegImageReader extends ImageReader {

    private SeekableStream source;
    private JpegImage2 jpegImage;
    /**
     * Set by each successful setInput, and every getter calls it, so they all need setInput first.
     */
    private ImageReader delegate;

    public JpegImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input) {
        // Cleared first so that an unsupported or failed input never leaves the previous stream in
        // place.
        this.source = null;
        if (input instanceof SeekableStream) {
            this.source = (SeekableStream) input;
        } else if (input instanceof ImageInputStream) {
            try {
                this.source = ImageConverter.toSeekableStream((ImageInputStream) input);
            } catch (IOException ignore) {
                this.source = null;
            }
        }

        if (source == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }

        // Parsing happens here, so a bad stream makes setInput fail rather than a later query.
        loadImage();
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        // The superclass records the input and the two flags, and then the single-argument form
        // parses. A null input only clears the superclass state.
        super.setInput(input, seekForwardOnly, ignoreMetadata);
        if (input != null) {
            setInput(input);
        }
    }

    private void loadImage() {
        // Rewinds to offset 0 because the stream may already have been read, for example by an
        // earlier parse.
        source.seek(0L, 0);
        final StreamSegment segment = new StreamSegment(source);
        jpegImage = (JpegImage2) new JpegParser().read(segment, null);

        if (jpegImage == null) {
            throw new ImageWriteException("Unable to read jpeg Image");
        }

        jpegImage.getImageOptions().setQuality(100);
        delegate = selectReader(jpegImage);
    }

    /**
     * Chooses the reader for the image; every supported color type
     * currently goes through the direct reader.
     */
    private ImageReader selectReader(JpegImage2 jpegImage) {

        // An image with an ICC profile goes to the direct reader whatever its sampling factor.
        // Without a profile, factors outside 0 to 4 are rejected.
        if (jpegImage.getIccProfile() != null) {
            return createDelegateReader();
        }

        switch (jpegImage.getImageOptions().getSamplingFactor()) {
            case 0:
            case 2:
            case 3:
                return createDelegateReader();
            case 1:
            case 4:
                return createDefaultReader();
            default:
                throw new ArgumentException2(StringHelper.format("Jpeg Compression {0} is not supported",
                        new Object[]{Integer.valueOf(jpegImage.getImageOptions().getSamplingFactor())}));
        }
    }

    /**
     * Reader for color types 1 and 4; currently the same direct reader.
     */
    private ImageReader createDefaultReader() {
        return createDelegateReader();
    }

    /**
     * Creates the direct reader over the source from its start. It is also
     * the fallback when reading with another reader fails.
     */
    private JpegDirectReader createDelegateReader() {
        final JpegDirectReader directReader = new JpegDirectReader(this.originatingProvider);
        // Rewinds again because loadImage's parse has already read from the stream.
        source.seek(0L, 0);
        directReader.setInput(source);
        return directReader;
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        return delegate.getNumImages(allowSearch);
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        return delegate.getWidth(imageIndex);
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        return delegate.getHeight(imageIndex);
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        return delegate.getImageTypes(imageIndex);
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return delegate.getStreamMetadata();
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        /* The direct reader provides its own metadata.
         */
        if (delegate instanceof JpegDirectReader) {
            // Index 0 is passed whatever imageIndex was given.
            return delegate.getImageMetadata(0);
        }
        return new JpegImageMetadata(jpegImage);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        try {
            // param is not passed on, so the delegate reads with default parameters.
            BufferedImage image = delegate.read(imageIndex);
            if (!(this.delegate instanceof JpegDirectReader)) {
                image = JpegImageHelper.withResolution(image, jpegImage);
            }
            return image;
        } catch (Exception ex) {
            if (!(this.delegate instanceof JpegDirectReader)) {
                delegate = createDelegateReader();
                return delegate.read(imageIndex);
            } else {
                // A failure inside the direct reader is rethrown wrapped in an IOException, since
                // there is no further fallback.
                throw new IOException(ex);
            }
        }
    }
}
