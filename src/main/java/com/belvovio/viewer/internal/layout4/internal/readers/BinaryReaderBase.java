/*
 * Wraps an AntiDiagonalPaintContext built over a byte stream with the encoding from
 * Encodings.getEncoding(). Primitive reads, seeks and position queries are forwarded to it.
 * Subclasses build their structure readers from these calls and from getReader, so all of them
 * share one cursor. readByteUnsigned peeks by reading one byte and stepping back, and GUIDs are
 * read as 16 raw bytes.
 */
package com.belvovio.viewer.internal.layout4.internal.readers;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.layout4.internal.io6.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;
import com.belvovio.viewer.internal.layout4.system.exceptions.IO.IOException;

/**
 * 二进制读取器抽象基类
 * 封装底层二进制读取器，提供基础数据类型读取和流位置管理
 */
public abstract class BinaryReaderBase implements PrimitiveReader {

    private final AntiDiagonalPaintContext reader;

    /**
     * 使用字节流初始化读取器
     *
     * @param bytes 要读取的字节流
     */
    public BinaryReaderBase(ByteStream bytes) {
        // The encoding is chosen once, at construction, and kept for the life of the reader.
        this.reader = new AntiDiagonalPaintContext(bytes, Encodings.getEncoding());
    }


    /**
     * 获取内部二进制读取器
     *
     * @return 二进制读取器实例
     */
    public final AntiDiagonalPaintContext getReader() {
        return this.reader;
    }


    /**
     * 获取当前流位置
     *
     * @return 流位置
     */
    @Override
    public final long position() {
        // The position comes from the wrapped reader's cursor. It therefore includes bytes
        // consumed through getReader directly, as readStoreRecord does.
        return this.getReader().getCursor().position();
    }

    /**
     * 移动流指针
     * （起始点取决于mode）
     *
     * @param position 偏移量
     * @return 移动后的位置
     */
    @Override
    public final long move(long position, int mode) {
        // Returns the position after the move rather than the requested offset. With a relative
        // mode, the two values differ.
        this.getReader().getCursor().move(position, mode);
        return position();
    }

    /**
     * 将流指针后退指定字节数
     * （起始点取决于mode）
     *
     * @param value 后退的字节数
     * @return 后退后的位置
     */
    public final long rewind(long value, int mode) {
        // Moves by the negated amount using the same mode. readByteUnsigned uses this to undo its
        // one-byte read.
        this.getReader().getCursor().move(-1 * value, mode);
        return position();
    }

    /**
     * 读取当前位置的无符号字节而不移动位置
     * 读取失败时返回-1
     *
     * @return 读取的字节值
     */
    public final int readByteUnsigned() {
        // Reads one byte and then steps back by one, so the next read sees the same byte; the
        // header dispatchers depend on this. If the read throws IOException, the method returns -1
        // instead of a value from 0 to 255.
        try {
            int i = this.getReader().readByte();
            this.rewind(TypeCast.convert(1, 9), 1);
            return i & 0xff;
        } catch (IOException ignored) {
            return -1;
        }
    }


    /**
     * 读取GUID
     * 读取16个字节并转换为Guid对象
     *
     * @return 读取的GUID对象
     */
    public final Guid3 readGuid() {
        // 读取16个字节
        byte[] bytes = readBytes(16);
        // 转换为Guid对象
        return new Guid3(bytes);
    }

    /**
     * 读取GUID为字节数组
     *
     * @return 读取的GUID字节数组
     */
    public final byte[] readGuidBytes() {
        // Reads the same 16 bytes as readGuid, without wrapping them in a Guid3.
        return readBytes(16L);
    }

    /**
     * 读取指定长度的字节数组
     *
     * @param length 要读取的字节数
     * @return 读取的字节数组
     */
    @Override
    public final byte[] readBytes(long length) {
        // 从二进制读取器中读取指定长度的字节数组
        return this.getReader().readBytes((int) length);
    }

    /**
     * 读取布尔值
     *
     * @return 读取的布尔值
     */
    @Override
    public final boolean readBool() {
        return this.getReader().readBool();
    }

    /**
     * 读取字节
     *
     * @return 读取的字节
     */
    @Override
    public final byte readByte() {
        return getReader().readByte();
    }

    /**
     * 读取无符号16位整数
     *
     * @return 读取的无符号整数
     */
    @Override
    public final int readUInt16() {
        return getReader().readUInt16();
    }

    /**
     * 读取32位整数
     *
     * @return 读取的整数
     */
    @Override
    public final int readInt32() {
        return getReader().readInt32();
    }

    /**
     * 读取无符号32位整数
     *
     * @return 读取的无符号整数
     */
    @Override
    public final long readUInt32() {
        return getReader().readUInt32();
    }

    /**
     * 读取64位整数
     *
     * @return 读取的长整数
     */
    @Override
    public final long readInt64() {
        return getReader().readInt64();
    }

    public final char[] readChars(int count) {
        return getReader().readChars(count);
    }
}
