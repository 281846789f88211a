/*
 * Defines two version codes as int constants and registers them by name at class initialization.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

//<summary>
//       * Indicates the EMF+ version associated with a key piece of data.
//       * </summary>
public final class GraphicsVersion extends EnumBase {
    public static final int graphicsVersion1 = 1;
    /**
     * The second version is numbered 2, not 11; the suffix in the name does not carry into the
     * value.
     */
    public static final int graphicsVersion1_1 = 2;

    static {
        register(new GraphicsVersionRegistration());
    }

    private GraphicsVersion() {
    }

    private static final class GraphicsVersionRegistration extends PlainEnumInfo {
        GraphicsVersionRegistration() {
            super(GraphicsVersion.class, Integer.class);
            addConstant("GraphicsVersion1", 1L);
            addConstant("GraphicsVersion1_1", 2L);
        }
    }
}
