/*
 * Decodes the input once with JpegDecoder when the input is set, then picks a delegate ImageReader
 * from the decoded color type: either a JpegImageReaderAdapter or a reader class loaded by name
 * through reflection. That reflective reader is probed, and its color type is checked before it is
 * kept. Query methods forward to the delegate. Metadata comes from the adapter or from the decoded
 * image. read adds resolution properties to output from the reflective reader and switches to the
 * adapter if that reader fails. setInput must come before any other call, because delegate and
 * jpegImage are assigned only there.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpegreader;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.converters.ImageConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.jpegcodec.JpegImageReaderAdapter;
import com.belvovio.viewer.internal.c.a.ps.internal.jpegcodec.JpegMetadata;
import com.belvovio.viewer.internal.c.a.ps.internal.jpegio.JpegConstants2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ByteStream;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.JpegImage2;
import com.belvovio.viewer.internal.tiff4.JpegDecoder;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ImageSource;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * JPEG reader that delegates either to {@link JpegImageReaderAdapter} or to a native
 * reader loaded by class name, chosen by the color type of the decoded image.
 */
public class JpegImageReader extends ImageReader {

    /**
     * Source shared by the decoder and both kinds of delegate; each consumer seeks it to 0 before
     * reading, so earlier reads leave no offset behind.
     */
    private ImageSource stream;

    /**
     * Decoded once per input; it drives reader selection, getImageMetadata for non-adapter
     * delegates and the resolution step in read.
     */
    private JpegImage2 jpegImage;
    /**
     * Null until setInput succeeds; read may replace it with the adapter after a failure.
     */
    private ImageReader delegate;

    public JpegImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input) {
        // Cleared first, so an unsupported type or a failed ImageInputStream conversion both end
        // in the IllegalArgumentException below instead of reusing the previous source.
        stream = null;
        if (input instanceof ImageSource) {
            stream = (ImageSource) input;
        } else if (input instanceof ImageInputStream) {
            try {
                stream = ImageConverter.toImageSource((ImageInputStream) input);
            } catch (IOException e) {
                stream = null;
            }
        }
        if (stream == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
        initialize();
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        // The superclass records the input and flags for ImageReader's own getters; a null input
        // stops here because setInput(Object) throws for null.
        super.setInput(input, seekForwardOnly, ignoreMetadata);
        if (input != null) {
            setInput(input);
        }
    }

    private void initialize() {
        // Rewind before decoding so a source that was read earlier is decoded from its first byte.
        stream.seek(0, 0);
        ByteStream byteStream = new ByteStream(stream);
        jpegImage = (JpegImage2) new JpegDecoder().decode(byteStream, null);
        if (jpegImage == null) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.IOException("Unable to read jpeg Image");
        }
        jpegImage.getCompression().setQuality(100);
        delegate = chooseReader(jpegImage);
    }

    private ImageReader chooseReader(JpegImage2 jpegImage) {
        // Any additional data forces the adapter, whatever the color type.
        if (jpegImage.getAdditionalData() != null) {
            return createFallbackReader();
        }

        // Color types 0, 2 and 3 use the adapter, 1 and 4 try the reflective reader, and any other
        // value throws; for example 5 yields "Jpeg Compression 5 is not supported".
        switch (jpegImage.getCompression().getColorType()) {
            case JpegConstants2.TRANSFORM_0:
            case JpegConstants2.TRANSFORM_2:
            case JpegConstants2.TRANSFORM_3:
                return createFallbackReader();
            case JpegConstants2.TRANSFORM_1:
            case 4:
                return createNativeOrFallback();
            default:
                throw new ArgumentException(StringFormatter.format("Jpeg Compression {0} is not supported",
                        new Object[]{jpegImage.getCompression().getColorType()}));
        }
    }

    /**
     * Each listed reflection, linkage or IO failure turns into the adapter; other runtime
     * exceptions thrown while probing propagate out of setInput.
     */
    private ImageReader createNativeOrFallback() {
        try {
            return createNativeReader();
        } catch (java.io.IOException e) {
            return createFallbackReader();
        } catch (NoClassDefFoundError e) {
            return createFallbackReader();
        } catch (ClassNotFoundException e) {
            return createFallbackReader();
        } catch (InstantiationException e) {
            return createFallbackReader();
        } catch (IllegalAccessException e) {
            return createFallbackReader();
        } catch (NoSuchMethodException e) {
            return createFallbackReader();
        } catch (InvocationTargetException e) {
            return createFallbackReader();
        }
    }

    private ImageReader createNativeReader()
            throws ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, java.io.IOException {
        // Loading by name turns an absent class into ClassNotFoundException or
        // NoClassDefFoundError, both handled by createNativeOrFallback.
        Class nativeJpegReaderClass =
                Class.forName("com.belvovio.viewer.internal.c.a.ps.internal.dV.a");
        ImageReader nativeReader =
                (ImageReader) nativeJpegReaderClass
                        .getConstructor(ImageReaderSpi.class)
                        .newInstance(originatingProvider);
        // Decoding consumed the stream, so it is rewound before being wrapped for this reader.
        stream.seek(0, 0);
        nativeReader.setInput(new MemoryCacheImageInputStream(stream.toInputStream()));
        // test if reader works as expected
        nativeReader.getWidth(0);
        nativeReader.getImageMetadata(0);
        // The reader's own isTheSameColorType must accept the decoded color type; false means the
        // adapter is used instead.
        if (!(Boolean) nativeJpegReaderClass
                .getMethod("isTheSameColorType", int.class)
                .invoke(nativeReader, jpegImage.getCompression().getColorType())) {
            return createFallbackReader();
        }
        return nativeReader;
    }

    private JpegImageReaderAdapter createFallbackReader() {
        JpegImageReaderAdapter imageReader = new JpegImageReaderAdapter(originatingProvider);
        stream.seek(0, 0);
        imageReader.setInput(stream);
        return imageReader;
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        return delegate.getNumImages(allowSearch);
    }

    @Override
    public int getWidth(int i) throws IOException {
        return delegate.getWidth(i);
    }

    @Override
    public int getHeight(int i) throws IOException {
        return delegate.getHeight(i);
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int i) throws IOException {
        return delegate.getImageTypes(i);
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return delegate.getStreamMetadata();
    }

    @Override
    public IIOMetadata getImageMetadata(int i) throws IOException {
        // The adapter is always asked for image 0 whatever i is; other delegates get metadata
        // built from the decoded image.
        if (delegate instanceof JpegImageReaderAdapter) {
            return delegate.getImageMetadata(0);
        } else {
            return new JpegMetadata(jpegImage);
        }
    }

    /**
     * Reads the image with the chosen reader. Images from the native reader get the
     * resolution and pixel format of the decoded JPEG applied; if the native reader
     * fails, the fallback reader is used instead.
     *
     * @param i     - index of image in array
     * @param param - read param (not used)
     * @return - decoded Image
     * @throws java.io.IOException - exception in io operations
     */
    @Override
    public BufferedImage read(int i, ImageReadParam param) throws IOException {
        try {
            // param is not passed on; the delegate reads with its defaults.
            BufferedImage bufferedImage = delegate.read(i);
            if (delegate instanceof JpegImageReaderAdapter) {
                return bufferedImage;
            }
            // Only output from the reflective reader gets dpi and pixel-format properties; the
            // adapter's image is returned unchanged.
            return ResolutionApplier.applyResolution(bufferedImage, jpegImage);
        } catch (java.lang.Exception e) {
            // A failure in the reflective reader replaces the delegate for all later calls and
            // retries once with the adapter; an exception from that retry propagates as is, while
            // a failure of the adapter itself is wrapped in IOException.
            if (!(delegate instanceof JpegImageReaderAdapter)) {
                delegate = createFallbackReader();
                return delegate.read(i);
            }
            throw new IOException(e);
        }
    }
}
