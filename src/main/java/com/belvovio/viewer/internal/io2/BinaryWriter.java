/*
 * Serializes primitive values, byte arrays, characters, GUIDs and length-prefixed strings into an
 * OutputSink in little-endian byte order. Each write method fills a small scratch buffer or an
 * encoded byte array and hands it straight to the sink, so nothing is held back here and flush
 * only forwards to the sink. The multi-byte writers build on writeInt and writeLongAsInt.
 * writeString prefixes the encoded byte count with write7BitEncodedInt before streaming the text
 * in chunks. Closing or disposing closes the sink, drops the buffer and encoding, and sets the
 * closed flag, and the write methods that test that flag then throw ObjectDisposedException.
 */
package com.belvovio.viewer.internal.io2;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.core.common.runtime.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.common.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.runtime.system.exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.core.common.runtime.system.lang.Disposable;
import com.belvovio.viewer.internal.core.common.runtime.system.lang.Guid;
import com.belvovio.viewer.internal.core.common.runtime.system.lang.ManagedType;
import com.belvovio.viewer.internal.core.common.runtime.system.text.TextEncoding;

/**
 * 二进制编写器
 */
@ManagedType
public class BinaryWriter implements Disposable {

    /**
     * 空白二进制流
     */
    public static BinaryWriter Empty = new BinaryWriter();

    /**
     * 底层流
     */
    protected OutputSink baseStream;

    /**
     * 写入字符串时使用的字符编码
     */
    private TextEncoding encoding;
    /**
     * Scratch space reused by the primitive writers, which put at most 4 bytes into it per call;
     * it is set to null on dispose.
     */
    private byte[] buffer;
    /**
     * Lazily created 512-byte staging area for string chunks; maxCharsPerChunk is set at the same
     * time so that one chunk of encoded chars always fits in it.
     */
    private byte[] charBuffer;
    private int maxCharsPerChunk;
    private boolean closed;

    /**
     * 初始化对象，以便将其用于以后的继承
     */
    protected BinaryWriter() {
        this(OutputSink.NULL_STREAM, TextEncoding.getDefault());
    }

    /**
     * 为指定的流初始化类的新实例
     *
     * @param output
     * 输出流
     */
    public BinaryWriter(OutputSink output) {
        this(output, TextEncoding.getDefault());
    }

    /**
     * 使用指定的编码初始化类的新实例
     *
     * @param output
     * 输出流
     * @param encoding
     * 在编写字符串时使用的字符编码
     */
    public BinaryWriter(OutputSink output, TextEncoding encoding) {
        if (output == null) {
            throw new ArgumentNullException("output");
        }

        if (encoding == null) {
            throw new ArgumentNullException("encoding");
        }

        // A sink that reports it cannot write is rejected, so every writer built here starts on a
        // writable sink.
        if (!output.canWrite()) {
            throw new ArgumentException("Stream does not support writing or already closed.");
        }

        baseStream = output;
        this.encoding = encoding;
        buffer = new byte[16];
    }

    /**
     * 获取底层流
     */
    public OutputSink getBaseStream() {
        // Forwards pending data in the sink before exposing it, so a caller using the sink
        // directly sees everything written so far.
        flush();
        return baseStream;
    }

    /**
     * 释放由使用此实例释放所有资源
     */
    public void close() {
        disposeResources(true);
    }

    /**
     * 执行与释放或重置非托管资源相关的应用程序定义的任务
     */
    @Override
    public void dispose() {
        disposeResources(true);
    }

    /**
     * Shared by close and dispose, which both pass true; with false the sink would stay open and
     * only this writer's state would be dropped. Setting closed makes the checking write methods
     * throw from then on.
     */
    protected void disposeResources(boolean disposing) {
        if (disposing)
            if (baseStream != null) {
                baseStream.close();
            }

        buffer = null;
        encoding = null;
        closed = true;
    }

    /**
     * 清理流，包含在缓冲区中的所有数据写入到基础流中
     */
    public void flush() {
        baseStream.flush();
    }

    /**
     * 写入布尔值
     *
     * @param value
     * 写入流的布尔值
     */
    public void writeBoolean(boolean value) {
        if (closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }

        // A boolean takes one byte: 1 for true and 0 for false.
        buffer[0] = (byte) (value ? 1 : 0);
        baseStream.write(buffer, 0, 1);
    }

    /**
     * 写入无符号字节
     *
     * @param value
     * 要写入的无符号字节
     */
    public void writeByte(byte value) {
        buffer[0] = value;
        baseStream.write(buffer, 0, 1);
    }

    /**
     * 写入字节
     *
     * @param bytes
     * 字节数组
     * @param offset
     * 数组的偏移量
     * @param count
     * 写入数
     */
    public void writeBytes(byte[] bytes, int offset, int count) {
        if (closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }

        if (bytes == null) {
            throw new ArgumentNullException("buffer");
        }

        baseStream.write(bytes, offset, count);
    }

    /**
     * 写入字节
     *
     * @param bytes
     * 字节数据
     */
    public void writeBytes(byte[] bytes) {
        baseStream.write(bytes, 0, bytes.length);
    }

    /**
     * 写入字符
     *
     * @param value
     * 字符
     */
    public void writeChar(char value) {
        if (closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }

        char[] chars = new char[1];
        chars[0] = value;
        // The char goes through the configured encoding, so the number of bytes written depends on
        // that encoding rather than being fixed at two.
        byte[] bytes = encoding.getBytes(chars, 0, 1);
        baseStream.write(bytes, 0, bytes.length);
    }

    /**
     * 写入字符数组
     *
     * @param chars
     * 字符数组
     */
    public void writeChars(char[] chars) {
        if (closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }

        if (chars == null) {
            throw new ArgumentNullException("chars");
        }

        byte[] bytes = encoding.getBytes(chars, 0, chars.length);
        baseStream.write(bytes, 0, bytes.length);
    }

    /**
     * 写短整形
     *
     * @param value
     * 短整形
     */
    public void writeShort(short value) {
        // Little-endian, with the low byte first; for example, 0x1234 is written as 34 12.
        buffer[0] = (byte) value;
        buffer[1] = (byte) (value >> 8);
        baseStream.write(buffer, 0, 2);
    }

    /**
     * 写短整形
     *
     * @param value
     * 短整形
     */
    public void writeShort(int value) {
        // Only the low 16 bits survive the cast, so 0x12345 is written as 45 23.
        writeShort((short) value);
    }

    /**
     * 写整形
     *
     * @param value
     * 整形
     */
    public void writeInt(int value) {
        if (closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }

        // Little-endian order; for example, 0x12345678 is written as 78 56 34 12.
        buffer[0] = (byte) value;
        buffer[1] = (byte) (value >> 8);
        buffer[2] = (byte) (value >> 16);
        buffer[3] = (byte) (value >> 24);
        baseStream.write(buffer, 0, 4);
    }

    /**
     * 以整形写入长整形的低 32 位
     *
     * @param value
     * 长整形
     */
    public void writeLongAsInt(long value) {
        writeInt((int) value);
    }

    /**
     * 写长整形
     *
     * @param value
     * 长整形
     */
    public void writeLong(long value) {
        // Eight bytes, low 32 bits first, with each half written little-endian by writeInt.
        writeLongAsInt(value & 0xFFFFFFFFL);
        writeLongAsInt(value >> 32);
    }

    /**
     * 写长整形
     *
     * @param value
     * 长整形
     */
    public void writeULong(long value) {
        // writeLongAsInt keeps only the low 32 bits. The unsigned shift here and the signed shift
        // in writeLong therefore give the same high word and identical bytes.
        writeLongAsInt(value & 0xFFFFFFFFL);
        writeLongAsInt(value >>> 32);
    }

    /**
     * 写单精度浮点型
     *
     * @param value
     * 单精度浮点型
     */
    public void writeFloat(float value) {
        // Writes the IEEE 754 bit pattern as a little-endian int; floatToIntBits collapses every
        // NaN to the canonical NaN.
        writeInt(Float.floatToIntBits(value));
    }

    /**
     * 写双精度浮点型
     *
     * @param value
     * 双精度浮点型
     */
    public void writeDouble(double value) {
        // Writes the IEEE 754 bit pattern through writeLong, low word first.
        writeLong(Double.doubleToLongBits(value));
    }

    /**
     * 写全局唯一标识符
     *
     * @param value
     * 全局唯一标识符
     */
    public void writeGuid(Guid value) {
        // The four ints from Guid.toIntArray are laid out little-endian one after another, giving
        // 16 bytes in a fresh array rather than in the shared scratch buffer.
        int[] parts = Guid.toIntArray(value);
        byte[] bytes = new byte[16];

        bytes[0] = (byte) parts[0];
        bytes[1] = (byte) (parts[0] >> 8);
        bytes[2] = (byte) (parts[0] >> 16);
        bytes[3] = (byte) (parts[0] >> 24);
        bytes[4] = (byte) parts[1];
        bytes[5] = (byte) (parts[1] >> 8);
        bytes[6] = (byte) (parts[1] >> 16);
        bytes[7] = (byte) (parts[1] >> 24);
        bytes[8] = (byte) parts[2];
        bytes[9] = (byte) (parts[2] >> 8);
        bytes[10] = (byte) (parts[2] >> 16);
        bytes[11] = (byte) (parts[2] >> 24);
        bytes[12] = (byte) parts[3];
        bytes[13] = (byte) (parts[3] >> 8);
        bytes[14] = (byte) (parts[3] >> 16);
        bytes[15] = (byte) (parts[3] >> 24);

        baseStream.write(bytes, 0, 16);
    }

    /**
     * 写字符串
     *
     * @param value
     * 字符串
     */
    public void writeString(String value) {
        if (closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }

        // The prefix is the encoded byte count, not the char count, so a reader can skip the
        // string without decoding it.
        write7BitEncodedInt(encoding.getByteCount(value));

        // Chunk size comes from the encoding's worst case for one char. For example, if
        // getMaxByteCount(1) returns 3, each chunk takes 170 chars and produces at most 510 bytes.
        if (charBuffer == null) {
            charBuffer = new byte[512];
            maxCharsPerChunk = 512 / encoding.getMaxByteCount(1);
        }

        int curPos = 0;
        int charsLeft = value.length();

        while (charsLeft > 0) {
            int currentChars = charsLeft > maxCharsPerChunk ? maxCharsPerChunk : charsLeft;
            // A chunk never ends on a high surrogate while chars remain. The surrogate pair is
            // then encoded together in the next chunk instead of being split across two encodeInto
            // calls.
            if (currentChars < charsLeft
                    && Character.isHighSurrogate(value.charAt(curPos + currentChars - 1))) {
                currentChars--;
            }
            // encodeInto returns the number of bytes it produced in charBuffer, and exactly that
            // many are written.
            int currentSize = encoding.encodeInto(value, curPos, currentChars, charBuffer, 0);
            baseStream.write(charBuffer, 0, currentSize);

            curPos += currentChars;
            charsLeft -= currentChars;
        }
    }

    /**
     * 以 7 位压缩格式写入整数
     *
     * @param value
     * 要写入的整数
     */
    protected void write7BitEncodedInt(int value) {
        // Emits 7 bits per byte, lowest group first, and sets the top bit when more bytes follow;
        // for example, 300 is written as 0xAC then 0x02. The 0x01FFFFFF mask clears the sign bits
        // that the arithmetic shift brings in, so negative values also end, after five bytes.
        do {
            int high = (value >> 7) & 0x01FFFFFF;
            byte low = (byte) (value & 0x7F);

            if (high != 0) {
                low = (byte) ((low & 0xFF) | 0x80);
            }

            writeByte(low);
            value = high;
        } while (value != 0);
    }
}
