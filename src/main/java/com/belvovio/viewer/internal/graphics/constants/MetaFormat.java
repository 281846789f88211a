/*
 * Declares one int constant, ENHANCED, and registers a plain (non-flag) registry that pairs it
 * with its external name. The registration runs once, in the static initializer, when the class is
 * initialised.
 */
package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Defines the metafile format constants.
 */
public final class MetaFormat extends EnumBase {

    /**
     * The metafile contains enhanced metafile records.
     */
    public static final int ENHANCED = 65536;

    private MetaFormat() {
    }

    static {
        EnumBase.register(new MetaFormatRegistry());
    }

    private static final class MetaFormatRegistry extends PlainEnumInfo {
        MetaFormatRegistry() {
            super(MetaFormat.class, Integer.class);
            // Registered as a long with the same value as ENHANCED, so the name and the constant
            // stay in step.
            this.addConstant("META_FORMAT_ENHANCED", 65536L);
        }
    }
}
