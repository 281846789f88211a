/*
 * Decodes one TIFF frame's pixels from a shared stream, choosing a decoder class from the
 * compression type in the frame options. The constructor builds one long-lived decoder. Each
 * accept call rewinds the stream and builds a fresh decoder of the same kind. It gives that
 * decoder the current decoder state and passes it, together with the stored decoder, to
 * AttributeApplier.applyOverrides. It then reads the requested region into the scanline sink.
 * Access to the stream is serialized on its sync root.
 */
package com.belvovio.viewer.internal.c.a.a.c.tiff2;

import com.belvovio.viewer.internal.render.callbacks.PathConsumer;
import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;
import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.imaging.color.RenderContext2;
import com.belvovio.viewer.internal.imaging.color.ResilientStream;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;
import com.belvovio.viewer.internal.tiff.io.DataReader;
import com.belvovio.viewer.internal.tiff.io.ImageDataFactory;
import com.belvovio.viewer.internal.c.a.a.c.bV.CcittFaxDecoder;
import com.belvovio.viewer.internal.c.a.a.c.bV.CcittFaxTileDecoder;
import com.belvovio.viewer.internal.c.a.a.c.bV.DeflateTiffFrame;
import com.belvovio.viewer.internal.c.a.a.c.bV.PackBitsTiffFrame;
import com.belvovio.viewer.internal.c.a.a.c.bV.StripImage;
import com.belvovio.viewer.internal.c.a.a.c.bV.TiffFrame2;
import com.belvovio.viewer.internal.c.a.a.c.bV.TiffStripDecoder;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.imaging.engine.core.lib.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.imaging.engine.core.lib.misc.EnumUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;
import com.belvovio.viewer.internal.core.engine.kernel.lib.attributes.AttributeApplier;
import com.belvovio.viewer.internal.c.a.a.c.tiff.TiffCompression;

public class TiffFrameReader implements PathConsumer {
    private final int width;
    private final int height;
    /**
     * Holds the compression type, byte order and sample layout that createCodec and accept read.
     */
    private TiffOptions2 dataOptions;
    private final Stream2 dataStream;
    /**
     * Passed to every decoder this reader builds, both at construction and in each accept call.
     */
    private final LoadState streamOptions;
    /**
     * Built once in the constructor. accept does not decode with it but passes it to
     * applyOverrides alongside each fresh decoder, and setDecoderState keeps its state in step.
     */
    private final TiffImageReader codec;
    /**
     * Null until setDecoderState is called. accept hands the current value to each new decoder.
     */
    private PageRenderer decoderState;

    public TiffFrameReader(TiffOptions2 tiffOptions, int width, int height, Stream2 stream, LoadState loadState) {
        if (tiffOptions == null) {
            throw new ArgumentNullException2("dataOptions");
        } else if (stream == null) {
            throw new ArgumentNullException2("dataStream");
        } else {
            // Options, size and load state must be stored before createCodec runs, because it
            // reads dataOptions, width, height and streamOptions from the fields.
            setDataOptions(tiffOptions);
            this.dataStream = stream;
            this.width = width;
            this.height = height;
            this.streamOptions = loadState;
            // An unsupported compression type throws here, so no reader is created for such a
            // frame.
            this.codec = createCodec(loadState);
        }
    }

    public final TiffOptions2 getDataOptions() {
        return this.dataOptions;
    }

    public final boolean isEmpty() {
        return false;
    }

    public final void setDecoderState(PageRenderer pageRenderer) {
        // Compared by reference, so setting the same renderer again skips the forward to the
        // stored decoder.
        if (this.decoderState != pageRenderer) {
            this.decoderState = pageRenderer;
            this.codec.setDecoderState(pageRenderer);
        }
    }

    public final TiffImageReader getCodec() {
        return this.codec;
    }

    public final void accept(Rectangle2 rectangle, ScanlineSink scanlineSink) {
        // Locking on the stream's sync root stops concurrent readers of the same stream from
        // interleaving seeks and reads.
        synchronized (ResilientStream.syncRootOf(this.dataStream)) {
            boolean succeeded = false;
            // Rewinds to offset 0 so each call starts from the same stream position, wherever a
            // previous read stopped.
            this.dataStream.seek(0L, 0);
            StreamWrapper streamWrapper = new StreamWrapper(this.dataStream);
            try {
                DataReader createReader = ImageDataFactory.createReader(streamWrapper, this.dataOptions.getByteOrder());
                // A new decoder is built for each call. The stored one is only passed to
                // applyOverrides.
                TiffImageReader createCodec = createCodec(this.streamOptions);
                createCodec.setDecoderState(this.decoderState);
                AttributeApplier.applyOverrides(createCodec, getCodec(), null, null);
                createCodec.readImage(createReader, rectangle.copy(), scanlineSink);
                // Set only when readImage returns normally; the finally block uses it to tell
                // success from failure.
                succeeded = true;
            } finally {
                if (streamWrapper != null) {
                    if (!succeeded) {
                        // Only on failure is the wrapper marked as owning the base stream before
                        // it is closed. On success it is closed with its default ownership.
                        streamWrapper.setOwnsBaseStream(true);
                    }
                    streamWrapper.close();
                }
            }
        }
    }

    public final void process(Rectangle2 rectangle, RenderContext2 renderContext2, PathSegmentSink pathSegmentSink) {
        throw new NotImplementedException2();
    }

    private TiffImageReader createCodec(LoadState loadState) {
        TiffImageReader tiffImageReader;
        // Each supported compression code maps to a decoder class. Codes 2, 3 and 4 share one
        // class, and codes 8 and 32946 build the same class with identical settings.
        switch (this.dataOptions.getCompressionType()) {
            case 1:
                tiffImageReader = new TiffStripDecoder(this.dataOptions, this.width, this.height, this.streamOptions);
                break;
            case 2:
                tiffImageReader = new CcittFaxDecoder(this.dataOptions, this.width, this.height, this.streamOptions);
                break;
            case 3:
                tiffImageReader = new CcittFaxDecoder(this.dataOptions, this.width, this.height, this.streamOptions);
                break;
            case 4:
                tiffImageReader = new CcittFaxDecoder(this.dataOptions, this.width, this.height, this.streamOptions);
                break;
            case 5:
                CcittFaxTileDecoder ccittFaxTileDecoder = new CcittFaxTileDecoder(this.dataOptions, this.width, this.height, this.streamOptions);
                // These setters take their values straight from the options. The first sample's
                // bit count and the samples-per-pixel count are masked with 65535 to read them as
                // unsigned 16-bit numbers.
                ccittFaxTileDecoder.setPlanarConfiguration(this.dataOptions.getPredictor());
                ccittFaxTileDecoder.setSamplesPerPixel(this.dataOptions.getSamplesPerPixel() & 65535);
                ccittFaxTileDecoder.setPredictor(this.dataOptions.getBitsPerSample()[0] & 65535);
                // Width times samples per pixel, e.g. 640 × 3 = 1920.
                ccittFaxTileDecoder.setBitsPerSample(this.width * (65535 & this.dataOptions.getSamplesPerPixel()));
                // Only this compression code sets a fill mode.
                ccittFaxTileDecoder.setFillMode(8);
                tiffImageReader = ccittFaxTileDecoder;
                break;
            case 6:
                // Cases 6 and 7 receive the method's loadState argument, while the others read the
                // streamOptions field. Both calls shown pass that same object.
                tiffImageReader = new TiffFrame2(this.dataOptions, this.width, this.height, loadState);
                break;
            case 7:
                tiffImageReader = new StripImage(this.dataOptions, this.width, this.height, loadState);
                break;
            case 8:
                DeflateTiffFrame deflateTiffFrame = new DeflateTiffFrame(this.dataOptions, this.width, this.height, this.streamOptions, true);
                deflateTiffFrame.setPlanarConfiguration(this.dataOptions.getPredictor());
                deflateTiffFrame.setSamplesPerPixel(this.dataOptions.getSamplesPerPixel() & 65535);
                deflateTiffFrame.setPredictor(this.dataOptions.getBitsPerSample()[0] & 65535);
                deflateTiffFrame.setBitsPerSample(this.width * (65535 & this.dataOptions.getSamplesPerPixel()));
                tiffImageReader = deflateTiffFrame;
                break;
            case 32773:
                PackBitsTiffFrame packBitsTiffFrame = new PackBitsTiffFrame(this.dataOptions, this.width, this.height, this.streamOptions);
                packBitsTiffFrame.setPlanarConfiguration(this.dataOptions.getPredictor());
                packBitsTiffFrame.setSamplesPerPixel(this.dataOptions.getSamplesPerPixel() & 65535);
                packBitsTiffFrame.setPredictor(this.dataOptions.getBitsPerSample()[0] & 65535);
                packBitsTiffFrame.setBitsPerSample(this.width * (65535 & this.dataOptions.getSamplesPerPixel()));
                tiffImageReader = packBitsTiffFrame;
                break;
            case 32946:
                DeflateTiffFrame deflateTiffFrame2 = new DeflateTiffFrame(this.dataOptions, this.width, this.height, this.streamOptions, true);
                deflateTiffFrame2.setPlanarConfiguration(this.dataOptions.getPredictor());
                deflateTiffFrame2.setSamplesPerPixel(this.dataOptions.getSamplesPerPixel() & 65535);
                deflateTiffFrame2.setPredictor(this.dataOptions.getBitsPerSample()[0] & 65535);
                deflateTiffFrame2.setBitsPerSample(this.width * (65535 & this.dataOptions.getSamplesPerPixel()));
                tiffImageReader = deflateTiffFrame2;
                break;
            default:
                // Any other code fails with NotSupportedException2, naming the TiffCompression
                // constant for the code.
                throw new NotSupportedException2(StringUtils.concat(new String[]{"codec not supported - Codec #", EnumUtils.nameOf(TiffCompression.class, this.dataOptions.getCompressionType())}));
        }
        return tiffImageReader;
    }

    private void setDataOptions(TiffOptions2 tiffOptions) {
        this.dataOptions = tiffOptions;
    }
}
