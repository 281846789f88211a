package com.belvovio.viewer.internal.drawing.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Record type codes held as short. The values are neither contiguous nor sorted: they run from 2
 * to 111 with gaps. Each Begin code sits one below its End partner, e.g. BeginPage 9 and EndPage
 * 10, and BeginTextObject 70 and EndTextObject 71. Push and Pop pairs follow the same rule:
 * PushMappingMode 91 and PopMappingMode 92, PushTint 103 and PopTint 104. No two constants share a
 * value, so every code pairs with exactly one name.
 */
public final class MetafileRecordType extends EnumBase {

    /**
     * The constant value of {@code AddClippingRegion}.
     */
    public static final short ADD_CLIPPING_REGION = 88;
    /**
     * The constant value of {@code AddGlobalTransform}.
     */
    public static final short ADD_GLOBAL_TRANSFORM = 94;
    /**
     * The constant value of {@code BeginEmbedded}.
     */
    public static final short BEGIN_EMBEDDED = 22;
    /**
     * The constant value of {@code BeginGroup}.
     */
    public static final short BEGIN_GROUP = 13;
    /**
     * The constant value of {@code BeginLayer}.
     */
    public static final short BEGIN_LAYER = 11;
    /**
     * The constant value of {@code BeginPage}.
     */
    public static final short BEGIN_PAGE = 9;
    /**
     * The constant value of {@code BeginParagraph}.
     */
    public static final short BEGIN_PARAGRAPH = 99;
    /**
     * The constant value of {@code BeginProcedure}.
     */
    public static final short BEGIN_PROCEDURE = 17;
    /**
     * The constant value of {@code BeginTextGroup}.
     */
    public static final short BEGIN_TEXT_GROUP = 72;
    /**
     * The constant value of {@code BeginTextObject}.
     */
    public static final short BEGIN_TEXT_OBJECT = 70;
    /**
     * The constant value of {@code BeginTextStream}.
     */
    public static final short BEGIN_TEXT_STREAM = 20;
    /**
     * The constant value of {@code CharInfo}.
     */
    public static final short CHAR_INFO = 101;
    /**
     * The constant value of {@code Characters}.
     */
    public static final short CHARACTERS = 102;
    /**
     * The constant value of {@code ClearClipping}.
     */
    public static final short CLEAR_CLIPPING = 90;
    /**
     * The constant value of {@code Comment}.
     */
    public static final short COMMENT = 2;
    /**
     * The constant value of {@code DrawImage}.
     */
    public static final short DRAW_IMAGE = 69;
    /**
     * The constant value of {@code DrawChars}.
     */
    public static final short DRAW_CHARS = 65;
    /**
     * The constant value of {@code Ellipse}.
     */
    public static final short ELLIPSE = 66;
    /**
     * The constant value of {@code EndEmbedded}.
     */
    public static final short END_EMBEDDED = 23;
    /**
     * The constant value of {@code EndGroup}.
     */
    public static final short END_GROUP = 14;
    /**
     * The constant value of {@code EndLayer}.
     */
    public static final short END_LAYER = 12;
    /**
     * The constant value of {@code EndPage}.
     */
    public static final short END_PAGE = 10;
    /**
     * The constant value of {@code EndParagraph}.
     */
    public static final short END_PARAGRAPH = 100;
    /**
     * The constant value of {@code EndSection}.
     */
    public static final short END_SECTION = 18;
    /**
     * The constant value of {@code EndTextGroup}.
     */
    public static final short END_TEXT_GROUP = 73;
    /**
     * The constant value of {@code EndTextObject}.
     */
    public static final short END_TEXT_OBJECT = 71;
    /**
     * The constant value of {@code EndTextStream}.
     */
    public static final short END_TEXT_STREAM = 21;
    /**
     * The constant value of {@code JumpAbsolute}.
     */
    public static final short JUMP_ABSOLUTE = 111;
    /**
     * The constant value of {@code PolyCurve}.
     */
    public static final short POLY_CURVE = 67;
    /**
     * The constant value of {@code PopMappingMode}.
     */
    public static final short POP_MAPPING_MODE = 92;
    /**
     * The constant value of {@code PopTint}.
     */
    public static final short POP_TINT = 104;
    /**
     * The constant value of {@code PushMappingMode}.
     */
    public static final short PUSH_MAPPING_MODE = 91;
    /**
     * The constant value of {@code PushTint}.
     */
    public static final short PUSH_TINT = 103;
    /**
     * The constant value of {@code Rectangle}.
     */
    public static final short RECTANGLE = 68;
    /**
     * The constant value of {@code RemoveLastClippingRegion}.
     */
    public static final short REMOVE_LAST_CLIPPING_REGION = 89;
    /**
     * The constant value of {@code RestoreLastGlobalTransfo}.
     */
    public static final short RESTORE_LAST_GLOBAL_TRANSFORM = 95;
    /**
     * The constant value of {@code SetCharStyle}.
     */
    public static final short SET_CHAR_STYLE = 85;
    /**
     * The constant value of {@code SetGlobalTransfo}.
     */
    public static final short SET_GLOBAL_TRANSFORM = 93;
    /**
     * The constant value of {@code SimpleWideText}.
     */
    public static final short SIMPLE_WIDE_TEXT = 86;
    /**
     * The constant value of {@code TextFrame}.
     */
    public static final short TEXT_FRAME = 98;

    /**
     * Static constructor initializes EnumInfo.
     */
    static {

        // Registration runs once, when the class is initialized.
        register(new MetafileRecordTypeInfo());
    }

    /**
     * Private, so no instances exist; callers use only the static codes.
     */
    private MetafileRecordType() {
    }

    private static final class MetafileRecordTypeInfo extends PlainEnumInfo {

        MetafileRecordTypeInfo() {

            // Short.class matches the declared field type. A new code must also be a short, so
            // nothing above 32767 fits.
            super(MetafileRecordType.class, Short.class);

            // The listing order here does not follow the code values. A constant declared above
            // but not added here has no registered name.
            addConstant("AddClippingRegion", ADD_CLIPPING_REGION);
            addConstant("AddGlobalTransform", ADD_GLOBAL_TRANSFORM);
            addConstant("BeginEmbedded", BEGIN_EMBEDDED);
            addConstant("BeginGroup", BEGIN_GROUP);
            addConstant("BeginLayer", BEGIN_LAYER);
            addConstant("BeginPage", BEGIN_PAGE);
            addConstant("BeginParagraph", BEGIN_PARAGRAPH);
            addConstant("BeginProcedure", BEGIN_PROCEDURE);
            addConstant("BeginTextGroup", BEGIN_TEXT_GROUP);
            addConstant("BeginTextObject", BEGIN_TEXT_OBJECT);
            addConstant("BeginTextStream", BEGIN_TEXT_STREAM);
            addConstant("CharInfo", CHAR_INFO);
            addConstant("Characters", CHARACTERS);
            addConstant("ClearClipping", CLEAR_CLIPPING);
            addConstant("Comment", COMMENT);
            addConstant("DrawImage", DRAW_IMAGE);
            addConstant("DrawChars", DRAW_CHARS);
            addConstant("Ellipse", ELLIPSE);
            addConstant("EndEmbedded", END_EMBEDDED);
            addConstant("EndGroup", END_GROUP);
            addConstant("EndLayer", END_LAYER);
            addConstant("EndPage", END_PAGE);
            addConstant("EndParagraph", END_PARAGRAPH);
            addConstant("EndSection", END_SECTION);
            addConstant("EndTextGroup", END_TEXT_GROUP);
            addConstant("EndTextObject", END_TEXT_OBJECT);
            addConstant("EndTextStream", END_TEXT_STREAM);
            addConstant("JumpAbsolute", JUMP_ABSOLUTE);
            addConstant("PolyCurve", POLY_CURVE);
            addConstant("PopMappingMode", POP_MAPPING_MODE);
            addConstant("PopTint", POP_TINT);
            addConstant("PushMappingMode", PUSH_MAPPING_MODE);
            addConstant("PushTint", PUSH_TINT);
            addConstant("Rectangle", RECTANGLE);
            addConstant("RemoveLastClippingRegion", REMOVE_LAST_CLIPPING_REGION);
            // This registered string is the name paired with the value. It is spelled differently
            // from the field name.
            addConstant("RestoreLastGlobalTransfo", RESTORE_LAST_GLOBAL_TRANSFORM);
            addConstant("SetCharStyle", SET_CHAR_STYLE);
            // As above, the registered string and the field name are spelled differently.
            addConstant("SetGlobalTransfo", SET_GLOBAL_TRANSFORM);
            addConstant("SimpleWideText", SIMPLE_WIDE_TEXT);
            addConstant("TextFrame", TEXT_FRAME);
        }
    }
}
