/*
 * Holds the default dpi used for new lengths and a factory that builds lengths with it.
 */
package com.belvovio.viewer.internal.barcode.settings;

public class Lengths {
    /**
     * Public and mutable. Every `Length2` created afterwards without an explicit dpi uses this
     * value.
     */
    public static float defaultDpi = 96;

    /**
     * Same as `new Length2(length, unit)`, so the dpi is the current `defaultDpi`.
     */
    public static Length2 create(float length, GraphicsUnit unit) {
        return new Length2(length, unit);
    }
}
