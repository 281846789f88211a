/*
 * Defines the DXF section kinds as int codes and registers each one with EnumBase under the
 * display name given in the nested builder. The registration runs once, from the static
 * initializer, when the class is first initialized. The private constructor keeps the class from
 * being instantiated, so only the constants are used.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cad2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class DxfSectionType extends EnumBase {
    /**
     * Apart from ACDS_DATA, each code is zero or a single bit (1, 2, 4 … 128), so a set of
     * sections can be OR-ed into one int.
     */
    public static final int NOT_SET = 0;
    public static final int ANOTHER = 1;
    public static final int HEADER = 2;
    public static final int TABLES = 4;
    public static final int BLOCKS = 8;
    public static final int ENTITIES = 16;
    public static final int CLASSES = 32;
    public static final int OBJECTS = 64;
    public static final int THUMBNAIL_IMAGE = 128;
    /**
     * 129 is not a single bit: it is THUMBNAIL_IMAGE | ANOTHER (128 + 1), so a bitwise test for
     * either of those also matches it.
     */
    public static final int ACDS_DATA = 129;

    private DxfSectionType() {
    }

    static {
        register(new DxfSectionTypeRegistry());
    }

    private static final class DxfSectionTypeRegistry extends ConstantEnumBuilder {
        public DxfSectionTypeRegistry() {
            super(DxfSectionType.class, Integer.class);
            addConstant("NotSet", NOT_SET);
            addConstant("Another", ANOTHER);
            // Registered names need not match the Java fields: "NotSet" and "Another" are mixed
            // case, and "THUMBNAILIMAGE" and "ACDSDATA" drop the underscore.
            addConstant("HEADER", HEADER);
            addConstant("TABLES", TABLES);
            addConstant("BLOCKS", BLOCKS);
            addConstant("ENTITIES", ENTITIES);
            addConstant("CLASSES", CLASSES);
            addConstant("OBJECTS", OBJECTS);
            addConstant("THUMBNAILIMAGE", THUMBNAIL_IMAGE);
            addConstant("ACDSDATA", ACDS_DATA);
        }
    }
}
