/*
 * Image I/O reader that parses its input with JpegParser and forwards every query to a delegate
 * reader chosen from the parsed compression type. setInput parses straight away, so the delegate
 * exists only after an input has been set, and every query method needs it. A native reader is
 * loaded by reflection and kept only if it accepts the compression type. In every other case, and
 * when setting it up fails with one of the caught errors, BuiltInJpegReader is used. read adds
 * resolution properties on the native path and switches to the fallback once if that path throws.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpegimage;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.IoException;
import com.belvovio.viewer.internal.ported.shared.imaging.system.imageio.ImageIoUtils;
import com.belvovio.viewer.internal.jpeg2.JpegImage2;
import com.belvovio.viewer.internal.c.a.cd.g.tiff.JpegParser;
import com.belvovio.viewer.internal.c.a.cd.g.readers.BuiltInJpegReader;
import com.belvovio.viewer.internal.c.a.cd.g.readers.JpegMetadata;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

public class JpegImageReader extends ImageReader {
    /**
     * One stream shared by the parser and every reader created here, which is why each of them
     * seeks it back to 0 before use.
     */
    private OutputSink input;
    /**
     * Parsed model that supplies the compression type, the metadata for the native path and the
     * resolution values.
     */
    private JpegImage2 jpegImage;
    /**
     * Chosen in loadJpeg and replaced by the fallback in read when the native reader fails.
     */
    private ImageReader delegate;

    public JpegImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    /**
     * Only an OutputSink or an ImageInputStream is accepted; any other type, null, or an
     * ImageInputStream whose conversion throws IOException ends in IllegalArgumentException.
     */
    public void setInput(Object input) {
        this.input = null;
        if (input instanceof OutputSink) {
            this.input = (OutputSink) input;
        } else if (input instanceof ImageInputStream) {
            try {
                ImageInputStream iis = (ImageInputStream) input;
                this.input = ImageIoUtils.toStream(iis);
            } catch (IOException e) {
                this.input = null;
            }
        }
        if (this.input == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
        loadJpeg();
    }

    /**
     * A null input reaches only the base class, so the parsed image and the delegate are left as
     * they were.
     */
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        super.setInput(input, seekForwardOnly, ignoreMetadata);
        if (input != null) {
            setInput(input);
        }
    }

    /**
     * Parsing restarts at offset 0 because the stream may already have been read; a failed parse
     * throws IoException before any delegate is chosen.
     */
    private void loadJpeg() {
        this.input.seek(0, 0);
        SubStream stream = new SubStream(this.input);
        this.jpegImage = (JpegImage2) new JpegParser().parse(stream, null);
        if (this.jpegImage == null) {
            throw new IoException("Unable to read jpeg Image");
        }
        this.jpegImage.getJpegOptions().setQuality(100);
        this.delegate = selectReader(this.jpegImage);
    }

    /**
     * Embedded data always sends the image to the fallback, and only types 1 and 4 try the native
     * reader; a type outside 0 to 4 throws ArgumentException2.
     */
    private ImageReader selectReader(JpegImage2 jpegImage2) {
        if (jpegImage2.getEmbeddedData() != null) {
            return createFallbackReader();
        }
        switch (jpegImage2.getJpegOptions().getCompressionType()) {
            case 0:
                return createFallbackReader();
            case 1:
                return tryNativeReader();
            case 2:
                return createFallbackReader();
            case 3:
                return createFallbackReader();
            case 4:
                return tryNativeReader();
            default:
                throw new ArgumentException2(Strings.format("Jpeg Compression {0} is not supported", new Object[]{Integer.valueOf(jpegImage2.getJpegOptions().getCompressionType())}));
        }
    }

    /**
     * A missing class, a reflection failure or an IOException while preparing the native reader
     * each give the fallback; other runtime exceptions still propagate.
     */
    private ImageReader tryNativeReader() {
        try {
            return createNativeReader();
        } catch (IOException e) {
            return createFallbackReader();
        } catch (NoClassDefFoundError e2) {
            return createFallbackReader();
        } catch (ClassNotFoundException e3) {
            return createFallbackReader();
        } catch (InstantiationException e4) {
            return createFallbackReader();
        } catch (IllegalAccessException e5) {
            return createFallbackReader();
        } catch (NoSuchMethodException e6) {
            return createFallbackReader();
        } catch (InvocationTargetException e7) {
            return createFallbackReader();
        }
    }

    // Loaded by name so that a missing reader class falls back to the built-in one.
    private ImageReader createNativeReader() throws ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
        // The class must have a public constructor that takes an ImageReaderSpi; it is given this
        // reader's provider.
        Class readerClass = Class.forName("com.belvovio.viewer.internal.c.a.cd.g.bE.a");
        ImageReader reader = (ImageReader) readerClass.getConstructor(new Class[]{ImageReaderSpi.class}).newInstance(new Object[]{this.originatingProvider});
        this.input.seek(0, 0);
        reader.setInput(new MemoryCacheImageInputStream(this.input.toInputStream()));
        // Width and metadata for image 0 are read eagerly, so an IOException while reading the
        // stream happens here and tryNativeReader turns it into the fallback.
        reader.getWidth(0);
        reader.getImageMetadata(0);
        // The native reader is kept only if its isTheSameColorType method returns true for the
        // parsed compression type.
        Method isTheSameColorType = readerClass.getMethod("isTheSameColorType", new Class[]{Integer.TYPE});
        if (((Boolean) isTheSameColorType.invoke(reader, new Object[]{Integer.valueOf(this.jpegImage.getJpegOptions().getCompressionType())})).booleanValue()) {
            return reader;
        }
        return createFallbackReader();
    }

    /**
     * The fallback gets the OutputSink itself, rewound to 0, rather than an ImageInputStream.
     */
    private BuiltInJpegReader createFallbackReader() {
        BuiltInJpegReader result = new BuiltInJpegReader(this.originatingProvider);
        this.input.seek(0, 0);
        result.setInput(this.input);
        return result;
    }

    /**
     * These queries go straight to whichever delegate is current.
     */
    public int getNumImages(boolean allowSearch) throws IOException {
        return this.delegate.getNumImages(allowSearch);
    }

    public int getWidth(int imageIndex) throws IOException {
        return this.delegate.getWidth(imageIndex);
    }

    public int getHeight(int imageIndex) throws IOException {
        return this.delegate.getHeight(imageIndex);
    }

    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        return this.delegate.getImageTypes(imageIndex);
    }

    public IIOMetadata getStreamMetadata() throws IOException {
        return this.delegate.getStreamMetadata();
    }

    /**
     * The fallback is always asked for image 0, whatever the index; the native path builds
     * metadata from the parsed JpegImage2.
     */
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        if (this.delegate instanceof BuiltInJpegReader) {
            return this.delegate.getImageMetadata(0);
        }
        return new JpegMetadata(this.jpegImage);
    }

    /**
     * The ImageReadParam is not passed on. If the native delegate throws, it is replaced for good
     * by the fallback and the read is tried once more, so later calls also use the fallback. A
     * fallback failure is wrapped in IOException, and a failure during the retry propagates as it
     * is.
     */
    public BufferedImage read(int imageIndex, ImageReadParam imageReadParam) throws IOException {
        try {
            BufferedImage image = this.delegate.read(imageIndex);
            if (!(this.delegate instanceof BuiltInJpegReader)) {
                image = ImageResolution.applyResolution(image, this.jpegImage);
            }
            return image;
        } catch (Exception e) {
            if (!(this.delegate instanceof BuiltInJpegReader)) {
                this.delegate = createFallbackReader();
                return this.delegate.read(imageIndex);
            }
            throw new IOException(e);
        }
    }
}
