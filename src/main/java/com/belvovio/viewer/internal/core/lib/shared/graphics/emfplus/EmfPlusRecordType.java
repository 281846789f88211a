package com.belvovio.viewer.internal.core.lib.shared.graphics.emfplus;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * The Enum EmfPlusRecordType.
 */
public final class EmfPlusRecordType extends EnumHelper
{
	
	/**
	 * Instantiates a new emf plus record type.
	 */
	private EmfPlusRecordType()
	{
	}

	/**
	 * Registration runs once, when the class is first loaded.
	 */
	static
	{
		// Codes are passed as long but the enum is backed by Short; the largest, 0x403a (16442),
		// is still below Short.MAX_VALUE. The codes run without gaps from 0x4001 to 0x403a, 58
		// values in all. Every code has bit 0x4000 set, so the low byte alone tells them apart; a
		// new entry needs a code not already used here.
		EnumHelper.register(new EnumHelper.SimpleEnumInfo(EmfPlusRecordType.class, Short.class)
		{
			{
				/**
				 * Specifies a header record.
				 */
				addValue("EmfPlusHeader", 0x4001L);
				/**
				 * Specifies an end-of-file record.
				 */
				addValue("EmfPlusEndOfFile", 0x4002L);
				/**
				 * Specifies a structured comment record for application-defined data.
				 */
				addValue("EmfPlusComment", 0x4003L);
				/**
				 * Specifies a get device context (DC) record.
				 */
				addValue("EmfPlusGetDC", 0x4004L);
				/**
				 * Specifies the beginning of a multiformat section.
				 */
				addValue("EmfPlusMultiFormatStart", 0x4005L);
				/**
				 * Specifies the intermediate section of a multiformat.
				 */
				addValue("EmfPlusMultiFormatSection", 0x4006L);
				/**
				 * Specifies the end of a multiformat section.
				 */
				addValue("EmfPlusMultiFormatEnd", 0x4007L);
				/**
				 * Stores an object in the graphics cache.
				 */
				addValue("EmfPlusObject", 0x4008L);
				/**
				 * Specifies a Clear operation for the current graphics state.
				 */
				addValue("EmfPlusClear", 0x4009L);
				/**
				 * Specifies a FillRectangle operation for the current graphics state.
				 */
				addValue("EmfPlusFillRects", 0x400aL);
				/**
				 * Specifies a DrawRectangles operation for the current graphics state.
				 */
				addValue("EmfPlusDrawRects", 0x400bL);
				/**
				 * Specifies a FillPolygon operation for the current graphics state.
				 */
				addValue("EmfPlusFillPolygon", 0x400cL);
				/**
				 * Specifies a DrawLines operation for the current graphics state.
				 */
				addValue("EmfPlusDrawLines", 0x400dL);
				/**
				 * Specifies a FillEllipse operation for the current graphics state.
				 */
				addValue("EmfPlusFillEllipse", 0x400eL);
				/**
				 * Specifies a DrawEllipse operation for the current graphics state.
				 */
				addValue("EmfPlusDrawEllipse", 0x400fL);
				/**
				 * Specifies a FillPie operation for the current graphics state.
				 */
				addValue("EmfPlusFillPie", 0x4010L);
				/**
				 * Specifies a DrawPie operation for the current graphics state.
				 */
				addValue("EmfPlusDrawPie", 0x4011L);
				/**
				 * Specifies a DrawArc operation for the current graphics state.
				 */
				addValue("EmfPlusDrawArc", 0x4012L);
				/**
				 * Specifies a FillRegion operation for the current graphics state.
				 */
				addValue("EmfPlusFillRegion", 0x4013L);
				/**
				 * Specifies a FillPath operation for the current graphics state.
				 */
				addValue("EmfPlusFillPath", 0x4014L);
				/**
				 * Specifies a DrawPath operation for the current graphics state.
				 */
				addValue("EmfPlusDrawPath", 0x4015L);
				/**
				 * Specifies a FillClosedCurve operation for the current graphics state.
				 */
				addValue("EmfPlusFillClosedCurve", 0x4016L);
				/**
				 * Specifies a DrawClosedCurve operation for the current graphics state.
				 */
				addValue("EmfPlusDrawClosedCurve", 0x4017L);
				/**
				 * Specifies a DrawCurve operation for the current graphics state.
				 */
				addValue("EmfPlusDrawCurve", 0x4018L);
				/**
				 * Specifies a DrawBeziers operation for the current graphics state.
				 */
				addValue("EmfPlusDrawBeziers", 0x4019L);
				/**
				 * Specifies a DrawImage operation for the current graphics state.
				 */
				addValue("EmfPlusDrawImage", 0x401aL);
				/**
				 * Specifies a DrawImagePoints operation for the current graphics state.
				 */
				addValue("EmfPlusDrawImagePoints", 0x401bL);
				/**
				 * Specifies a DrawString operation for the current graphics state.
				 */
				addValue("EmfPlusDrawString", 0x401cL);
				/**
				 * Specifies a SetRenderingOrigin operation for the current graphics state.
				 */
				addValue("EmfPlusSetRenderingOrigin", 0x401dL);
				/**
				 * Specifies a SetAntiAlias operation for the current graphics state.
				 */
				addValue("EmfPlusSetAntiAliasMode", 0x401eL);
				/**
				 * Specifies a SetTextRenderingHint operation for the current graphics state.
				 */
				addValue("EmfPlusSetTextRenderingHint", 0x401fL);
				/**
				 * Specifies a SetTextContrast operation for the current graphics state.
				 */
				addValue("EmfPlusSetTextContrast", 0x4020L);
				/**
				 * Specifies a SetInterpolationMode operation for the current graphics state.
				 */
				addValue("EmfPlusSetInterpolationMode", 0x4021L);
				/**
				 * Specifies a SetPixelOffsetMode operation for the current graphics state.
				 */
				addValue("EmfPlusSetPixelOffsetMode", 0x4022L);
				/**
				 * Specifies a SetCompositingMode operation for the current graphics state.
				 */
				addValue("EmfPlusSetCompositingMode", 0x4023L);
				/**
				 * Specifies a SetCompositingQuality operation for the current graphics state.
				 */
				addValue("EmfPlusSetCompositingQuality", 0x4024L);
				/**
				 * Specifies a Save operation for the current graphics state.
				 */
				addValue("EmfPlusSave", 0x4025L);
				/**
				 * Specifies a Restore operation for the current graphics state.
				 */
				addValue("EmfPlusRestore", 0x4026L);
				/**
				 * Specifies a BeginContainer operation for the current graphics state.
				 */
				addValue("EmfPlusBeginContainer", 0x4027L);
				/**
				 * Specifies a BeginContainerNoParams operation for the current graphics state.
				 */
				addValue("EmfPlusBeginContainerNoParams", 0x4028L);
				/**
				 * Specifies an EndContainer operation for the current graphics state.
				 */
				addValue("EmfPlusEndContainer", 0x4029L);
				/**
				 * Specifies a SetWorldTransform operation for the current graphics state.
				 */
				addValue("EmfPlusSetWorldTransform", 0x402aL);
				/**
				 * Specifies a ResetWorldTransform operation for the current graphics state.
				 */
				addValue("EmfPlusResetWorldTransform", 0x402bL);
				/**
				 * Specifies a MultiplyWorldTransform operation for the current graphics state.
				 */
				addValue("EmfPlusMultiplyWorldTransform", 0x402cL);
				/**
				 * Specifies a TranslateWorldTransform operation for the current graphics state.
				 */
				addValue("EmfPlusTranslateWorldTransform", 0x402dL);
				/**
				 * Specifies a ScaleWorldTransform operation for the current graphics state.
				 */
				addValue("EmfPlusScaleWorldTransform", 0x402eL);
				/**
				 * Specifies a RotateWorldTransform operation for the current graphics state.
				 */
				addValue("EmfPlusRotateWorldTransform", 0x402fL);
				/**
				 * Specifies a SetPageTransform operation for the current graphics state.
				 */
				addValue("EmfPlusSetPageTransform", 0x4030L);
				/**
				 * Specifies a ResetClip operation for the current graphics state.
				 */
				addValue("EmfPlusResetClip", 0x4031L);
				/**
				 * Specifies a SetClipRect operation for the current graphics state.
				 */
				addValue("EmfPlusSetClipRect", 0x4032L);
				/**
				 * Specifies a SetClipPath operation for the current graphics state.
				 */
				addValue("EmfPlusSetClipPath", 0x4033L);
				/**
				 * Specifies a SetClipRegion operation for the current graphics state.
				 */
				addValue("EmfPlusSetClipRegion", 0x4034L);
				/**
				 * Specifies an OffsetClip operation for the current graphics state.
				 */
				addValue("EmfPlusOffsetClip", 0x4035L);
				/**
				 * Specifies a DrawDriverString operation for the current graphics state.
				 */
				addValue("EmfPlusDrawDriverString", 0x4036L);
				// Stroke-and-fill of a path and a serializable object record; these two codes keep
				// the sequence unbroken between DrawDriverString and SetTSGraphics.
				addValue("EmfPlusStrokeFillPath", 0x4037L);
				addValue("EmfPlusSerializableObject", 0x4038L);
				/**
				 * Specifies a SetTSGraphics operation for the current graphics state
				 */
				addValue("EmfPlusSetTSGraphics", 0x4039L);
				/**
				 * Specifies a SetTSClip operation for the current graphics state
				 */
				addValue("EmfPlusSetTSClip", 0x403aL);
			}
		});
	}
}
