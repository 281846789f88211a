/*
 * Declares four int constants, 0 to 3, and registers them with EnumBase under display names such
 * as "Both"; the private constructor blocks instances.
 */
package com.belvovio.viewer.internal.imaging.wmf;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class WmfRenderMode extends EnumBase {
    public static final int RECORDS_ONLY = 0;
    public static final int EMBEDDED_EMF_ONLY = 1;
    public static final int BOTH = 2;
    public static final int AUTO = 3;

    private WmfRenderMode() {
    }

    static {
        EnumBase.register(new RenderModeConstants());
    }

    /**
     * Maps each numeric value to the name that EnumBase reports for it.
     */
    private static final class RenderModeConstants extends PlainEnumInfo {
        RenderModeConstants() {
            super(WmfRenderMode.class, Integer.class);
            addConstant("WmfRecordsOnly", 0L);
            addConstant("EmbeddedEmfOnly", 1L);
            addConstant("Both", 2L);
            addConstant("Auto", 3L);
        }
    }
}
