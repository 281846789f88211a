/*
 * Holds the subject-distance codes 0 to 3 as int constants and registers each under a display
 * name.
 */
package com.belvovio.viewer.internal.c.a.i.internal.exif;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class SubjectDistanceRange extends EnumBase {
    public final static int UNKNOWN = 0;
    public final static int MACRO = 1;
    public final static int CLOSE_VIEW = 2;
    public final static int DISTANT_VIEW = 3;

    static {
        // The registered values must track the fields above.
        register(new PlainEnumInfo(SubjectDistanceRange.class, Integer.class) {{
            addConstant("Unknown", 0);
            addConstant("Macro", 1);
            addConstant("CloseView", 2);
            addConstant("DistantView", 3);
        }});
    }

    private SubjectDistanceRange() {
    }
}
