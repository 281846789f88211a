package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Scanner status values of the token reader.
 */
final class ParseState extends EnumBase {

    /**
     * Constants 0 to 5 each have one registered name. A new state needs both a constant and an add
     * call in the static block.
     */
    public static final int NORMAL = 0;
    public static final int SKIPPING = 1;
    public static final int DEFINING = 2;
    public static final int MATCHING = 3;
    public static final int ALIGNING = 4;
    public static final int ABSORBING = 5;

    static {
        EnumBase.register(new EnumBase.EnumBuilder(ParseState.class, Integer.class) {{
            add("Normal", NORMAL);
            add("Skipping", SKIPPING);
            add("Defining", DEFINING);
            add("Matching", MATCHING);
            add("Aligning", ALIGNING);
            add("Absorbing", ABSORBING);
        }});
    }

    private ParseState() {
    }
}
