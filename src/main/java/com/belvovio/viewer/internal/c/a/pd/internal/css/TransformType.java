/*
 * Declares integer constants 0 to 8 for rotation and for scale, skew and translation along axes,
 * and registers the same numbers under their names with the enum base when the class loads. The
 * constants and the registered numbers describe the same mapping, so a change to one must be
 * matched in the other.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class TransformType extends com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase {
    public static final int ROTATE = 0;
    public static final int SCALE_X = 1;
    public static final int SCALE_Y = 2;
    public static final int SCALE_Z = 3;
    public static final int SKEW_X = 4;
    public static final int SKEW_Y = 5;
    public static final int TRANSLATE_X = 6;
    public static final int TRANSLATE_Y = 7;
    public static final int TRANSLATE_Z = 8;

    /**
     * Private, so the type is used only through its constants and the registry.
     */
    private TransformType() {
    }

    static {
        register(new EnumBase.EnumBuilder(TransformType.class, Integer.class) {
            {
                this.addValue("Rotate", 0L);
                this.addValue("ScaleX", 1L);
                this.addValue("ScaleY", 2L);
                this.addValue("ScaleZ", 3L);
                this.addValue("SkewX", 4L);
                this.addValue("SkewY", 5L);
                this.addValue("TranslateX", 6L);
                this.addValue("TranslateY", 7L);
                this.addValue("TranslateZ", 8L);
            }
        });
    }
}
