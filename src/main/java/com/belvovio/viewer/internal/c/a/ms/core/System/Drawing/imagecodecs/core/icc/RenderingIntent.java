/*
 * Defines rendering intent codes 0 to 3 plus Undefined as int constants and registers the same
 * names and values with the Enum registry.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.icc;

public final class RenderingIntent extends com.belvovio.viewer.internal.c.a.ms.System.Enum {
    static {
        com.belvovio.viewer.internal.c.a.ms.System.Enum.register(new com.belvovio.viewer.internal.c.a.ms.System.Enum.SimpleEnum(RenderingIntent.class, Integer.class) {
            {
                addConstant("Perceptual", 0L);
                addConstant("RelativeColorimetric", 1L);
                addConstant("Saturation", 2L);
                addConstant("AbsoluteColorimetric", 3L);
                addConstant("Undefined", 1061109567L);
            }
        });
    }

    private RenderingIntent() {
    }

    /**
     * Perceptual is 0, so an int field that was never set reads as Perceptual.
     */
    public static final int Perceptual = 0;

    public static final int RelativeColorimetric = 1;

    public static final int Saturation = 2;

    public static final int AbsoluteColorimetric = 3;

    /**
     * Undefined lies far above 0 to 3, so it cannot equal any of the four intents.
     */
    public static final int Undefined = 1061109567;
}
