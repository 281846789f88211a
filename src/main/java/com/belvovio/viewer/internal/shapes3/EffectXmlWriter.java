/*
 * Converts a shape's effect style between an element tree and a ChartFormatBase. writeEffect reads
 * an ElementHolder named "effect" or "effectRef" and records which one it saw in the format's
 * flags (1 or 2). writeEffectRef reads those flags back and rebuilds the matching element through
 * a factory. The flags and the offset are the state the two methods share. An inline effect list
 * goes to the format's line format, while a reference puts its colour in the fill format and its
 * index in the offset.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice9;
import com.belvovio.viewer.internal.c.a.s.c.elements.EffectProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

class EffectXmlWriter
{
	/**
	 * Index 0 is "effect" and index 1 is "effectRef"; the cases in writeEffect rely on this order.
	 */
	private final static StringIndexMap effectChoiceNames = new StringIndexMap("effect", "effectRef");

	public static void writeEffect(final ChartFormatBase format, ElementHolder value, final SlideRenderContext context)
	{
		if (value == null)
		{
			return;
		}

		// Both fields are reset first, so a reused format keeps no stale flag or index, and an
		// inline effect leaves the offset at 0.
		format.setOffset(0);
		format.setFlags((byte)0);
		switch (effectChoiceNames.indexOf(value.getName()))
		{
			case 0: // effect
				EffectProperties effectProps = (EffectProperties)value.getElement();
				format.setFlags((byte)1);
				EffectListWriter.applyEffectsFromSource(new EffectListWriter.EffectSource()
				{
					@Override
					public Effects getEffectTarget()
					{
						return format.getLineFormat();
					}
				}, effectProps.getEffect(), context);
				break;
			case 1: // effectRef
				ColorChoice9 colorChoice = (ColorChoice9)value.getElement();
				format.setFlags((byte)2);
				ColorTransforms.applyColorElement(format.getFillFormat(), colorChoice.getColorChoice());
				format.setOffset(colorChoice.getIdx());
				break;
			default:
				// Reached for any name that is neither map entry; flags and offset are already
				// zero at that point.
				throw new InvalidStateException(StringUtil.concat("Unknown element \"", value.getName(), "\""));
		}
	}

	public static void writeEffectRef(final ChartFormatBase format, ElementHolder.Factory factory, final SlideExportContext context)
	{
		switch (format.getFlags())
		{
			case 1: // effect
				// The anonymous factory sends every child the line format asks for to
				// effectProps.createEffect, so the written effects nest under this "effect"
				// element.
				final EffectProperties effectProps = (EffectProperties)factory.create("effect").getElement();
				EffectListWriter.applyEffectsFromElement(format.getLineFormat(), new ElementHolder.Factory()
				{
					@Override
					public String getDelegateId()
					{
						// The id joins this element instance's identity hash with a fixed suffix.
						return System.identityHashCode(effectProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_EffectPropertiesElementData.AddEffectProperties(System.String)";
					}

					@Override
					public ElementHolder create(String name)
					{
						return effectProps.createEffect(name);
					}
				}, context);
				break;
			case 2: // effectRef
				final ColorChoice9 colorRef = (ColorChoice9)factory.create("effectRef").getElement();
				ColorTransforms.applyColorFactory(format.getFillFormat(), new ElementHolder.Factory()
				{
					@Override
					public String getDelegateId()
					{
						return System.identityHashCode(colorRef) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StyleMatrixReferenceElementData.AddColor(System.String)";
					}

					@Override
					public ElementHolder create(String name)
					{
						return colorRef.createColor(name);
					}
				});
				// Restores the index that writeEffect saved in the offset: an effectRef read with
				// idx 3 is written back with idx 3.
				colorRef.setIdx(format.getOffset());
				break;
		}
	}

}
