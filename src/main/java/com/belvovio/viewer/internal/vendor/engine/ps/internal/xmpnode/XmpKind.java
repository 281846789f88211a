/*
 * Integer codes 0 to 4 name the kind of an XMP value: text, integer, real, date or URI. Each code
 * is registered with a display name through EnumBase, and the private constructor leaves only the
 * constants in use.
 */
package com.belvovio.viewer.internal.vendor.engine.ps.internal.xmpnode;

import com.belvovio.viewer.internal.vendor.engine.ps.runtime.EnumBase;

public final class XmpKind extends EnumBase {
    public static final int TEXT = 0;
    public static final int INTEGER = 1;
    public static final int REAL = 2;
    public static final int DATE = 3;
    public static final int URI = 4;

    static {
        // Compile-time int constants are inlined, so reading TEXT alone does not run this
        // registration.
        register(new KindRegistry());
    }

    private XmpKind() {
    }

    private static final class KindRegistry extends ConstantEntry {
        KindRegistry() {
            super(XmpKind.class, Integer.class);
            addConstant("Text", (long) TEXT);
            addConstant("Integer", (long) INTEGER);
            addConstant("Real", (long) REAL);
            addConstant("Date", (long) DATE);
            addConstant("Uri", (long) URI);
        }
    }
}
