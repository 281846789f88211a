/*
 * Registers the names of 58 EMF+ record types with Short as the value type, one name per code. The
 * info object is a SimpleEnumInfo, so each code stands as a single value rather than as a
 * combinable flag. Registration happens once, in the static initializer, when the JVM initializes
 * this class.
 */
package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies an EMF+ record type.
 */
public final class EmfPlusRecordType extends EnumHelper {
    static {
        // The anonymous subclass's instance initializer makes every addValue call during
        // construction, so the whole table is in place before register receives the object.
        register(new SimpleEnumInfo(EmfPlusRecordType.class, Short.class) {
            {
                // Codes run without gaps from 0x4001 to 0x403a; each fits in a signed 16-bit
                // short, since the highest, 0x403a, is 16442 and stays below 32767.
                addValue("EmfPlusHeader", 0x4001);
                addValue("EmfPlusEndOfFile", 0x4002);
                addValue("EmfPlusComment", 0x4003);
                addValue("EmfPlusGetDC", 0x4004);
                addValue("EmfPlusMultiFormatStart", 0x4005);
                addValue("EmfPlusMultiFormatSection", 0x4006);
                addValue("EmfPlusMultiFormatEnd", 0x4007);
                addValue("EmfPlusObject", 0x4008);
                addValue("EmfPlusClear", 0x4009);
                addValue("EmfPlusFillRects", 0x400a);
                addValue("EmfPlusDrawRects", 0x400b);
                addValue("EmfPlusFillPolygon", 0x400c);
                addValue("EmfPlusDrawLines", 0x400d);
                addValue("EmfPlusFillEllipse", 0x400e);
                addValue("EmfPlusDrawEllipse", 0x400f);
                addValue("EmfPlusFillPie", 0x4010);
                addValue("EmfPlusDrawPie", 0x4011);
                addValue("EmfPlusDrawArc", 0x4012);
                addValue("EmfPlusFillRegion", 0x4013);
                addValue("EmfPlusFillPath", 0x4014);
                addValue("EmfPlusDrawPath", 0x4015);
                addValue("EmfPlusFillClosedCurve", 0x4016);
                addValue("EmfPlusDrawClosedCurve", 0x4017);
                addValue("EmfPlusDrawCurve", 0x4018);
                addValue("EmfPlusDrawBeziers", 0x4019);
                // Every code shares the high byte 0x40, so the low byte alone tells the records
                // apart; here 0x401a has low byte 0x1a, which is 26.
                addValue("EmfPlusDrawImage", 0x401a);
                addValue("EmfPlusDrawImagePoints", 0x401b);
                addValue("EmfPlusDrawString", 0x401c);
                addValue("EmfPlusSetRenderingOrigin", 0x401d);
                addValue("EmfPlusSetAntiAliasMode", 0x401e);
                addValue("EmfPlusSetTextRenderingHint", 0x401f);
                addValue("EmfPlusSetTextContrast", 0x4020);
                addValue("EmfPlusSetInterpolationMode", 0x4021);
                addValue("EmfPlusSetPixelOffsetMode", 0x4022);
                addValue("EmfPlusSetCompositingMode", 0x4023);
                addValue("EmfPlusSetCompositingQuality", 0x4024);
                addValue("EmfPlusSave", 0x4025);
                addValue("EmfPlusRestore", 0x4026);
                addValue("EmfPlusBeginContainer", 0x4027);
                addValue("EmfPlusBeginContainerNoParams", 0x4028);
                addValue("EmfPlusEndContainer", 0x4029);
                // The six world-transform records take the consecutive codes 0x402a through
                // 0x402f, and the page transform follows directly at 0x4030.
                addValue("EmfPlusSetWorldTransform", 0x402a);
                addValue("EmfPlusResetWorldTransform", 0x402b);
                addValue("EmfPlusMultiplyWorldTransform", 0x402c);
                addValue("EmfPlusTranslateWorldTransform", 0x402d);
                addValue("EmfPlusScaleWorldTransform", 0x402e);
                addValue("EmfPlusRotateWorldTransform", 0x402f);
                addValue("EmfPlusSetPageTransform", 0x4030);
                addValue("EmfPlusResetClip", 0x4031);
                addValue("EmfPlusSetClipRect", 0x4032);
                addValue("EmfPlusSetClipPath", 0x4033);
                addValue("EmfPlusSetClipRegion", 0x4034);
                addValue("EmfPlusOffsetClip", 0x4035);
                addValue("EmfPlusDrawDriverString", 0x4036);
                addValue("EmfPlusStrokeFillPath", 0x4037);
                addValue("EmfPlusSerializableObject", 0x4038);
                addValue("EmfPlusSetTSGraphics", 0x4039);
                // The last code, 0x403a, has low byte 0x3a, which is 58; this matches the number
                // of registered records because the run starts at low byte 0x01.
                addValue("EmfPlusSetTSClip", 0x403a);
            }
        });
    }

    /**
     * Private, so the class cannot be instantiated from outside; only its static registration
     * matters.
     */
    private EmfPlusRecordType() {}
}
