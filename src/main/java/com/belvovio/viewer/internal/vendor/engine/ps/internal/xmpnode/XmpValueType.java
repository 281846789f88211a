/*
 * Integer codes for the three XMP node shapes, each registered with a display name. SIMPLE is set
 * by XmpSimpleNode, STRUCTURED by XmpStructureNode and ARRAY by XmpNodeCollection, each through
 * the XmpNode constructor.
 */
package com.belvovio.viewer.internal.vendor.engine.ps.internal.xmpnode;

import com.belvovio.viewer.internal.vendor.engine.ps.runtime.EnumBase;

public final class XmpValueType extends EnumBase {
    public static final int SIMPLE = 0;
    public static final int STRUCTURED = 1;
    public static final int ARRAY = 2;

    static {
        register(new ValueTypeRegistry());
    }

    private XmpValueType() {
    }

    private static final class ValueTypeRegistry extends ConstantEntry {
        ValueTypeRegistry() {
            super(XmpValueType.class, Integer.class);
            addConstant("Simple", (long) SIMPLE);
            addConstant("Structured", (long) STRUCTURED);
            addConstant("Array", (long) ARRAY);
        }
    }
}
