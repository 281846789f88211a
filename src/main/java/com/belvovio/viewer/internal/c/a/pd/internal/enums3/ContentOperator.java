/*
 * Defines content stream operator codes as short constants and, on class initialization, registers
 * a descriptor that names each one with EnumBase. The constants are declared in alphabetical
 * order, not by value, and the codes are sparse, running from 2 to 111. Begin and end operators
 * take adjacent codes, for example BEGIN_PAGE 9 and END_PAGE 10.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ContentOperator extends EnumBase {
    /**
     * The clipping operators sit together at 88, 89 and 90, and the global transform operators at
     * 93, 94 and 95, with the mapping-mode push and pop between them at 91 and 92.
     */
    public static final short ADD_CLIPPING_REGION = 88;
    public static final short ADD_GLOBAL_TRANSFORM = 94;
    public static final short BEGIN_EMBEDDED = 22;
    public static final short BEGIN_GROUP = 13;
    public static final short BEGIN_LAYER = 11;
    public static final short BEGIN_PAGE = 9;
    public static final short BEGIN_PARAGRAPH = 99;
    public static final short BEGIN_PROCEDURE = 17;
    public static final short BEGIN_TEXT_GROUP = 72;
    public static final short BEGIN_TEXT_OBJECT = 70;
    public static final short BEGIN_TEXT_STREAM = 20;
    public static final short CHAR_INFO = 101;
    public static final short CHARACTERS = 102;
    public static final short CLEAR_CLIPPING = 90;
    /**
     * 2 is the lowest code in the set.
     */
    public static final short COMMENT = 2;
    /**
     * Drawing primitives take the consecutive block 65 to 69: DRAW_CHARS, ELLIPSE, POLY_CURVE,
     * RECTANGLE and DRAW_IMAGE.
     */
    public static final short DRAW_IMAGE = 69;
    public static final short DRAW_CHARS = 65;
    public static final short ELLIPSE = 66;
    public static final short END_EMBEDDED = 23;
    public static final short END_GROUP = 14;
    public static final short END_LAYER = 12;
    public static final short END_PAGE = 10;
    public static final short END_PARAGRAPH = 100;
    public static final short END_SECTION = 18;
    public static final short END_TEXT_GROUP = 73;
    public static final short END_TEXT_OBJECT = 71;
    public static final short END_TEXT_STREAM = 21;
    /**
     * 111 is the highest code in the set.
     */
    public static final short JUMP_ABSOLUTE = 111;
    public static final short POLY_CURVE = 67;
    public static final short POP_MAPPING_MODE = 92;
    public static final short POP_TINT = 104;
    public static final short PUSH_MAPPING_MODE = 91;
    /**
     * PUSH_TINT 103 and POP_TINT 104 follow the same adjacent pairing as the begin and end codes.
     */
    public static final short PUSH_TINT = 103;
    public static final short RECTANGLE = 68;
    public static final short REMOVE_LAST_CLIPPING_REGION = 89;
    public static final short RESTORE_LAST_GLOBAL_TRANSFORM = 95;
    public static final short SET_CHAR_STYLE = 85;
    public static final short SET_GLOBAL_TRANSFORM = 93;
    public static final short SIMPLE_WIDE_TEXT = 86;
    public static final short TEXT_FRAME = 98;

    private ContentOperator() {
    }

    static {
        register(new ContentOperator.ContentOperatorDescriptor());
    }

    /**
     * Private and created only by the static block, so registration happens once per class
     * initialization.
     */
    private static final class ContentOperatorDescriptor extends ConstantEnumBuilder {
        ContentOperatorDescriptor() {
            // Short.class marks these constants as shorts, unlike the Integer-based enums in this
            // package.
            super(ContentOperator.class, Short.class);
            // Each name and long value here mirrors one public constant above. Adding or
            // renumbering an operator means editing both places, because nothing ties them
            // together at compile time.
            this.addConstant("AddClippingRegion", 88L);
            this.addConstant("AddGlobalTransform", 94L);
            this.addConstant("BeginEmbedded", 22L);
            this.addConstant("BeginGroup", 13L);
            this.addConstant("BeginLayer", 11L);
            this.addConstant("BeginPage", 9L);
            this.addConstant("BeginParagraph", 99L);
            this.addConstant("BeginProcedure", 17L);
            this.addConstant("BeginTextGroup", 72L);
            this.addConstant("BeginTextObject", 70L);
            this.addConstant("BeginTextStream", 20L);
            this.addConstant("CharInfo", 101L);
            this.addConstant("Characters", 102L);
            this.addConstant("ClearClipping", 90L);
            this.addConstant("Comment", 2L);
            this.addConstant("DrawImage", 69L);
            this.addConstant("DrawChars", 65L);
            this.addConstant("Ellipse", 66L);
            this.addConstant("EndEmbedded", 23L);
            this.addConstant("EndGroup", 14L);
            this.addConstant("EndLayer", 12L);
            this.addConstant("EndPage", 10L);
            this.addConstant("EndParagraph", 100L);
            this.addConstant("EndSection", 18L);
            this.addConstant("EndTextGroup", 73L);
            this.addConstant("EndTextObject", 71L);
            this.addConstant("EndTextStream", 21L);
            this.addConstant("JumpAbsolute", 111L);
            this.addConstant("PolyCurve", 67L);
            this.addConstant("PopMappingMode", 92L);
            this.addConstant("PopTint", 104L);
            this.addConstant("PushMappingMode", 91L);
            this.addConstant("PushTint", 103L);
            this.addConstant("Rectangle", 68L);
            this.addConstant("RemoveLastClippingRegion", 89L);
            this.addConstant("RestoreLastGlobalTransfo", 95L);
            this.addConstant("SetCharStyle", 85L);
            this.addConstant("SetGlobalTransfo", 93L);
            this.addConstant("SimpleWideText", 86L);
            this.addConstant("TextFrame", 98L);
        }
    }
}
