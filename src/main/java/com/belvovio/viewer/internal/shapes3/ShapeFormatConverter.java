/*
 * Converts between a radical element and a MathFraction model in both directions. The radical's
 * base maps to the first operand and its degree to the second, and each operand is converted
 * through PageConverter.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramControls;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathRadical;
import com.belvovio.viewer.internal.c.a.s.c.elements.RunPropsHolderElement;

class ShapeFormatConverter {

	public static MathFraction toModel( MathRadical radical, SlideRenderContext context )
	{
		MathFraction fraction = new MathFraction(
				PageConverter.convertPage( radical.getBase(), context ),
				PageConverter.convertPage( radical.getDegree(), context ) );

		// Without radical properties, the flag and the layout info keep whatever the MathFraction
		// constructor set. With them, the degree-hide value becomes the flag.
		if ( radical.getRadicalProperties() != null )
		{
			fraction.setFlagged( VisibilityHelper.isOn(
					radical.getRadicalProperties().getDegHide() ) );
			ContentDefaults.setDefaultContent( fraction.layoutInfo,
					radical.getRadicalProperties().getControlProperties(), context );
		}

		return fraction;
	}

	public static MathRadical toSource( MathFraction fraction,
			SlideExportContext context )
	{
		MathRadical radical = new MathRadical();
		// Properties are built only when the model is not eligible, so an eligible fraction yields
		// a radical with no properties element and its flag is not written.
		if ( !fraction.isEligible() )
		{
			final DiagramControls radicalProperties = new DiagramControls();
			radicalProperties.setDegHide(
					VisibilityHelper.createFlag( fraction.isFlagged() ) );

			ContentDefaults.setLazyContent( fraction.layoutInfo,
					new NullaryFunction<RunPropsHolderElement>() {
						@Override
						public RunPropsHolderElement invoke()
						{
							return createControlProperties();
						}

						public RunPropsHolderElement createControlProperties() {
							return radicalProperties.addControlProperties();
						}

						@Override
						public java.lang.String getDelegateId() {
							// The id joins the identity hash of this properties object with a
							// fixed text, which ties the factory to one properties instance.
							return System.identityHashCode(radicalProperties)
									+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_RadPrElementData.AddCtrlPr()";
						}
					}, context );

			radical.setRadicalProperties( radicalProperties );
		}

		// A null operand leaves the matching radical child as the new radical created it.
		if ( fraction.getFirstOperand() != null )
		{
			PageConverter.readPageInto( radical.getBase(),
					fraction.getFirstOperand(), context );
		}
		if ( fraction.getSecondOperand() != null )
		{
			PageConverter.readPageInto( radical.getDegree(),
					fraction.getSecondOperand(), context );
		}

		return radical;
	}
}
