/*
 * Defines archive format versions as int constants and registers their names with EnumBase, so the
 * values 0 to 3 can be matched to names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.archive;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class ArchiveVersion extends EnumBase {

    static {
        EnumBase.register(new EnumBuilder(ArchiveVersion.class, Integer.class) {
            {
                addValue("Unknown", 0L);
                addValue("Version10", 1L);
                addValue("Version21", 2L);
                addValue("Version22", 3L);
            }
        });
    }

    /**
     * Each constant must equal the value registered for its name in the static block above.
     */
    public static final int UNKNOWN = 0;
    public static final int VERSION10 = 1;
    public static final int VERSION21 = 2;
    public static final int VERSION22 = 3;

    private ArchiveVersion() {
    }

}
