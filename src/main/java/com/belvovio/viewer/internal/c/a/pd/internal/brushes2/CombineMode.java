package com.belvovio.viewer.internal.c.a.pd.internal.brushes2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Specifies how different clipping regions can be combined.
 */
public final class CombineMode {
    /**
     * Specifies that the existing region is replaced by the new region.
     */
    public static final int REPLACE = 0;

    /**
     * Specifies that the existing region is replaced by the intersection of the
     * existing region and the new region.
     */
    public static final int INTERSECT = 1;


    /**
     * Specifies that the existing region is replaced by the union of the
     * existing region and the new region.
     */
    public static final int UNION = 2;


    /**
     * Specifies that the existing region is replaced by the region that is the
     * result of performing an Exclusive OR operation of the existing region and
     * the new region.
     */
    public static final int XOR = 3;


    /**
     * Specifies that the existing region is replaced by the part of itself that
     * is not in the new region.
     */
    public static final int EXCLUDE = 4;


    /**
     * Specifies that the existing region is replaced by the part of the new
     * region that is not in the existing region.
     */
    public static final int COMPLEMENT = 5;

    static {
        // Registers each mode's display name with EnumBase. The modes are plain ints from 0 to 5,
        // so a new mode needs both a constant and an entry here. Values are compared as numbers,
        // so existing ones must not be renumbered.
        EnumBase.register(new EnumBase.EnumBuilder(CombineMode.class, Integer.class) {{
            addConstant("Replace", REPLACE);
            addConstant("Intersect", INTERSECT);
            addConstant("Union", UNION);
            addConstant("Xor", XOR);
            addConstant("Exclude", EXCLUDE);
            addConstant("Complement", COMPLEMENT);
        }});
    }
}
