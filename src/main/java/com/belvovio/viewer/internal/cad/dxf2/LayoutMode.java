/*
 * Defines four integer layout-mode constants for model space, active paper space, inactive paper
 * space and none, and registers their names with the enum base when the class loads.
 */
package com.belvovio.viewer.internal.cad.dxf2;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class LayoutMode extends EnumBase {
    public static final int MODEL_SPACE = 0;
    public static final int PAPER_SPACE_ACTIVE = 1;
    public static final int PAPER_SPACE_INACTIVE = 2;
    public static final int NONE = 3;

    /**
     * The private constructor means only the static constants are used.
     */
    private LayoutMode() {
    }

    static {
        register(new LayoutModeType());
    }

    private static final class LayoutModeType extends PlainEnumInfo {
        public LayoutModeType() {
            super(LayoutMode.class, Integer.class);
            addConstant("ModelSpace", 0L);
            addConstant("PaperSpaceActive", 1L);
            addConstant("PaperSpaceInactive", 2L);
            addConstant("None", 3L);
        }
    }
}
