/*
 * Holds a one-byte kind, a one-byte extra and an int value, plus its own CodeOptions object filled
 * by calling copyTo on the options passed in. Instances come only from the two static factories,
 * because the constructor is private.
 */
package com.belvovio.viewer.internal.c.a.a.c.strip;

import com.belvovio.viewer.internal.imaging.shared.core.lib.color.CodeOptions;
import com.belvovio.viewer.internal.imaging.shared.core.lib.misc.ContextPolicies;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.tiff.CcittCode;

public class Symbol
{
    private final CodeOptions sink = new CodeOptions();
    private byte kind;
    private byte extra;
    private int value;

    private Symbol(byte kind, byte extra, int value, CodeOptions options)
    {
        this.kind = kind;
        this.extra = extra;
        this.value = value;
        options.copyTo(sink);
    }

    public static Symbol createDefault()
    {
        final CodeOptions options = new CodeOptions();
        options.enabled = true;
        options.label = null;
        return new Symbol((byte) 12, (byte) 0, 0, options.copy());
    }

    public final byte getKind()
    {
        return this.kind;
    }

    public final byte getExtra()
    {
        return this.extra;
    }

    public final int getValue()
    {
        return this.value;
    }

    /**
     * Reads the triple starting at 3 * index, so index 2 uses array[6], array[7] and array[8];
     * kind and extra keep only their low byte after the casts.
     */
    public static Symbol fromArray(int[] array, int index)
    {
        int offset = 3 * index;
        byte kind = (byte) array[offset];
        byte extra = (byte) array[offset + 1];
        int value = array[offset + 2];

        final CodeOptions options = new CodeOptions();
        options.enabled = true;

        return new Symbol(kind, extra, value, options.copy());
    }

    /**
     * The text joins the CcittCode name for kind with value; extra and the options are left out.
     */
    @Override
    public String toString()
    {
        return StringUtils.concat(
                new String[]
                        {
                                ContextPolicies.getName(CcittCode.class, kind),
                                Int32Utils.toInt32String(value)
                        });
    }
}
