package com.belvovio.viewer.internal.c.a.t.b.tiff2;

import com.belvovio.viewer.internal.c.a.t.b.bitstream.BitReader;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.SurfaceProvider;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ByteSettings;
import com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.Settings;

/// <summary>
/// PackBits Tiff Page.
/// </summary>
public class PackBitsTiffPage extends TiffRasterLoader {
    private PackBitsDecoder converter;

    public PackBitsTiffPage(TiffOptions2 options, int framesCount, int index, LoadOptions2 loadOptions) {
        super(options, framesCount, index, loadOptions);
    }

    /// <summary>
    /// Sets the converter.
    /// </summary>
    /// <param name="bitConverter">The bit converter.</param>
    @Override
    protected void setConverter(BitReader bitConverter) {
        this.converter = new PackBitsDecoder(bitConverter);
    }

    /// <summary>
    /// Decompresses the specified data.
    /// </summary>
    /// <param name="result">The result.</param>
    /// <param name="length">The length.</param>
    @Override
    protected Settings decompress(byte[] result, int length) {
        return this.converter.decode(result);
    }

    /**
     * PackBits Decoder class
     */
    private static class PackBitsDecoder {
        /**
         * The Constant DECODER_STATE_DEFAULT.
         */
        private static final int DECODER_STATE_DEFAULT = 0;

        /**
         * The Constant DECODER_STATE_RLE.
         */
        private static final int DECODER_STATE_RLE = 1;

        /**
         * The Constant DECODER_STATE_SKIP.
         */
        private static final int DECODER_STATE_SKIP = 2;

        /**
         * The current position in the array.
         */
        private int position;

        /**
         * The entry length, or current segment.
         */
        private int bufferLength;

        /**
         * Indicates how many items in the current run have been processed
         */
        private int copied;

        /**
         * The length of the current run
         */
        private int runLength;

        /**
         * the current decoder state
         */
        private int mode;

        /**
         * The input stream.
         */
        private SurfaceProvider reader;

        /**
         * The data.
         */
        private byte[] data;

        /**
         * Initializes a new instance of the PackBitsDecoder class.
         *
         * @param reader The reader.
         */
        public PackBitsDecoder(SurfaceProvider reader) {
            this.mode = PackBitsDecoder.DECODER_STATE_DEFAULT;
            this.data = null;
            this.reader = reader;
        }

        public final Settings decode(byte[] result) {
            new Settings();

            int last = 0;
            int dataLength = result.length;
            int runValue;
            while (last < dataLength) {
                if (this.data == null || this.position > this.bufferLength - 1) {
                    ByteSettings buffer = this.reader.getSurface().deepCopy();

                    // No more input: stop decoding
                    if (buffer.length == 1) {
                        break;
                    }

                    if (buffer.length == 2) {

                        Settings failure = new Settings();
                        failure.enabled = false;
                        failure.name = buffer.label;
                        return failure;
                    }

                    this.data = buffer.data;
                    this.bufferLength = buffer.offset;
                    this.position = 0;
                }

                switch (mode) {
                    case DECODER_STATE_DEFAULT: {
                        // Start a new run...
                        runValue = this.data[this.position++];
                        if (runValue >= 0 && runValue <= 127) {
                            this.mode = PackBitsDecoder.DECODER_STATE_RLE;
                            this.runLength = runValue + 1;
                            this.copied = 0;
                        } else if (runValue <= -1 && runValue >= -127) {
                            this.mode = PackBitsDecoder.DECODER_STATE_SKIP;
                            this.runLength = -runValue + 1;
                            this.copied = 0;
                        } else {
                            // noop: -128 is skipped and the next byte is read as a new header
                        }
                        break;
                    }
                    case DECODER_STATE_RLE: {
                        // Copy the literal bytes to the output array
                        while (this.copied < this.runLength && this.position < this.bufferLength && last < dataLength) {
                            result[last++] = this.data[this.position++];
                            ++this.copied;
                        }

                        if (this.copied == this.runLength) {
                            // All literal values have been written
                            // Continue with the default behaviour
                            this.mode = PackBitsDecoder.DECODER_STATE_DEFAULT;
                        }

                        break;
                    }
                    case DECODER_STATE_SKIP: {
                        byte b = this.data[this.position];

                        while (this.copied < this.runLength && last < dataLength) {
                            result[last++] = b;
                            ++this.copied;
                        }

                        if (this.copied == this.runLength) {

                            // All repeated values have been written
                            // Continue with the default behaviour
                            ++this.position;
                            this.mode = PackBitsDecoder.DECODER_STATE_DEFAULT;
                        }
                        break;
                    }
                }
            }
            Settings info = new Settings();
            info.enabled = true;
            info.size = last;
            return info;
        }

    }
}
