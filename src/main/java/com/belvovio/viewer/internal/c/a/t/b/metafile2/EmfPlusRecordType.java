/*
 * Registers a Short-backed plain enumeration naming 58 record kinds, each mapped to its numeric
 * type code. The codes form one unbroken run from 0x4001 to 0x403A, rising by one per entry in
 * declaration order, so code minus 0x4000 gives an entry's 1-based place in the list. Every code
 * shares the high byte 0x40, which RecordBits.getHighByte extracts, for example 0x401A gives 0x40.
 * The private constructor means the class is used only through the static registration.
 */
package com.belvovio.viewer.internal.c.a.t.b.metafile2;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

public final class EmfPlusRecordType
    extends EnumBase {
    private EmfPlusRecordType() {
    }

    static {
        // Short is wide enough for every code: the largest, 0x403A, is 16442, below 32767, so no
        // value turns negative when narrowed to short.
        register(new PlainEnumInfo(EmfPlusRecordType.class, Short.class) {
            {
                // The run begins at 0x4001 rather than 0x4000, and each code is written out
                // literally, so inserting an entry in the middle shifts no later code on its own.
                defineValue("EmfPlusHeader", 0x4001L);
                defineValue("EmfPlusEndOfFile", 0x4002L);
                defineValue("EmfPlusComment", 0x4003L);
                defineValue("EmfPlusGetDC", 0x4004L);
                defineValue("EmfPlusMultiFormatStart", 0x4005L);
                defineValue("EmfPlusMultiFormatSection", 0x4006L);
                defineValue("EmfPlusMultiFormatEnd", 0x4007L);
                defineValue("EmfPlusObject", 0x4008L);
                defineValue("EmfPlusClear", 0x4009L);
                defineValue("EmfPlusFillRects", 0x400AL);
                defineValue("EmfPlusDrawRects", 0x400BL);
                defineValue("EmfPlusFillPolygon", 0x400CL);
                defineValue("EmfPlusDrawLines", 0x400DL);
                defineValue("EmfPlusFillEllipse", 0x400EL);
                defineValue("EmfPlusDrawEllipse", 0x400FL);
                defineValue("EmfPlusFillPie", 0x4010L);
                defineValue("EmfPlusDrawPie", 0x4011L);
                defineValue("EmfPlusDrawArc", 0x4012L);
                defineValue("EmfPlusFillRegion", 0x4013L);
                defineValue("EmfPlusFillPath", 0x4014L);
                defineValue("EmfPlusDrawPath", 0x4015L);
                defineValue("EmfPlusFillClosedCurve", 0x4016L);
                defineValue("EmfPlusDrawClosedCurve", 0x4017L);
                defineValue("EmfPlusDrawCurve", 0x4018L);
                defineValue("EmfPlusDrawBeziers", 0x4019L);
                defineValue("EmfPlusDrawImage", 0x401AL);
                defineValue("EmfPlusDrawImagePoints", 0x401BL);
                defineValue("EmfPlusDrawString", 0x401CL);
                // Codes 0x401D to 0x4024 name rendering settings such as origin, anti-aliasing,
                // text hints, interpolation, pixel offset and compositing.
                defineValue("EmfPlusSetRenderingOrigin", 0x401DL);
                defineValue("EmfPlusSetAntiAliasMode", 0x401EL);
                defineValue("EmfPlusSetTextRenderingHint", 0x401FL);
                defineValue("EmfPlusSetTextContrast", 0x4020L);
                defineValue("EmfPlusSetInterpolationMode", 0x4021L);
                defineValue("EmfPlusSetPixelOffsetMode", 0x4022L);
                defineValue("EmfPlusSetCompositingMode", 0x4023L);
                defineValue("EmfPlusSetCompositingQuality", 0x4024L);
                // Codes 0x4025 to 0x4029 name saving and restoring state and opening and closing
                // containers.
                defineValue("EmfPlusSave", 0x4025L);
                defineValue("EmfPlusRestore", 0x4026L);
                defineValue("EmfPlusBeginContainer", 0x4027L);
                defineValue("EmfPlusBeginContainerNoParams", 0x4028L);
                defineValue("EmfPlusEndContainer", 0x4029L);
                // Codes 0x402A to 0x4030 name world and page transform changes; 0x4031 to 0x4035
                // that follow name clipping operations.
                defineValue("EmfPlusSetWorldTransform", 0x402AL);
                defineValue("EmfPlusResetWorldTransform", 0x402BL);
                defineValue("EmfPlusMultiplyWorldTransform", 0x402CL);
                defineValue("EmfPlusTranslateWorldTransform", 0x402DL);
                defineValue("EmfPlusScaleWorldTransform", 0x402EL);
                defineValue("EmfPlusRotateWorldTransform", 0x402FL);
                defineValue("EmfPlusSetPageTransform", 0x4030L);
                defineValue("EmfPlusResetClip", 0x4031L);
                defineValue("EmfPlusSetClipRect", 0x4032L);
                defineValue("EmfPlusSetClipPath", 0x4033L);
                defineValue("EmfPlusSetClipRegion", 0x4034L);
                defineValue("EmfPlusOffsetClip", 0x4035L);
                defineValue("EmfPlusDrawDriverString", 0x4036L);
                defineValue("EmfPlusStrokeFillPath", 0x4037L);
                defineValue("EmfPlusSerializableObject", 0x4038L);
                defineValue("EmfPlusSetTSGraphics", 0x4039L);
                defineValue("EmfPlusSetTSClip", 0x403AL);
            }
        });
    }
}
