/*
 * Converts error-bar limit data between the stored model and the render-side FrameElement, mapping
 * the model's E part to the frame start and its Lim part to the frame end in both directions.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ControlProperties3;
import com.belvovio.viewer.internal.c.a.s.c.elements.ErrorBarLimits;
import com.belvovio.viewer.internal.c.a.s.c.elements.RunPropsHolderElement;

class LimitConverter
{
	public static FrameElement convertFromModel(ErrorBarLimits model, SlideRenderContext slide)
	{
		FrameElement container = new FrameElement(PageConverter.convertPage(model.getE(), slide), PageConverter.convertPage(model.getLim(), slide), false);

		// Control properties are copied into the frame content only when the model has a LimLowPr
		// element.
		if (model.getLimLowPr() != null)
		{
			ContentDefaults.setDefaultContent(container.content, model.getLimLowPr().getCtrlProps(), slide);
		}

		return container;
	}

	public static ErrorBarLimits convertToModel(FrameElement container, SlideExportContext slide)
	{
		ErrorBarLimits target = new ErrorBarLimits();

		PageConverter.readPageInto(target.getE(), container.getStart(), slide);
		PageConverter.readPageInto(target.getLim(), container.getEnd(), slide);

		// LimLowPr is created only when there is content to write. Its control properties are
		// added lazily through the function handed to setLazyContent.
		if (!container.content.isEmpty())
		{
			final ControlProperties3 limLowPr = target.createLimLowPr();
			ContentDefaults.setLazyContent(container.content, new NullaryFunction()
			{
				@Override
				public String getDelegateId()
				{
					// Prefixing the identity hash of limLowPr keeps the delegate id distinct for
					// each created element.
					return System.identityHashCode(limLowPr) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_LimLowPrElementData.AddCtrlPr()";
				}
				public RunPropsHolderElement createCtrlPr()
				{
					return limLowPr.addCtrlProps();
				}
				@Override
				public Object invoke()
				{
					return createCtrlPr();
				}
			}, slide);
		}

		return target;
	}
}
