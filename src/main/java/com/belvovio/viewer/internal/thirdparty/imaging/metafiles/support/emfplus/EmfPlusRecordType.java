/*
 * Registers the record-type constants as short values with the EnumBase registry when the class
 * loads, using a SimpleEnumInfo keyed by this class. The 58 values run without gaps from 0x4001 to
 * 0x403A, so each equals 0x4000 plus its position in the list, counting from 1.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafiles.support.emfplus;

import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * The private constructor blocks instances from outside the class.
 */
public final class EmfPlusRecordType extends EnumBase {
  private EmfPlusRecordType() {
  }

  static {
    // Values are written as long literals even though the declared type is Short; each one fits in
    // a short, since the largest, 0x403A, is 16442, below 32767.
    register(new SimpleEnumInfo(EmfPlusRecordType.class, Short.class) {{
      // A new record type would take the next value, 0x403B, to keep the run gapless; reusing a
      // value would make two names share one number.
      addConstant("EmfPlusHeader", 0x4001L);
      addConstant("EmfPlusEndOfFile", 0x4002L);
      addConstant("EmfPlusComment", 0x4003L);
      addConstant("EmfPlusGetDC", 0x4004L);
      addConstant("EmfPlusMultiFormatStart", 0x4005L);
      addConstant("EmfPlusMultiFormatSection", 0x4006L);
      addConstant("EmfPlusMultiFormatEnd", 0x4007L);
      addConstant("EmfPlusObject", 0x4008L);
      addConstant("EmfPlusClear", 0x4009L);
      // Shape fill and draw records occupy 0x400A to 0x4019, followed by image and string drawing
      // at 0x401A to 0x401C.
      addConstant("EmfPlusFillRects", 0x400AL);
      addConstant("EmfPlusDrawRects", 0x400BL);
      addConstant("EmfPlusFillPolygon", 0x400CL);
      addConstant("EmfPlusDrawLines", 0x400DL);
      addConstant("EmfPlusFillEllipse", 0x400EL);
      addConstant("EmfPlusDrawEllipse", 0x400FL);
      addConstant("EmfPlusFillPie", 0x4010L);
      addConstant("EmfPlusDrawPie", 0x4011L);
      addConstant("EmfPlusDrawArc", 0x4012L);
      addConstant("EmfPlusFillRegion", 0x4013L);
      addConstant("EmfPlusFillPath", 0x4014L);
      addConstant("EmfPlusDrawPath", 0x4015L);
      addConstant("EmfPlusFillClosedCurve", 0x4016L);
      addConstant("EmfPlusDrawClosedCurve", 0x4017L);
      addConstant("EmfPlusDrawCurve", 0x4018L);
      addConstant("EmfPlusDrawBeziers", 0x4019L);
      addConstant("EmfPlusDrawImage", 0x401AL);
      addConstant("EmfPlusDrawImagePoints", 0x401BL);
      addConstant("EmfPlusDrawString", 0x401CL);
      addConstant("EmfPlusSetRenderingOrigin", 0x401DL);
      addConstant("EmfPlusSetAntiAliasMode", 0x401EL);
      addConstant("EmfPlusSetTextRenderingHint", 0x401FL);
      addConstant("EmfPlusSetTextContrast", 0x4020L);
      addConstant("EmfPlusSetInterpolationMode", 0x4021L);
      addConstant("EmfPlusSetPixelOffsetMode", 0x4022L);
      addConstant("EmfPlusSetCompositingMode", 0x4023L);
      addConstant("EmfPlusSetCompositingQuality", 0x4024L);
      addConstant("EmfPlusSave", 0x4025L);
      addConstant("EmfPlusRestore", 0x4026L);
      addConstant("EmfPlusBeginContainer", 0x4027L);
      addConstant("EmfPlusBeginContainerNoParams", 0x4028L);
      addConstant("EmfPlusEndContainer", 0x4029L);
      // The world and page transform records form the block 0x402A to 0x4030, and the clip records
      // the block 0x4031 to 0x4035.
      addConstant("EmfPlusSetWorldTransform", 0x402AL);
      addConstant("EmfPlusResetWorldTransform", 0x402BL);
      addConstant("EmfPlusMultiplyWorldTransform", 0x402CL);
      addConstant("EmfPlusTranslateWorldTransform", 0x402DL);
      addConstant("EmfPlusScaleWorldTransform", 0x402EL);
      addConstant("EmfPlusRotateWorldTransform", 0x402FL);
      addConstant("EmfPlusSetPageTransform", 0x4030L);
      addConstant("EmfPlusResetClip", 0x4031L);
      addConstant("EmfPlusSetClipRect", 0x4032L);
      addConstant("EmfPlusSetClipPath", 0x4033L);
      addConstant("EmfPlusSetClipRegion", 0x4034L);
      addConstant("EmfPlusOffsetClip", 0x4035L);
      addConstant("EmfPlusDrawDriverString", 0x4036L);
      addConstant("EmfPlusStrokeFillPath", 0x4037L);
      addConstant("EmfPlusSerializableObject", 0x4038L);
      addConstant("EmfPlusSetTSGraphics", 0x4039L);
      addConstant("EmfPlusSetTSClip", 0x403AL);
    }});
  }
}
