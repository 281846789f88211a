/*
 * Converts accent math elements between their stored form (AccessoryContainer) and the
 * CombiningDiacritic model object, in both directions. Reading converts the effect list into the
 * wrapped node, then copies the accent character and control properties. Writing rebuilds the
 * properties element and writes the node back into the effect list.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.AccessoryContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.CharValueElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathCharacter;
import com.belvovio.viewer.internal.c.a.s.c.elements.RunPropsHolderElement;
import com.belvovio.viewer.internal.shapes3.errors.ArgumentNullException3;

class AccElementConverter
{
	public static CombiningDiacritic createDomObject(AccessoryContainer accData, SlideRenderContext context)
	{
		if (accData == null)
			throw new ArgumentNullException3("accElementData");
		// The base content is converted first because the CombiningDiacritic constructor needs the
		// node. A missing accPr leaves the mark and control properties at their defaults.
		ShapeNode5 node = PageConverter.convertPage(accData.getEffectList(), context);
		CombiningDiacritic domObject = new CombiningDiacritic(node);
		if (accData.getAccPr() != null)
		{
			if (accData.getAccPr().getChr() != null)
				domObject.setMark(accData.getAccPr().getChr().getValue());
			ContentDefaults.setDefaultContent(domObject.properties, accData.getAccPr().getControlProps(), context);
		}

		return domObject;
	}

	public static void writeAccData(final CombiningDiacritic domObject, AccessoryContainer accData, SlideExportContext context)
	{
		if (domObject == null)
			throw new ArgumentNullException3("domObject");
		if (accData == null)
			throw new ArgumentNullException3("accElementData");
		// A fresh properties element is built and a chr child is set each time, even when the mark
		// is null. Once assigned below, it replaces whatever accPr the container held.
		final MathCharacter accPr = new MathCharacter();
		CharValueElement chr = new CharValueElement();
		chr.setValue(domObject.getMark());
		accPr.setChr(chr);
		// A factory is passed instead of a ready element, so control properties are added to accPr
		// only when setLazyContent calls invoke.
		ContentDefaults.setLazyContent(domObject.properties, (new NullaryFunction()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(accPr) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_AccPrElementData.AddCtrlPr()";
			}

			public RunPropsHolderElement createControlProps()
			{
				return accPr.addControlProps();
			}

			@Override
			public Object invoke()
			{
				return createControlProps();
			}
		}), context);
		accData.setAccPr(accPr);
		PageConverter.readPageInto(accData.getEffectList(), domObject.getElement(), context);
	}
}
