/*
 * Reads a compact binary format through one abstract API with two backings: an array reader that
 * walks a byte array by index, and a stream reader that pulls from an OutputStream2 into a
 * reusable buffer. Both decode the same encodings: short and long variable-length integers,
 * four-byte ints, strings prefixed with a character count at two bytes per character, and blocks
 * prefixed with a long varint byte count. The stream reader works out its logical position as the
 * stream's position minus the bytes still buffered, so every refill, seek and skip must leave
 * bufferPos and bufferEnd consistent. Callers pick a backing through fromBytes or fromStream and
 * call close when done.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.api.shapes.runtime.system.ArrayCopy;
import com.belvovio.viewer.internal.core.api.shapes.runtime.system.ByteConverter2;
import com.belvovio.viewer.internal.core.api.shapes.runtime.system.io.OutputStream2;
import com.belvovio.viewer.internal.util.DebugLog;

abstract class BinaryReader {
    static BinaryReader fromBytes(byte[] data) {
        return new ArrayBinaryReader(data);
    }

    static BinaryReader fromStream(OutputStream2 stream) throws Exception {
        return new StreamBinaryReader(stream);
    }

    abstract int getPosition() throws Exception;
    abstract void seek(int position) throws Exception;
    abstract void close() throws Exception;
    abstract int readVarInt() throws Exception;
    abstract void skipVarInt() throws Exception;
    abstract int readLargeVarInt() throws Exception;
    abstract byte[] readBytes(int count) throws Exception;
    abstract int readByte() throws Exception;
    abstract int readIntLE() throws Exception;
    abstract String readString() throws Exception;
    abstract void skip(int count) throws Exception;
    abstract byte[] readBlock() throws Exception;
    abstract void skipBlock() throws Exception;
    abstract void copyTo(OutputStream2 output, int count) throws Exception;

    private static class ArrayBinaryReader extends BinaryReader {
        private final byte[] data;
        /**
         * Index of the next byte to read; seek and skip set it without comparing it to the array
         * length.
         */
        private int position = 0;

        ArrayBinaryReader(byte[] data) {
            this.data = data;
        }

        @Override
        void close() {
        }

        @Override
        int getPosition() {
            return position;
        }

        @Override
        void seek(int newPosition) {
            position = newPosition;
        }

        @Override
        int readVarInt() {
            // 7 bits per byte, high bit marks a continuation byte
            int result = data[position++] & 0xFF;
            // Reads at most two bytes: the low 7 bits of the first and all 8 bits of the second,
            // shifted by 7, e.g. 0x85 0x01 gives 5 | (1 << 7) = 133.
            if (result >= 128) {
                result = (result & ~128) | ((data[position++] & 0xFF) << 7);
            }
            return result;
        }

        @Override
        void skipVarInt() {
            // Stops after the first byte below 128 and never consumes more than four bytes, the
            // widest readLargeVarInt encoding.
            if ((data[position++] & 0xFF) < 128) {
                return;
            }
            if ((data[position++] & 0xFF) < 128) {
                return;
            }
            if ((data[position++] & 0xFF) < 128) {
                return;
            }
            ++position;
        }

        @Override
        int readLargeVarInt() {
            // Takes up to four bytes with 7 payload bits each; the fourth byte is masked and
            // shifted by 21 without its high bit being checked, e.g. 0x81 0x80 0x01 gives 1 | (0
            // << 7) | (1 << 14) = 16385.
            int result = data[position++] & 0xFF;
            if (result < 128) {
                return result;
            }
            result &= ~128;
            byte dataByte = data[position++];
            if ((dataByte & 0xFF) < 128) {
                return result | ((dataByte & 0xFF) << 7);
            }
            result |= ((dataByte & 0xFF) & ~128) << 7;
            dataByte = data[position++];
            if ((dataByte & 0xFF) < 128) {
                return result | ((dataByte & 0xFF) << 14);
            }
            result |= ((dataByte & 0xFF) & ~128) << 14;
            dataByte = data[position++];
            result |= ((dataByte & 0xFF) & ~128) << 21;
            return result;
        }

        @Override
        byte[] readBytes(int count) {
            // Fails before allocating when fewer than count bytes remain after position.
            if (count > data.length - position) {
                throw new IndexOutOfBoundsException("The length exceeds the available data");
            }
            final byte[] result = new byte[count];
            ArrayCopy.copy(data, position, result, 0, count);
            position += count;
            return result;
        }

        @Override
        int readByte() {
            return data[position++] & 0xFF;
        }

        @Override
        int readIntLE() {
            final int result = ByteConverter2.readInt32(data, position);
            position += 4;
            return result;
        }

        @Override
        String readString() {
            // Returns null rather than throwing when the prefix, or later the text, would run past
            // the end of the array.
            if (position + 4 > data.length) {
                return null;
            }
            int count = ByteConverter2.readInt32(data, position);
            position += 4;
            // On this null return and the later length check, position has already moved past the
            // four-byte prefix but not into the text.
            if (count < 0) {
                return null;
            }
            if (count == 0) {
                return "";
            }
            // character count to byte count (two bytes per character)
            count <<= 1;
            if (position + count > data.length) {
                return null;
            }
            String result = Encoding2.forUnicode().decode2(data, position, count);
            position += count;
            return result;
        }

        @Override
        void skip(int count) {
            position += count;
        }

        @Override
        byte[] readBlock() throws Exception {
            return readBytes(readLargeVarInt());
        }

        @Override
        void skipBlock() throws Exception {
            int count = readLargeVarInt();
            // Moves past the block without reading it, with no check against the array length.
            position += count;
        }

        @Override
        void copyTo(OutputStream2 output, int count) throws Exception {
            // Writes straight from the backing array with no intermediate copy.
            output.write(data, position, count);
            position += count;
        }
    }

    private static class StreamBinaryReader extends BinaryReader {
        private final OutputStream2 stream;
        /**
         * Checked once here; seek uses it to choose between repositioning the stream and reading
         * forward through it.
         */
        private final boolean seekable;
        private byte[] buffer;
        /**
         * bufferEnd counts the valid bytes in buffer and bufferPos is the next one to hand out;
         * bufferPos >= bufferEnd means the buffer must be refilled before the next read.
         */
        private int bufferEnd;
        private int bufferPos;

        StreamBinaryReader(OutputStream2 stream) throws Exception {
            this.stream = stream;
            this.seekable = stream.canSeek();
            // buffer the whole stream if it is small, else use 8 KB
            int bufferSize = (int) stream.length();
            // A stream reporting 0 or a negative length also gets the 8192-byte buffer, as does
            // one of 8192 bytes or more.
            if (bufferSize <= 0 || bufferSize >= 8192) {
                bufferSize = 8192;
            }
            this.buffer = new byte[bufferSize];
            this.bufferEnd = buffer.length;
            // Starting with bufferPos equal to bufferEnd makes the first read refill the buffer.
            this.bufferPos = bufferEnd;
        }

        @Override
        void close() throws Exception {
            try {
                stream.close();
            } catch (Exception ex) {
                // A failure to close is only traced, so close does not pass on an exception from
                // the stream.
                DebugLog.trace(ex);
            }
        }

        @Override
        int readVarInt() throws Exception {
            // Same two-byte layout as the array reader, built on readByte so that refills can
            // happen between the bytes.
            int result = readByte();
            if (result >= 128) {
                result = (result & ~128) | (readByte() << 7);
            }
            return result;
        }

        @Override
        void skipVarInt() throws Exception {
            if (readByte() < 128) {
                return;
            }
            if (readByte() < 128) {
                return;
            }
            if (readByte() < 128) {
                return;
            }
            readByte();
        }

        @Override
        int readLargeVarInt() throws Exception {
            int result = readByte();
            if (result < 128) {
                return result;
            }
            result &= ~128;
            int dataByte = readByte();
            if (dataByte < 128) {
                return result | (dataByte << 7);
            }
            result |= (dataByte & ~128) << 7;
            dataByte = readByte();
            if (dataByte < 128) {
                return result | (dataByte << 14);
            }
            result |= (dataByte & ~128) << 14;
            // The fourth byte's high bit is masked off and not checked.
            result |= (readByte() & ~128) << 21;
            return result;
        }

        @Override
        byte[] readBytes(int count) throws Exception {
            // The length check runs only when the buffer cannot satisfy the request, and is
            // skipped when the stream reports a non-positive length.
            if (count > bufferEnd - bufferPos) {
                long length = stream.length();
                if (length > 0 && count > length - getPosition()) {
                    throw new FormatException2(21, "The length exceeds the available data");
                }
            }
            byte[] result = new byte[count];
            if (bufferPos + count > bufferEnd) {
                int s = bufferEnd - bufferPos;
                System.arraycopy(buffer, bufferPos, result, 0, s);
                count -= s;
                // large remainders are read directly, bypassing the buffer
                if (count > 512) {
                    while (count > 0) {
                        int c = stream.read(result, s, count);
                        if (c <= 0) {
                            break;
                        }
                        s += c;
                        count -= c;
                    }
                    // After a direct read the buffer holds nothing current, so marking it
                    // exhausted makes the next read refill it and keeps getPosition equal to the
                    // stream position.
                    bufferPos = bufferEnd;
                    return result;
                }
                // Smaller remainders refill the buffer once and copy from its start, leaving
                // bufferPos just after the copied bytes.
                bufferEnd = stream.read(buffer, 0, buffer.length);
                System.arraycopy(buffer, 0, result, s, count);
                bufferPos = count;
            } else {
                System.arraycopy(buffer, bufferPos, result, 0, count);
                bufferPos += count;
            }
            return result;
        }

        @Override
        int readByte() throws Exception {
            // Refills with a whole buffer when exhausted; bufferEnd becomes whatever count the
            // stream returned.
            if (bufferPos >= bufferEnd) {
                bufferEnd = stream.read(buffer, 0, buffer.length);
                bufferPos = 0;
            }
            return buffer[bufferPos++] & 0xFF;
        }

        @Override
        int readIntLE() throws Exception {
            // Assembles little-endian, byte 0 least significant, e.g. 0x01 0x02 0x00 0x00 gives
            // 0x0201 = 513; when the buffer is exhausted the value comes from the first four bytes
            // of a fresh fill.
            if (bufferPos >= bufferEnd) {
                bufferEnd = stream.read(buffer, 0, buffer.length);
                bufferPos = 4;
                return (buffer[0] & 0xFF)
                        | ((buffer[1] & 0xFF) << 8)
                        | ((buffer[2] & 0xFF) << 16)
                        | ((buffer[3] & 0xFF) << 24);
            }
            // Fast path when all four bytes are already buffered.
            if (bufferPos + 4 <= bufferEnd) {
                int result = buffer[bufferPos++] & 0xFF;
                result |= (buffer[bufferPos++] & 0xFF) << 8;
                result |= (buffer[bufferPos++] & 0xFF) << 16;
                result |= (buffer[bufferPos++] & 0xFF) << 24;
                return result;
            }
            // the value straddles the buffer end: refill after each byte as needed
            int result = buffer[bufferPos++] & 0xFF;
            if (bufferPos >= bufferEnd) {
                bufferEnd = stream.read(buffer, 0, buffer.length);
                // Bytes 0-2 of the fresh buffer supply the three missing bytes, so bufferPos
                // resumes at 3; the next two branches do the same for two missing bytes and one.
                bufferPos = 3;
                return result
                        | ((buffer[0] & 0xFF) << 8)
                        | ((buffer[1] & 0xFF) << 16)
                        | ((buffer[2] & 0xFF) << 24);
            }
            result |= (buffer[bufferPos++] & 0xFF) << 8;
            if (bufferPos >= bufferEnd) {
                bufferEnd = stream.read(buffer, 0, buffer.length);
                bufferPos = 2;
                return result
                        | ((buffer[0] & 0xFF) << 16)
                        | ((buffer[1] & 0xFF) << 24);
            }
            result |= (buffer[bufferPos++] & 0xFF) << 16;
            if (bufferPos >= bufferEnd) {
                bufferEnd = stream.read(buffer, 0, buffer.length);
                bufferPos = 1;
                return result
                        | ((buffer[0] & 0xFF) << 24);
            }
            result |= (buffer[bufferPos++] & 0xFF) << 24;
            return result;
        }

        @Override
        String readString() throws Exception {
            // The prefix counts characters, so count is doubled below for two bytes per character,
            // and readBytes deals with buffer boundaries.
            int count = readIntLE();
            if (count < 0) {
                return null;
            }
            if (count == 0) {
                return "";
            }
            count <<= 1;
            byte[] buffer = readBytes(count);
            return Encoding2.forUnicode().decode2(buffer, 0, count);
        }

        @Override
        int getPosition() throws Exception {
            // The stream sits bufferEnd bytes past the start of the buffered data, so subtracting
            // bufferEnd and adding bufferPos gives the logical position; e.g. a stream at 8192
            // after one full fill with bufferPos 100 gives 100.
            return (int) stream.position() - bufferEnd + bufferPos;
        }

        @Override
        void seek(int position) throws Exception {
            // Distance from the stream's own position, which is the end of the buffered data
            // rather than the logical position.
            int pos = position - (int) stream.position();
            if (pos == 0) {
                // The target is where the stream already is, so the buffer is marked consumed with
                // both fields at buffer.length, which makes getPosition return the stream
                // position.
                bufferEnd = buffer.length;
                bufferPos = bufferEnd;
            } else if (pos < 0) {
                // The target still lies in the buffer; e.g. a stream at 8192 with bufferEnd 8192
                // and target 8000 gives pos -192 and bufferPos 8000.
                if (pos >= -bufferEnd) {
                    bufferPos = bufferEnd + pos;
                } else if (seekable) {
                    stream.seek(position);
                    // Setting both fields to 0 keeps getPosition equal to the new stream position
                    // and forces a refill on the next read.
                    bufferEnd = 0;
                    bufferPos = bufferEnd;
                } else {
                    throw new FormatException2(21, "The stream does not supported to Seek backward");
                }
            } else {
                if (seekable) {
                    stream.seek(position);
                    bufferEnd = 0;
                    bufferPos = bufferEnd;
                    return;
                }
                // not seekable: read forward until the target is reached
                do {
                    // Reads whole chunks, taking each from the remaining distance, until one chunk
                    // covers the target; bufferPos then points inside that chunk.
                    int count = stream.read(buffer, 0, buffer.length);
                    if (count >= pos) {
                        bufferEnd = count;
                        bufferPos = pos;
                        break;
                    }
                    // A read of zero bytes ends the loop and leaves the buffer marked consumed.
                    if (count == 0) {
                        bufferPos = buffer.length;
                        bufferEnd = bufferPos;
                        break;
                    }
                    pos -= count;
                }
                while (true);
            }
        }

        @Override
        void skip(int count) throws Exception {
            // Goes through seek, so a backward skip inside the buffer, or a forward skip on a
            // non-seekable stream, behaves as seek does.
            seek(getPosition() + count);
        }

        @Override
        byte[] readBlock() throws Exception {
            return readBytes(readLargeVarInt());
        }

        @Override
        void skipBlock() throws Exception {
            skip(readLargeVarInt());
        }

        @Override
        void copyTo(OutputStream2 output, int count) throws Exception {
            // The whole request is already buffered, so it is written out and bufferPos advanced
            // without touching the stream.
            if (bufferPos + count <= bufferEnd) {
                output.write(buffer, bufferPos, count);
                bufferPos += count;
                return;
            }
            output.write(buffer, bufferPos, bufferEnd - bufferPos);
            count -= bufferEnd - bufferPos;
            do {
                int c = stream.read(buffer, 0, buffer.length);
                // The final chunk is written only up to count; its remaining bytes stay buffered,
                // with bufferPos just after the written part, for later reads.
                if (c >= count) {
                    output.write(buffer, 0, count);
                    bufferEnd = c;
                    bufferPos = count;
                    break;
                }
                if (c == 0) {
                    bufferPos = buffer.length;
                    bufferEnd = bufferPos;
                    break;
                }
                output.write(buffer, 0, c);
                count -= c;
            } while (true);
        }
    }
}
