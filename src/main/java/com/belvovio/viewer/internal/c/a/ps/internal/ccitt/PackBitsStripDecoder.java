package com.belvovio.viewer.internal.c.a.ps.internal.ccitt;

import com.belvovio.viewer.internal.core.engine.ps.internal.drawing2.DecodeResult;
import com.belvovio.viewer.internal.core.engine.ps.internal.drawing2.DecodedChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ImageContainer;
import com.belvovio.viewer.internal.core.engine.ps.internal.strips.StripBuffer;
import com.belvovio.viewer.internal.core.engine.ps.internal.callbacks.StripStreamProvider;
import com.belvovio.viewer.internal.c.a.ps.internal.imageoptions.TiffOptions2;

/**
 * Represents the Pack bits strip decoder.
 */
public class PackBitsStripDecoder extends StripDecoder
{

    private PackBitsDecoder decoder;

    /**
     * Initializes a new instance of the {@link PackBitsStripDecoder} class.
     * @param options The tiff options.
     * @param imageWidth Width of the image.
     * @param imageHeight Height of the image.
     */
    public PackBitsStripDecoder(TiffOptions2 options, int imageWidth, int imageHeight, ImageContainer fallback)
    {
        super(options, imageWidth, imageHeight, fallback);
    }

    /**
     * Initializes the stream.
     * @param provider The provider.
     */
    @Override
    protected void initStream(StripBuffer provider)
    {
        decoder = new PackBitsDecoder(provider);
    }

    /**
     * Decodes the strip.
     * @param buffer The buffer.
     * @param offset The offset.
     * @return The decoding result.
     */
    @Override
    protected DecodeResult decodeStrip(byte[] buffer, int offset)
    {
        // The offset argument is not used; the chunk is always unpacked into the buffer starting
        // at index 0.
        return decoder.decode(buffer);
    }

    /**
     * Represents the Pack bits decoder.
     */
    private static class PackBitsDecoder
    {
        private StripStreamProvider provider;

        /**
         * Initializes a new instance of the {@link PackBitsStripDecoder.PackBitsDecoder} class.
         * @param provider The provider.
         */
        public PackBitsDecoder(StripStreamProvider provider)
        {
            this.provider = provider;
        }

        /**
         * Decodes the specified buffer into raw bytes.
         * @param buffer The buffer.
         * @return The decoding result.
         */
        public DecodeResult decode(byte[] buffer)
        {
            DecodeResult decodeResult = new DecodeResult();
            // Each call consumes exactly one chunk from the provider.
            DecodedChunk decodedChunk = provider.readChunk().copy();
            // Any non-zero status is a failure: the chunk's message becomes the error and
            // byteCount is not set.
            if (decodedChunk.status != 0x0)
            {
                decodeResult.success = false;
                decodeResult.error = decodedChunk.message;
                return decodeResult;
            }

            int bytesRead = unpackRuns(decodedChunk.data, 0x0, buffer, 0x0);
            decodeResult.success = true;
            decodeResult.byteCount = bytesRead;
            return decodeResult;
        }

        /**
         * Unpack runs.
         * @param source The source buffer.
         * @param sourceOffset The source offset.
         * @param destination The destination buffer.
         * @param destinationOffset The destination offset.
         * @return The number of bytes.
         */
        private static int unpackRuns(byte[] source, int sourceOffset, byte[] destination, int destinationOffset)
        {
            int inpIndex = sourceOffset;
            int outIndex = destinationOffset;
            int memBlockSize = destination.length;
            int rawLength = source.length;

            // Decoding stops when either the output is full or the input runs out; input left over
            // after the output fills is dropped.
            while (outIndex < memBlockSize && inpIndex < rawLength)
            {
                // Java bytes are signed, so header values 128..255 arrive here as -128..-1.
                byte rlecount = source[inpIndex++];
                // copy the next rlecount+1 bytes literally
                if (rlecount >= 0 && rlecount <= 127)
                {
                    // A header of 2 copies the next 3 bytes; a literal run cut short by the end of
                    // input copies only what is there.
                    for (int k = 0; k < rlecount + 1 && outIndex < memBlockSize && inpIndex < rawLength; k++)
                        destination[outIndex++] = source[inpIndex++];
                }
                // repeat next byte -rlecount+1 times
                else if (rlecount <= -1 && rlecount >= -127)
                {
                    // A repeat header with no data byte after it ends decoding.
                    if (inpIndex >= rawLength)
                        break;
                    // A header of -3 writes this byte 4 times.
                    byte repeatedByte = source[inpIndex++];
                    for (int k = 0; k < -rlecount + 1 && outIndex < memBlockSize; k++)
                        destination[outIndex++] = repeatedByte;
                }
                // rlecount = -128: no-op, the following byte is the next header
                else
                {
                    continue;
                }
            }
            // This can be less than the destination length when the input is short.
            return outIndex - destinationOffset;
        }
    }
}
