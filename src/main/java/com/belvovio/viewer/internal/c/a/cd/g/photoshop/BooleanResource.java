/*
 * Holds one flag and writes it after the default header as a 4-byte body: the flag byte and three
 * zeros. Parsing takes only a 4-byte array and reads the flag from its first byte, ignoring the
 * rest.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.imaging.formats.psd.Stream;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.imaging.formats.psd.core.errors.InvalidFormatException;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;

public abstract class BooleanResource extends ContentHeader
{
    private boolean flag;

    protected BooleanResource(boolean flag)
    {
        this.flag = flag;
    }

    protected BooleanResource(byte[] data)
    {
        super();

        // Matches getLength, which always reports 4.
        if (data.length != 4)
        {
            throw new InvalidFormatException(Strings.concat(new Object[]{"Invalid ", DelegateUtils.getTypeInfo(this), " length. Expected 4"}));
        }
        else
        {
            this.flag = HandleConverter.toBoolean(Byte.valueOf(data[0]));
        }
    }

    @Override
    public int getSignature()
    {
        return 0x3842494D; //'8BIM'
    }

    @Override
    public int getLength()
    {
        return 4;
    }

    @Override
    public void writeBody(Stream stream, int mode)
    {
        writeDefaultHeader(stream);
        // Three zero bytes fill the flag out to the 4 bytes that getLength reports.
        stream.write(new byte[] {HandleConverter.toByte(Boolean.valueOf(this.flag)), 0, 0, 0});
    }
}
