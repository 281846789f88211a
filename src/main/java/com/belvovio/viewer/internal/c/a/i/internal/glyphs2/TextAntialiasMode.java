/*
 * Defines six integer text antialiasing modes and a lookup from their registered names to those
 * values.
 */
package com.belvovio.viewer.internal.c.a.i.internal.glyphs2;

import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.sync.EnumBase;

public final class TextAntialiasMode extends EnumBase
{

    public final static int systemDefault = 0;

    public final static int singleBitPerPixelGridFit = 1;

    public final static int singleBitPerPixel = 2;

    public final static int antiAliasGridFit = 3;

    public final static int antiAlias = 4;

    public final static int clearTypeGridFit = 5;

    static
    {
        // Registering the name table in the static initializer guarantees it exists before
        // fromName runs, since calling fromName initializes the class first; names keep the
        // capitalization shown, and values are stored as longs.
        EnumBase.register(new EnumBase.ConstantTable(TextAntialiasMode.class, Integer.class) {
            {
                addConstant("SystemDefault", 0L);
                addConstant("SingleBitPerPixelGridFit", 1L);
                addConstant("SingleBitPerPixel", 2L);
                addConstant("AntiAliasGridFit", 3L);
                addConstant("AntiAlias", 4L);
                addConstant("ClearTypeGridFit", 5L);
            }
        });
    }


    public static int fromName(String name)
    {
        int value = 0;
        try
        {
            // For example "AntiAlias" yields 4; an ArgumentException from the lookup becomes an
            // IllegalArgumentException quoting the name, and any other failure keeps its message.
            value = (int) EnumBase.getValue(TextAntialiasMode.class, name);
        }
        catch (ArgumentException e)
        {
            throw new IllegalArgumentException("Passed incorrect value \"" + name + "\"");
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException(e.getMessage());
        }
        return value;
    }


}
