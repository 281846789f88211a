/*
 * Holds one code entry: a type byte, a subtype byte, a count and its own render options, built
 * either as a default or from a flat int array of triples.
 */
package com.belvovio.viewer.internal.ccitt.decode;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.lib.graphics.engine.formats.enums.CodeType;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RenderOptions;
import com.belvovio.viewer.internal.array.EnumNames;

public class CodeEntry
{
    private byte type;
    private byte subtype;
    private int count;
    private final RenderOptions flags = new RenderOptions();

    private CodeEntry(byte type, byte subtype, int count, RenderOptions flags)
    {
        this.type = type;
        this.subtype = subtype;
        this.count = count;
        // Fields are copied into this entry's own RenderOptions instance rather than keeping the
        // argument object.
        flags.copyTo(this.flags);
    }

    public static CodeEntry createDefault()
    {
        RenderOptions options = new RenderOptions();
        options.enabled = true;
        options.color = null;
        return new CodeEntry((byte) 12, (byte) 0, 0, options.duplicate());
    }

    public byte getType()
    {
        return type;
    }

    public byte getSubtype()
    {
        return subtype;
    }

    public int getCount()
    {
        return count;
    }

    public static CodeEntry fromArray(int[] codes, int i)
    {
        // Entry i takes codes[3i..3i+2], so i = 2 reads indexes 6, 7 and 8. The byte casts keep
        // only the low 8 bits of type and subtype.
        byte type = (byte) codes[i * 3];
        byte subtype = (byte) codes[i * 3 + 1];
        int count = codes[i * 3 + 2];
        RenderOptions options = new RenderOptions();
        options.enabled = true;
        return new CodeEntry(type, subtype, count, options.duplicate());
    }

    /**
     * Only the type name and the count appear; subtype and options are left out.
     */
    public String toString()
    {
        return StringHelper.concatObjects(new Object[] {
                EnumNames.toString(CodeType.class, type),
                count
        });
    }
}
