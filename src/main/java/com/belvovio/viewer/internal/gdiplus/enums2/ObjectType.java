/*
 * Registers ten EMF+ object table type names with codes 0x0 through 0x9 and Byte as the value
 * type.
 */
package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies the type of object stored in the EMF+ object table.
 */
public final class ObjectType extends EnumHelper {
    static {
        register(new SimpleEnumInfo(ObjectType.class, Byte.class) {
            {
                // Zero is registered too, under ObjectTypeInvalid, while the nine named object
                // kinds take the consecutive codes 0x1 through 0x9.
                addValue("ObjectTypeInvalid", 0x0);
                addValue("ObjectTypeBrush", 0x1);
                addValue("ObjectTypePen", 0x2);
                addValue("ObjectTypePath", 0x3);
                addValue("ObjectTypeRegion", 0x4);
                addValue("ObjectTypeImage", 0x5);
                addValue("ObjectTypeFont", 0x6);
                addValue("ObjectTypeStringFormat", 0x7);
                addValue("ObjectTypeImageAttributes", 0x8);
                addValue("ObjectTypeCustomLineCap", 0x9);
            }
        });
    }

    /**
     * Private; the class serves only as a holder for the static registration.
     */
    private ObjectType() {}
}
