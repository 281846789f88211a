/*
 * Reads TIFF strips compressed with PackBits run-length encoding. prepare builds a PackBitsDecoder
 * over the strip reader for each strip. decompressStrip then takes one chunk from the reader's
 * frame header and expands it into the caller's buffer, reporting either a failure or the number
 * of bytes written through Options.
 */
package com.belvovio.viewer.internal.ccitt.codec;

import com.belvovio.viewer.internal.ccitt.decode.BitStreamReader;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ColorSettings;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Options;
import com.belvovio.viewer.internal.c.a.e.a.imaging.TaggedBuffer;
import com.belvovio.viewer.internal.jpeg.decoder2.SegmentSource;
import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;

/**
 * The reader for PackBits strips.
 */
public class PackBitsStripReader extends AbstractStripReader {
    /**
     * prepare replaces this for each strip, so it always reads the strip currently selected.
     */
    private PackBitsDecoder decoder;

    public PackBitsStripReader(TiffOptions2 options, int width, int height, ColorSettings colorSettings) {
        super(options, width, height, colorSettings);
    }

    @Override
    protected void prepare(BitStreamReader reader) {
        decoder = new PackBitsDecoder(reader);
    }

    @Override
    protected Options decompressStrip(byte[] buffer, int count) {
        // The count limit is not used here; the length of the output buffer bounds the expansion
        // instead.
        return decoder.decode(buffer);
    }

    /**
     * Decodes the PackBits data.
     */
    private static class PackBitsDecoder {
        private SegmentSource source;

        public PackBitsDecoder(SegmentSource source) {
            this.source = source;
        }

        /**
         * Decompresses the input data to the given buffer.
         */
        public Options decode(byte[] output) {
            new Options();
            // Checks the input data.
            TaggedBuffer chunk = source.getFrameHeader().readChunk();
            // A nonzero chunk length signals a read failure, and the chunk's tag carries the error
            // text that the caller reports.
            if (chunk.length != 0) {
                Options failure = new Options();
                failure.enabled = false;
                failure.name = chunk.tag;
                return failure;
            }
            // Decompresses the strip.
            int count = unpackBits(chunk.data, 0, output, 0);
            // weight carries the decompressed byte count, which the caller passes on to the pixel
            // converter.
            Options success = new Options();
            success.enabled = true;
            success.weight = count;
            return success;
        }

        /**
         * Unpacks the PackBits data.
         */
        private static int unpackBits(byte[] input, int inputOffset, byte[] output, int outputOffset) {
            int inputIndex = inputOffset;
            int outputIndex = outputOffset;
            int outputLength = output.length;
            int inputLength = input.length;
            // Stops when the output is full or the input is used up, so truncated or oversized
            // data never overruns either array.
            while (outputIndex < outputLength && inputIndex < inputLength) {
                byte header = input[inputIndex++];
                // Data is not compressed.
                if (header >= 0 && header <= 127) {
                    // A literal header n copies n + 1 bytes: header 2 followed by 'a', 'b', 'c'
                    // yields "abc".
                    for (int index = 0; index < header + 1 && outputIndex < outputLength && inputIndex < inputLength; index++) {
                        output[outputIndex++] = input[inputIndex++];
                    }
                    continue;
                }
                // Data is compressed.
                if (header <= -1 && header >= -127) {
                    // A run header that is the last input byte has no value to repeat, so decoding
                    // ends.
                    if (inputIndex >= inputLength) {
                        break;
                    }
                    byte value = input[inputIndex++];
                    // A run header -n repeats the next byte n + 1 times: -3 followed by 'x' yields
                    // "xxxx", cut short if the output fills.
                    for (int index = 0; index < -header + 1 && outputIndex < outputLength; index++) {
                        output[outputIndex++] = value;
                    }
                    continue;
                }
                // -128 is a no-op; the next byte is read as a new header.
            }
            // Returns the amount of decompressed data.
            return outputIndex - outputOffset;
        }

    }
}
