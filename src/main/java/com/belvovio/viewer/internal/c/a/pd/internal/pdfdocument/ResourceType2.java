package com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Describes a type of resource.
 */
final public class ResourceType2 extends EnumBase {

    /**
     * The unknown resource type.
     */
    public static final int NONE = 0;
    /**
     * The font resource type.
     */
    public static final int FONT = 1;
    /**
     * The pattern resource type.
     */
    public static final int PATTERN = 2;
    /**
     * The ext g state resource type.
     */
    public static final int EXT_GSTATE = 3;
    /**
     * The x object resource type.
     */
    public static final int X_OBJECT = 4;

    static {
        // Names follow the PDF resource dictionary keys. NONE has no such key.
        EnumBase.register(new EnumBase.EnumBuilder(ResourceType2.class, Integer.class) {{
            addValue("None", NONE);
            addValue("Font", FONT);
            addValue("Pattern", PATTERN);
            addValue("ExtGState", EXT_GSTATE);
            addValue("XObject", X_OBJECT);
        }});
    }

    /**
     * Only a holder of int constants; never instantiated.
     */
    private ResourceType2() {
    }

}
