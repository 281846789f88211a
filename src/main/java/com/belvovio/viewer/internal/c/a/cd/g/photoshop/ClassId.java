package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.imaging.formats.psd.Stream;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory;

public class ClassId
{
    private final byte[] idBytes;
    private boolean fixedLength;

    public ClassId(byte[] idBytes)
    {
        this.fixedLength = true;

        if (idBytes == null)
        {
            throw new ArgumentNullException2("classID");
        }
        else
        {
            this.idBytes = idBytes;
            this.fixedLength = this.idBytes.length == 4;
        }
    }

    public ClassId(byte[] idBytes, boolean fixedLength)
    {
        this.fixedLength = true;

        if (idBytes == null)
        {
            throw new ArgumentNullException2("classID");
        }
        else
        {
            this.idBytes = idBytes;
            this.fixedLength = fixedLength;
        }
    }

    public ClassId(int value)
    {
        this.fixedLength = true;
        this.idBytes = ByteConverter2.toBytes(value);
    }

    public ClassId(String text, boolean fixedLength)
    {
        this(text);
        this.fixedLength = fixedLength;
    }

    public ClassId(String text)
    {
        this.fixedLength = true;

        if (text == null)
        {
            throw new ArgumentNullException2("classID");
        }
        else if (text.length() == 0)
        {
            throw new ArgumentOutOfRangeException2("classID", "Must have at least one symbol.");
        }
        else
        {
            this.idBytes = ValueFactory.fromString("us-ascii").encode(text);
            this.fixedLength = this.idBytes.length == 4;
        }
    }

    public final String getClassIdString()
    {
        int length = this.idBytes.length;

        for (int index = 0; index < this.idBytes.length; ++index)
        {
            if ((this.idBytes[index] & 255) == 0)
            {
                length = index;
                break;
            }
        }

        return ValueFactory.fromString("us-ascii").decode(this.idBytes, 0, length);
    }

    public final int getSize()
    {
        return 4 + this.idBytes.length;
    }

    public final void write(Stream stream)
    {
        if (this.fixedLength)
        {
            stream.write(new byte[4]);
        }
        else
        {
            stream.write(ByteConverter2.toBytes(this.idBytes.length));
        }

        stream.write(this.idBytes);
    }

    public static ClassId empty()
    {
        return new ClassId("\u0000");
    }
}
