/*
 * Integer codes 0 to 3 for the ways an XMP node can be written out, from canonical form to forms
 * that use property, resource or field attributes. The nested registry gives each code its display
 * name through EnumBase, and the private constructor leaves only the constants in use.
 */
package com.belvovio.viewer.internal.vendor.engine.ps.internal.xmpnode;

import com.belvovio.viewer.internal.vendor.engine.ps.runtime.EnumBase;

public final class XmpSerializeMode extends EnumBase {
    public static final int CANONICAL = 0;
    public static final int WITH_PROPERTY_ATTRIBUTES = 1;
    public static final int WITH_RESOURCE_ATTRIBUTE = 2;
    public static final int STRUCTURE_ELEMENT_WITH_FIELD_ATTRIBUTES = 3;

    static {
        register(new SerializeModeRegistry());
    }

    private XmpSerializeMode() {
    }

    private static final class SerializeModeRegistry extends ConstantEntry {
        SerializeModeRegistry() {
            super(XmpSerializeMode.class, Integer.class);
            addConstant("Canonical", (long) CANONICAL);
            addConstant("WithPropertyAttributes", (long) WITH_PROPERTY_ATTRIBUTES);
            addConstant("WithResourceAttribute", (long) WITH_RESOURCE_ATTRIBUTE);
            addConstant("StructureElementWithFieldAttributes", (long) STRUCTURE_ELEMENT_WITH_FIELD_ATTRIBUTES);
        }
    }
}
