/*
 * Lists the integer type codes found in binary graphics entity records and registers a name for
 * each with EnumBase. The values are compile-time int constants, so GraphicsReader can use them
 * directly as switch labels; codes with no constant here, such as 1, 3 or 33, fall to that
 * switch's default branch.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Defines constants that represent DXF entity types.
 */
public final class EntityType extends EnumBase {
    public static final int UNKNOWN = 0;
    public static final int CIRCLE = 2;
    public static final int CIRCULAR_ARC = 4;
    public static final int POLYLINE = 6;
    public static final int POLYGON = 7;
    public static final int TEXT = 0x0a;
    public static final int TEXT2 = 0x0b;
    public static final int SUBENT_COLOR = 0x0e;
    public static final int SUBENT_LAYER_INDEX = 0x10;
    public static final int SUBENT_LINE_TYPE = 0x12;
    public static final int SUBENT_MARKER = 0x13;
    public static final int SUBENT_FILL_ON = 0x14;
    public static final int SUBENT_TRUE_COLOR = 0x16;
    public static final int SUBENT_LINE_WEIGHT = 0x17;
    public static final int SUBENT_LT_SCALE = 0x18;
    public static final int SUBENT_THICKNESS = 0x19;
    public static final int SUBENT_PLST_NAME = 0x1a;
    public static final int PUSH_CLIP = 0x1b;
    public static final int POP_CLIP = 0x1c;
    public static final int MODEL_XFORM_PUSH = 29;
    public static final int MODEL_XFORM_PUSH2 = 30;
    public static final int MODEL_XFORM_POP = 31;
    public static final int POLYLINE_WITH_NORMAL = 32;
    public static final int TEXT_UN = 38;

    static {
        // Registration runs once, when the class is initialized; reading the int constants alone
        // does not trigger it, because the compiler inlines them at each use.
        EnumBase.register(new EntityType.EntityTypeNames());
    }

    /**
     * The private constructor keeps the class from being instantiated, so it only serves as a
     * holder of constants.
     */
    private EntityType() {
    }

    /**
     * Each addConstant call must match a field above by value, written as a long: for example
     * PUSH_CLIP is 0x1b and is registered as "PushClip" with 27L. A new constant needs its own
     * line here to get an entry in this table.
     */
    private static final class EntityTypeNames extends EnumBase.PlainEnumInfo {
        public EntityTypeNames() {
            super(EntityType.class, Integer.class);
            addConstant("Unknown", 0L);
            addConstant("Circle", 2L);
            addConstant("CircularArc", 4L);
            addConstant("Polyline", 6L);
            addConstant("Polygon", 7L);
            addConstant("Text", 10L);
            addConstant("Text2", 11L);
            addConstant("SubentColor", 14L);
            addConstant("SubentLayerIndex", 16L);
            addConstant("SubentLineType", 18L);
            addConstant("SubentMarker", 19L);
            addConstant("SubentFillOn", 20L);
            addConstant("SubentTrueColor", 22L);
            addConstant("SubentLineWeight", 23L);
            addConstant("SubentLTScale", 24L);
            addConstant("SubentThickness", 25L);
            addConstant("SubentPlstName", 26L);
            addConstant("PushClip", 27L);
            addConstant("PopClip", 28L);
            addConstant("ModelXFormPush", 29L);
            addConstant("ModelXFormPush2", 30L);
            addConstant("ModelXFormPop", 31L);
            addConstant("PolylineWithNormal", 32L);
            addConstant("TextUn", 38L);
        }
    }

}
