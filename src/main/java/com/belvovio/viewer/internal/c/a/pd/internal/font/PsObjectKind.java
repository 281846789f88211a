/*
 * Names the kinds of object value as integer constants 0 to 8 and registers each one with EnumBase
 * under a display name, so a kind can be found by name or by number. The class holds only
 * constants and cannot be instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class PsObjectKind extends EnumBase
{
    public static final int TYPE_STRING = 0;
    public static final int TYPE_INTEGER = 1;
    public static final int TYPE_NUMBER = 2;
    public static final int TYPE_DICTIONARY = 3;
    public static final int TYPE_ARRAY = 4;
    public static final int TYPE_INLINE_ARRAY = 5;
    public static final int TYPE_MATRIX = 6;
    public static final int TYPE_BYTES = 7;
    public static final int TYPE_PS_PROGRAM_BYTES = 8;

    /**
     * Private so the type is used only through its constants and the registry.
     */
    private PsObjectKind() {

    }

    static {
        // The addValue calls run in an instance initializer of an anonymous EnumBuilder subclass,
        // once, when the class loads.
        register(new EnumBase.EnumBuilder(PsObjectKind.class, Integer.class) {{
            addValue("String", TYPE_STRING);
            addValue("Integer", TYPE_INTEGER);
            addValue("Number", TYPE_NUMBER);
            addValue("Dictionary", TYPE_DICTIONARY);
            addValue("Array", TYPE_ARRAY);
            addValue("InlineArray", TYPE_INLINE_ARRAY);
            addValue("Matrix", TYPE_MATRIX);
            addValue("Bytes", TYPE_BYTES);
            addValue("PSProgramBytes", TYPE_PS_PROGRAM_BYTES);
        }});
    }
}
