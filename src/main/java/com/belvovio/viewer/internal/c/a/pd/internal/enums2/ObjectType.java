/*
 * Declares ten byte-valued object kinds numbered consecutively from 0 to 9. The nested builder
 * records each one by field name with Byte as the value type, and the static block registers the
 * builder when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ObjectType extends EnumBase {
    /**
     * Zero is registered under its own name, ObjectTypeInvalid, so a zero byte still maps to a
     * listed constant.
     */
    public static final byte ObjectTypeInvalid = 0;
    public static final byte ObjectTypeBrush = 1;
    public static final byte ObjectTypePen = 2;
    public static final byte ObjectTypePath = 3;
    public static final byte ObjectTypeRegion = 4;
    public static final byte ObjectTypeImage = 5;
    public static final byte ObjectTypeFont = 6;
    public static final byte ObjectTypeStringFormat = 7;
    public static final byte ObjectTypeImageAttributes = 8;
    /**
     * A new kind can take any value up to 127 and still fit a byte without a cast. The new
     * constant must also be added to the builder below.
     */
    public static final byte ObjectTypeCustomLineCap = 9;

    static {
        register(new ObjectTypeInfo());
    }

    private ObjectType() {
    }

    /**
     * The addConstant calls follow field order. Each field needs a matching call here to be
     * included in the registered descriptor.
     */
    private static final class ObjectTypeInfo extends ConstantEnumBuilder {

        ObjectTypeInfo() {
            super(ObjectType.class, Byte.class);
            addConstant("ObjectTypeInvalid", ObjectTypeInvalid);
            addConstant("ObjectTypeBrush", ObjectTypeBrush);
            addConstant("ObjectTypePen", ObjectTypePen);
            addConstant("ObjectTypePath", ObjectTypePath);
            addConstant("ObjectTypeRegion", ObjectTypeRegion);
            addConstant("ObjectTypeImage", ObjectTypeImage);
            addConstant("ObjectTypeFont", ObjectTypeFont);
            addConstant("ObjectTypeStringFormat", ObjectTypeStringFormat);
            addConstant("ObjectTypeImageAttributes", ObjectTypeImageAttributes);
            addConstant("ObjectTypeCustomLineCap", ObjectTypeCustomLineCap);
        }
    }
}
