/*
 * Defines three integer script positions, 0 for none, 1 for superscript and 2 for subscript, and
 * registers their names with EnumBase at class load.
 */
package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ScriptPosition extends EnumBase
{
    public static final int NONE = 0;
    public static final int SUPERSCRIPT = 1;
    public static final int SUBSCRIPT = 2;

    private ScriptPosition()
    {
    }

    static
    {
        EnumBase.register(new ScriptPosition.ScriptPositionType());
    }

    private static final class ScriptPositionType extends PlainEnumInfo
    {
        ScriptPositionType()
        {
            super(ScriptPosition.class, Integer.class);
            // Keep these values equal to the int constants above, or names and constants will
            // disagree.
            this.addConstant("None", 0L );
            this.addConstant("Superscript", 1L );
            this.addConstant("Subscript", 2L );
        }
    }
}
