/*
 * Holds the integer codes of the PDF function kinds and registers their display names with
 * EnumBase in a static block, which runs once when the class initializes; the private constructor
 * prevents instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.functions;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * PDF function types.
 * */
public final class FunctionType extends EnumBase {

    public static final int SAMPLED = 0;
    public static final int EXPONENTIAL = 2;
    public static final int STITCHING = 3;
    public static final int POSTSCRIPT = 4;


    static {
        {
            EnumBase.register(new EnumBase.EnumBuilder(FunctionType.class, Integer.class) {{
                addConstant("Sampled", 0L);
                addConstant("Exponential", 2L);
                addConstant("Stitching", 3L);
                addConstant("PostScript", 4L);
            }});
        }
    }

    private FunctionType() {

    }
}
