/*
 * Defines six text anti-aliasing modes as int constants from 0 to 5 and registers them with
 * EnumBase under display names, through a PlainEnumInfo descriptor whose value type is Integer.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.sync.EnumBase;

final class TextAntiAliasMode extends EnumBase {
    public static final int SYSTEM_DEFAULT = 0;
    public static final int SINGLE_BIT_PER_PIXEL_GRID_FIT = 1;
    public static final int SINGLE_BIT_PER_PIXEL = 2;
    public static final int ANTI_ALIAS_GRID_FIT = 3;
    public static final int ANTI_ALIAS = 4;
    public static final int CLEAR_TYPE_GRID_FIT = 5;

    private TextAntiAliasMode() {
    }

    static {
        register(new AntiAliasModeDescriptor());
    }

    private static final class AntiAliasModeDescriptor extends PlainEnumInfo {
        AntiAliasModeDescriptor() {
            super(TextAntiAliasMode.class, Integer.class);
            // Each constant is registered under its field name in mixed case, in declaration order
            // from SystemDefault at 0 to ClearTypeGridFit at 5, so every value has exactly one
            // name.
            this.addConstant("SystemDefault", SYSTEM_DEFAULT);
            this.addConstant("SingleBitPerPixelGridFit", SINGLE_BIT_PER_PIXEL_GRID_FIT);
            this.addConstant("SingleBitPerPixel", SINGLE_BIT_PER_PIXEL);
            this.addConstant("AntiAliasGridFit", ANTI_ALIAS_GRID_FIT);
            this.addConstant("AntiAlias", ANTI_ALIAS);
            this.addConstant("ClearTypeGridFit", CLEAR_TYPE_GRID_FIT);
        }
    }
}
