package com.belvovio.viewer.internal.archive;

import com.belvovio.viewer.internal.core.platform.spreadsheet.system.lang.ByteConverter2;
import com.belvovio.viewer.internal.core.platform.spreadsheet.system.lang.io.ByteStream;

// Deflate helpers for byte arrays.
public class ZipCompression {

    // Compresses data with a DeflateStream; returns null on failure.
    public static byte[] deflateBytes(byte[] data) {
        try {
            ByteStream output = new ByteStream();
            // leaveOpen is true, so output can still be read after ds.close().
            DeflateStream ds = new DeflateStream(output, 0, 0x9, 0x79e, true);

            ds.write(data, 0, data.length);
            // The deflater must be closed before toArray so that its remaining compressed data
            // reaches output.
            ds.close();

            byte[] result = output.toArray();
            output.close();
            return result;
        } catch (Exception ignored) {
            // Any failure gives null, which callers cannot tell apart from other cases except by
            // the null check.
            return null;
        }
    }

    // Reads up to inputSize bytes from input through a DeflateStream into a buffer
    // that leaves room in front for a 22-byte or 512-byte header. The 22-byte header
    // gets a key, two scaled sizes, bufsize and a checksum. Returns null on failure.
    public static byte[] deflateWithHeader(boolean isRussianLocale, boolean isCompatibleZip, int depth,
                                           int windowsize, int bufsize, byte[] input, int inputSize) {
        try {
            ByteStream deflateIn = new ByteStream(input);
            DeflateStream ds = new DeflateStream(deflateIn, 1, 6, 0x79e, false);

            int headerSize = 0;

            // The header is 22 bytes when isRussianLocale is set, otherwise 512 when
            // isCompatibleZip is set, otherwise 0.
            if (isRussianLocale) {
                headerSize = 22;
            } else {
                if (isCompatibleZip) { headerSize = 512; }
            }

            // Room exists for only inputSize bytes of inflated data after the header. Anything
            // beyond that is not read.
            byte[] output = new byte[headerSize + inputSize];
            int currentSize = headerSize;
            int BytesLeft = inputSize;
            int readByte = 0;

            while (true) {
                int read = ds.read(output, currentSize, BytesLeft);
                // The loop stops at end of data or once a read reaches the end of the buffer.
                if (read <= 0 || currentSize + read >= output.length) {
                    break;
                }
                currentSize += read;
                BytesLeft -= read;
            }

            if (isRussianLocale) {
                System.arraycopy(ByteConverter2.getBytes(2596720087L), 0, output, 0, 4);

                int checksum = 22289;
                int offset = 10;

                // The product is computed in int before the float division. Depth 10 with bufsize
                // 50 gives 500 / 96 + 0.5 = 5.71, which truncates to 5.
                int scaledDepth = (int) (depth * bufsize / 96.0F + 0.5);
                System.arraycopy(ByteConverter2.getBytes(scaledDepth), 0, output, offset, 2);
                // & binds tighter than ^, so this is (checksum & 0xffff) ^ (value & 0xffff).
                checksum = checksum & 0xffff ^ scaledDepth & 0xffff;

                int scaledWindowSize = (int) (windowsize * bufsize / 96.0F + 0.5);
                System.arraycopy(ByteConverter2.getBytes(scaledWindowSize), 0, output, offset + 2, 2);
                checksum = checksum & 0xffff ^ scaledWindowSize & 0xffff;
                // The fields sit at offsets 10, 12 and 14, and the checksum at 20. Bytes 4-9 and
                // 16-19 stay zero.
                offset += 4;

                int units = bufsize;
                System.arraycopy(ByteConverter2.getBytes(units), 0, output, offset, 2);
                checksum = checksum & 0xffff ^ units & 0xffff;
                offset += 2;
                offset += 4;

                // checksum over the header fields
                System.arraycopy(ByteConverter2.getBytes(checksum), 0, output, offset, 2);
            }
            return output;
        } catch (Exception ignored) {
            return null;
        }
    }

}
