/*
 * Moves shape visual properties between the stored ShapeProperties2 form and an element's fill,
 * line, effect, 3-D and extension data. writeShapeProperties copies stored values onto the
 * element. writeShapeFormat does the reverse, passing factories so each stored sub-element is
 * created only when a writer asks for it. shouldWriteShape decides whether there is anything to
 * write.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.CoverPageBackground;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.LineProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.Shape3D;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

class ShapePropertiesSerializer
{
	/**
	 * Copies each stored aspect onto the element; a null properties argument leaves the element
	 * untouched. The element must be a ShapeFormat2 for the final extension step.
	 */
	public static void writeShapeProperties(ElementStyle2 element, ShapeProperties2 properties, SlideRenderContext context)
	{
		if (properties == null)
			return;
		FillWriter.applyFill(element.getFillFormat(), properties.getFill(), context);
		LineStyleMapper.applyLineProperties(element.getLineFormat(), properties.getOutline());
		EffectListWriter.applyEffects(element.getEffectFormat(), properties.getEffects(), context);
		Shape3DApplier.applyShape3DProperties(element.getTextFormat(), properties.getScene3d(), properties.getShape3d(), null);
		((ShapeFormat2) element).getShadowFormat().setExtensionData(properties.getExtensionList());
	}

	public static void writeShapeFormat(ElementStyle2 element, NullaryFunction<ShapeProperties2> visualProperties, SlideExportContext context, Object format, boolean mandatory)
	{
		// Unless mandatory is set, the whole write is skipped when shouldWriteShape finds nothing
		// non-default. In that case visualProperties is never invoked, so no properties element is
		// created.
		if (!mandatory && !shouldWriteShape(element, format))
			return;

		// The supplier is invoked once, and every factory below closes over this single props
		// instance.
		final ShapeProperties2 props = visualProperties.invoke();
		FillWriter.writeFill(element.getFillFormat(), new ElementHolder.Factory()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(props) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddFillProperties(System.String)";
			}

			@Override
			public ElementHolder create(String refId)
			{
				return props.createFill(refId);
			}
		}, context);

		LineStyleMapper.applyLinePropertiesSupplier(element.getLineFormat(), new NullaryFunction()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(props) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddLn()";
			}

			public LineProperties createLine()
			{
				return props.createOutline();
			}

			@Override
			public Object invoke()
			{
				return createLine();
			}
		});

		EffectListWriter.writeEffects(element.getEffectFormat(), new ElementHolder.Factory()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(props) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddEffectProperties(System.String)";
			}

			@Override
			public ElementHolder create(String name)
			{
				return props.createEffects(name);
			}
		}, context);

		Shape3DApplier.applyShape3DDelegates(element.getTextFormat(), new NullaryFunction()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(props) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddScene3d()";
			}

			public CoverPageBackground createScene()
			{
				return props.createScene3d();
			}

			@Override
			public Object invoke()
			{
				return createScene();
			}
		}, new NullaryFunction()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(props) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddSp3d()";
			}

			public Shape3D createShape()
			{
				return props.createShape3d();
			}

			@Override
			public Object invoke()
			{
				return createShape();
			}
		}, null);

		// The extension list is copied from the element's shadow format as-is, which is where
		// writeShapeProperties stores it on reading.
		props.setExtensionList(((ShapeFormat2) element).getShadowFormat().getExtensionData());
	}

	/**
	 * Returns true when the fill type is not -1, the line is not default, effects are present or
	 * 3-D effects exist; a Cell2 format can also force true.
	 */
	static boolean shouldWriteShape(ElementStyle2 element, Object format)
	{
		boolean result = element.getFillFormat().getFillType() != -1 || !element.getLineFormat().isDefault() || !element.getEffectFormat().isEmpty() || Shape3DApplier.hasShape3DEffects(element.getTextFormat(), true);

		if (TypeUtil.isInstance(format, Cell2.class))
		{
			Cell2 cell = TypeUtil.cast(format, Cell2.class);

			// A cell counts when its text frame has at least one paragraph and a frame value that
			// is neither zero nor NaN. For example, a value of 0.5 with one paragraph returns true
			// even with default fill and line.
			if (cell.getFormatField() != null && (cell.getFormatField()).getParagraphs().getCount() != 0 && ((TextFrame) cell.getFormatField()).frameFormat.getValue() != 0.0F && !FloatUtil.isNaN(((TextFrame) cell.getFormatField()).frameFormat.getValue()))
				result = true;
		}

		return result;
	}
}
