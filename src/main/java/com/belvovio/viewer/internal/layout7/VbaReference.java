/*
 * Base for VBA references. read takes the name from tags 22/62, then the next tag selects the
 * subclass, which reads its own body; subclasses implement reading and writing of their bodies.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.api.words.internal.StringUtil;

public abstract class VbaReference implements Cloneable
{
    VbaReference(String name)
    {
        this.name = name;
    }

    /**
     * The clone is shallow, so object fields of the subclass are shared with the original.
     */
    final VbaReference copy()
    {
        return (VbaReference)this.memberwiseClone();
    }

    static VbaReference read(BinaryRecordReader reader) throws Exception
    {
        final String name = reader.readStringOrDefault(22, 62);
        // Masking with 0xFFFF treats the tag as unsigned, so a short tag of -1 becomes 65535 and
        // is rejected by create.
        final int type = reader.readTag() & 0xFFFF;
        final VbaReference reference = create(type, name);
        reference.readBody(reader);
        return reference;
    }

    abstract void write(BinaryRecordWriter2 p0) throws Exception;

    abstract void readBody(BinaryRecordReader p0) throws Exception;

    /**
     * Only tags 13, 14, 51 and 47 are accepted; any other throws IllegalArgumentException.
     */
    private static VbaReference create(int type, String name)
    {
        switch (type)
        {
            case 13:
                return new FontNameRecord(name);
            case 14:
                return new TextRecord(name);
            case 51:
                return new TextValue(name);
            case 47:
                return new FontRecord2(name);
            default:
                throw new IllegalArgumentException(new StringBuilder().append("Specified argument was out of the range of valid values.\r\nParameter name: ").append(StringUtil.format("Unexpected VBA reference type: {0}", Integer.valueOf(type))).toString());
        }
    }

    final String getName()
    {
        return this.name;
    }

    protected Object memberwiseClone()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private String name;
}
