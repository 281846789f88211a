package com.belvovio.viewer.internal.c.a.ps.internal.packbits;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.FormatState;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ReadChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ValueSource;
import com.belvovio.viewer.internal.core.imaging.ps.internal.bitstream.StripReader2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.core.imaging.ps.lang.EnumBase;

/**
 * PackBits-encoded raster decoder that implements a simple packed-bit decompression scheme.
 * Processes packets of literal copying (runs) and repeating (repetitions) bytes.
 */
public class PackBitsDecoder extends RasterDecoderBase {
    /**
     * Created only by setDataSource, so that call must come before the first decodeRow.
     */
    private PackBitsRowReader rowReader;

    public PackBitsDecoder(ImageData imageData, int width, int height, ImageLoadOptions loadOptions) {
        super(imageData, width, height, loadOptions);
    }

    @Override
    public void setDataSource(StripReader2 dataSource) {
        rowReader = new PackBitsRowReader(dataSource);
    }

    @Override
    public FormatState decodeRow(ByteSource buffer, int rowNumber) {
        // rowNumber is not used. Rows come out in the order they are requested, because the reader
        // keeps its packet position between calls.
        return rowReader.readRow(buffer);
    }

    /**
     * Internal state machine to read and decompress PackBits packets.
     */
    private static class PackBitsRowReader {
        private final ValueSource reader;
        /**
         * Packet state and buffer position persist across readRow calls, so one packet may start
         * in one row and finish in the next, or span two chunks.
         */
        private byte[] currentBuffer = null;
        private int state = PacketType.NUMBER;
        private int byteCount;
        private int currentIndex;
        private int bufferLength;
        private int bufferIndex;

        /**
         * Constructs a PackBits row reader attached to a data source.
         *
         * @param reader the source that provides packbits data buffers
         */
        public PackBitsRowReader(ValueSource reader) {
            this.reader = reader;
        }

        /**
         * Reads decompressed row data into the provided output buffer.
         *
         * @param outputBuffer the destination buffer for pixel bytes
         * @return a <see cref="FormatState"/> describing the result of the read operation
         */
        public final FormatState readRow(ByteSource outputBuffer) {
            int outputInd = 0;
            int outputLength = outputBuffer.getLength();
            // iterate until output filled or exit condition met
            while (outputInd < outputLength) {
                // A new chunk is fetched only once the current one is used up. This check runs
                // before every step, so a header, a literal byte or the repeat byte may lie in the
                // next chunk.
                if (currentBuffer == null || bufferIndex > bufferLength - 1) {
                    ReadChunk chunk = reader.getChunkReader().readChunk();
                    // status 1 ends the row early; status 2 reports failure with the chunk's size
                    if (chunk.status == 1) {
                        break;
                    }

                    // A failure returns at once with the chunk's size, and bytes already written
                    // to the output stay there.
                    if (chunk.status == 2) {
                        FormatState r = new FormatState();
                        r.setFlag(false);
                        r.setSize(chunk.size);
                        return r;
                    }

                    currentBuffer = chunk.data;
                    bufferLength = chunk.length;
                    bufferIndex = 0;
                }

                if (state == PacketType.NUMBER) {
                    // For header byte n, 0..127 copies the next n+1 bytes literally and -1..-127
                    // repeats the next byte 1-n times; for example, -3 gives 4 copies.
                    byte indicator = currentBuffer[bufferIndex++];
                    if (indicator >= 0) {
                        state = PacketType.COPYING;
                        byteCount = indicator + 1;
                        currentIndex = 0;
                    } else if (indicator >= -127) {
                        state = PacketType.REPEATING;
                        byteCount = -indicator + 1;
                        currentIndex = 0;
                    } else {
                        // -128 is a no-op header; the next byte is read as a new header.
                        state = PacketType.NUMBER;
                    }
                } else if (state == PacketType.COPYING) {
                    // Copying stops at the end of the packet, the chunk or the row, whichever
                    // comes first, and currentIndex lets the next pass resume.
                    while (currentIndex < byteCount && bufferIndex < bufferLength && outputInd < outputLength) {
                        outputBuffer.set(outputInd++, currentBuffer[bufferIndex++]);
                        ++currentIndex;
                    }

                    if (currentIndex == byteCount) {
                        state = PacketType.NUMBER;
                    }
                } else if (state == PacketType.REPEATING) {
                    // The repeat byte is not consumed until the run completes, so a run cut off at
                    // the row end resumes with the same byte in the next row.
                    byte b = currentBuffer[bufferIndex];
                    while (currentIndex < byteCount && outputInd < outputLength) {
                        outputBuffer.set(outputInd++, b);
                        ++currentIndex;
                    }

                    if (currentIndex == byteCount) {
                        ++bufferIndex;
                        state = PacketType.NUMBER;
                    }
                }
            }

            // Success reports the bytes written, which is less than the output length when status
            // 1 ended the row early.
            FormatState r = new FormatState();
            r.setFlag(true);
            r.setSize(outputInd);
            return r;
        }

        private static final class PacketType extends EnumBase {
            /**
             * Initial number/packet type indicator state.
             */
            public static final int NUMBER = 0;
            /**
             * Copying packet type state.
             */
            public static final int COPYING = 1;
            /**
             * Repeating packet type state.
             */
            public static final int REPEATING = 2;
            static { register(new PacketTypeRegistrar()); }
            private static final class PacketTypeRegistrar extends ConstantEntry {
                PacketTypeRegistrar() {
                    super(PacketType.class, Integer.class);
                    addConstant("Number", NUMBER);
                    addConstant("Copying", COPYING);
                    addConstant("Repeating", REPEATING);
                }
            }
        }
    }
}
