/*
 * Serializes one image resource block in this order: a four-byte signature, a two-byte id, a
 * length-prefixed name padded to an even size, a four-byte data length, then the data padded to an
 * even size. Subclasses supply the data length, the data bytes and the trailer size, and may
 * override the prepare and kind hooks. computeSize predicts the byte count that write emits. write
 * calls prepare before it reads getDataLength.
 */
package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdImageWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.api.imaging.internal.text.Encodings;
import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Represents image resource block.
 */
// CHECKSTYLE.OFF: HiddenFieldCheck
public abstract class ImageResourceBlock
{
    /**
     * The default signature, written as the first four bytes unless setSignature replaces it.
     */
    public static final int SIGNATURE = 0x3842494D;

    /**
     * An alternative signature value, which a caller can select through setSignature.
     */
    public static final int SIGNATURE_ALT = 0x4D655361;

    /**
     * Counts the fixed fields: 4 bytes of signature, 2 of id and 4 of data length.
     */
    private static final int HEADER_SIZE = 10;

    private short id;

    private String name;

    private int signature = SIGNATURE;

    private int kind;

    private PsdImageWriter handler;

    public int getSignature()
    {
        return signature;
    }

    public final void setSignature(int signature)
    {
        this.signature = signature;
    }

    public short getId()
    {
        return id;
    }

    public void setId(short id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public abstract int getDataLength();

    /**
     * Mirrors the layout of write. A name of 3 UTF-8 bytes takes 3+0+1=4, one length byte plus the
     * text. A name of 2 bytes takes 2+1+1=4, counting one pad byte. A null name counts 2. Odd data
     * is rounded up, so 5 becomes 6 and the total is 10+4+6=20. The 255-byte cap that write
     * applies to names is not applied here.
     */
    public int computeSize()
    {
        int nameLength = 2;
        if (name != null)
        {
            int nlen = Encodings.getEncoding("utf-8").getByteCount(name);
            nameLength = nlen + ((nlen + 1) % 2) + 1;
        }

        int dataLength = getDataLength();

        if (dataLength % 2 != 0)
        {
            ++dataLength;
        }
        return HEADER_SIZE + nameLength + dataLength;
    }

    public abstract int getTrailerSize();

    int getKind()
    {
        return kind;
    }

    /**
     * The value is stored before the hook runs. CACHED (1) calls onKindOne, and every other value
     * calls onKindDefault, including values outside the two constants. Setting the same value
     * again runs the hook again.
     */
    public void setKind(int value)
    {
        this.kind = value;

        if (kind == CacheMode.CACHED)
        {
            onKindOne();
        }
        else
        {
            onKindDefault();
        }
    }

    protected PsdImageWriter getHandler()
    {
        return handler;
    }

    public void setHandler(PsdImageWriter value)
    {
        handler = value;
    }

    public void write(OffsetStream io)
    {
        // prepare runs first, so any state a subclass sets there is in place before getDataLength
        // and writeData are used.
        prepare();

        io.write(ByteConverter2.intToBytes(signature));
        io.write(ByteConverter2.shortToBytes(id));

        if (StringHelper.isNullOrEmpty(name))
        {
            io.write(new byte[2]);
        }
        else
        {
            byte[] bytes = Encodings.getEncoding("utf-8").getBytes(name);

            int nameLength = bytes.length;
            // The name length must fit in one byte, so longer names are cut to their first 255
            // bytes.
            if (nameLength > 0xFF)
            {
                nameLength = 0xFF;
            }

            io.writeByte((byte) nameLength);
            io.write(bytes, 0, nameLength);

            // Pads so that the length byte plus the name bytes is even. For example, 4 name bytes
            // plus the length byte make 5, so one zero is added.
            if ((nameLength + 1) % 2 != 0)
            {
                io.writeByte((byte) 0);
            }
        }

        // getDataLength is read here and again after writeData, so it must return the same value
        // across writeData for the padding to match the declared length.
        io.write(ByteConverter2.intToBytes(getDataLength()));
        writeData(io);

        // The pad byte keeps the block even and is not counted in the length field written above.
        if (getDataLength() % 2 != 0)
        {
            io.writeByte((byte) 0);
        }
    }

    public void prepare()
    {
    }

    protected abstract void writeData(OffsetStream io);

    protected void onKindOne()
    {
    }

    protected void onKindDefault()
    {
    }

    /**
     * Integer constants for the kind, registered with their display names through the EnumBase
     * converter.
     */
    public static final class CacheMode extends EnumBase
    {
        public static final int NORMAL = 0;
        public static final int CACHED = 1;

        private CacheMode()
        {
        }

        static
        {
            register(new CacheModeConverter());
        }

        private static final class CacheModeConverter extends PlainEnumInfo
        {
            private CacheModeConverter()
            {
                super(CacheMode.class, Integer.class);
                addConstant("Normal", 0L);
                addConstant("Cached", 1L);
            }
        }
    }
}
// CHECKSTYLE.ON: HiddenFieldCheck
