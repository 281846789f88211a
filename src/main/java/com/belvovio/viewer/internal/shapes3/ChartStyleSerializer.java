/*
 * Loads a chart style sheet from XML into a layout context, pushes each of its style entries onto
 * a matching target, and writes the sheet back out. readChartStyle scans the reader; for each
 * chartStyle element it stores a new StyleSheet in the context and then calls applyChartStyle,
 * which reads that sheet back from the context. applyChartStyle hands thirty entries to
 * applyStyleElement. That method copies text, body and shape properties when present, applies the
 * line, fill and effect references, and applies the font reference only when it has a colour.
 * parseStyleIndex turns a reference's style index into an int, and writeChartStyle serialises
 * whatever sheet the context holds.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorModifierList;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeStyle;
import com.belvovio.viewer.internal.shapes3.core.elements.StyleSheet;
import com.belvovio.viewer.internal.arrays2.IntUtils;

class ChartStyleSerializer extends ChartXmlElementBase
{
	final void readChartStyle(LayoutContext context)
	{
		beginRead();

		// Reads to the end of the input. Each chartStyle element replaces the context's sheet and
		// is applied in turn, so values set through setters end with the last sheet, while the
		// queues get entries from every sheet.
		while (getXmlReader().read())
		{
			if (getXmlReader().getNodeType() != 1)
			{
				continue;
			}

			if ("chartStyle".equals(getXmlReader().getLocalName()))
			{
				// The sheet must be stored before the next call, because applyChartStyle takes it
				// from the context rather than as an argument.
				context.setStyleSheet(new StyleSheet(getXmlReader()));
				applyChartStyle(context, getSlideRenderContext());
			}
		}

		// Runs once after the loop, even when no chartStyle element was found.
		markDirty();
	}

	/**
	 * Needs a non-null sheet and all thirty entries non-null, because applyStyleElement
	 * dereferences each one without a check. Cell 1 is styled first, then the ruler, then cells 2
	 * to 29.
	 */
	static void applyChartStyle(LayoutContext context, SlideRenderContext renderContext)
	{
		applyStyleElement(context.getCell1(), context.getStyleSheet().getCellStyle1(), renderContext);
		applyStyleElement(context.getRuler(), context.getStyleSheet().getRulerStyle(), renderContext);
		applyStyleElement(context.getCell2(), context.getStyleSheet().getCellStyle2(), renderContext);
		applyStyleElement(context.getCell3(), context.getStyleSheet().getCellStyle3(), renderContext);
		applyStyleElement(context.getCell4(), context.getStyleSheet().getCellStyle4(), renderContext);
		applyStyleElement(context.getCell5(), context.getStyleSheet().getCellStyle5(), renderContext);
		applyStyleElement(context.getCell6(), context.getStyleSheet().getCellStyle6(), renderContext);
		applyStyleElement(context.getCell7(), context.getStyleSheet().getCellStyle7(), renderContext);
		applyStyleElement(context.getCell8(), context.getStyleSheet().getCellStyle8(), renderContext);
		applyStyleElement(context.getCell9(), context.getStyleSheet().getCellStyle9(), renderContext);
		applyStyleElement(context.getCell10(), context.getStyleSheet().getCellStyle10(), renderContext);
		applyStyleElement(context.getCell11(), context.getStyleSheet().getCellStyle11(), renderContext);
		applyStyleElement(context.getCell12(), context.getStyleSheet().getCellStyle12(), renderContext);
		applyStyleElement(context.getCell13(), context.getStyleSheet().getCellStyle13(), renderContext);
		applyStyleElement(context.getCell14(), context.getStyleSheet().getCellStyle14(), renderContext);
		applyStyleElement(context.getCell15(), context.getStyleSheet().getCellStyle15(), renderContext);
		applyStyleElement(context.getCell16(), context.getStyleSheet().getCellStyle16(), renderContext);
		applyStyleElement(context.getCell17(), context.getStyleSheet().getCellStyle17(), renderContext);
		applyStyleElement(context.getCell18(), context.getStyleSheet().getCellStyle18(), renderContext);
		applyStyleElement(context.getCell19(), context.getStyleSheet().getCellStyle19(), renderContext);
		applyStyleElement(context.getCell20(), context.getStyleSheet().getCellStyle20(), renderContext);
		applyStyleElement(context.getCell21(), context.getStyleSheet().getCellStyle21(), renderContext);
		applyStyleElement(context.getCell22(), context.getStyleSheet().getCellStyle22(), renderContext);
		applyStyleElement(context.getCell23(), context.getStyleSheet().getCellStyle23(), renderContext);
		applyStyleElement(context.getCell24(), context.getStyleSheet().getCellStyle24(), renderContext);
		applyStyleElement(context.getCell25(), context.getStyleSheet().getCellStyle25(), renderContext);
		applyStyleElement(context.getCell26(), context.getStyleSheet().getCellStyle26(), renderContext);
		applyStyleElement(context.getCell27(), context.getStyleSheet().getCellStyle27(), renderContext);
		applyStyleElement(context.getCell28(), context.getStyleSheet().getCellStyle28(), renderContext);
		applyStyleElement(context.getCell29(), context.getStyleSheet().getCellStyle29(), renderContext);
	}

	/**
	 * The line, fill, effect and font references are read without a null check, so each element
	 * must carry all four. The three optional property groups are skipped when absent.
	 */
	private static void applyStyleElement(RenderContext4 target, ShapeStyle element, SlideRenderContext renderContext)
	{
		if (element.getTextDefaults() != null)
		{
			TextBodyWriter.write(target.getGeometryTable().getDefaultTextTarget(), element.getTextDefaults(), null);
		}

		if (element.getBodyProperties() != null)
		{
			TextBodyWriter.write(target.getGeometryTable().getBodyTarget(), element.getBodyProperties());
		}

		ShapeProperties2 payload = element.getShapeProperties();
		if (payload != null)
		{
			ShapeWriter.writeShapeProperties(target.getFillRegistry(), payload, renderContext);
		}

		ColorTransforms.applyColorReference(target.getStyleTable().getLineColorSlot(), element.getLineRef().getColorValue());
		// Keeps only the low 16 bits of the numeric value; for example 0x12345 becomes 0x2345,
		// which is 9029.
		target.getStyleTable().setLineWidth((int) (element.getLineRef().getNumericValue() & 0xffffL));
		target.getFillQueue().enqueue(parseStyleIndex(element.getLineRef().getStyleIndex()));

		ColorTransforms.applyColorReference(target.getStyleTable().getFillColorSlot(), element.getFillRef().getColorValue());
		// The cast to short also keeps 16 bits, but signed, so 70000 becomes 4464 and 40000
		// becomes -25536.
		target.getStyleTable().setFillIndex((short) element.getFillRef().getNumericValue());
		target.getLineQueue().enqueue(parseStyleIndex(element.getFillRef().getStyleIndex()));

		ColorTransforms.applyColorReference(target.getStyleTable().getEffectColorSlot(), element.getEffectRef().getColorValue());
		target.getStyleTable().setEffectIndex(element.getEffectRef().getNumericValue());
		target.getTextQueue().enqueue(parseStyleIndex(element.getEffectRef().getStyleIndex()));

		// The run flag is set before the font colour is applied. The font index and its queue
		// entry are written only in this branch.
		if (element.getFontRef().getColorValue() != null)
		{
			target.getGeometryTable().getDefaultTextTarget().getTextStyle().setRunFlag((byte) 1);
			ColorTransforms.applyColorReference(target.getGeometryTable().getDefaultTextTarget().getTextStyle().getFontColorTarget(), element.getFontRef().getColorValue());
			target.getStyleTable().setFontIndex(element.getFontRef().getFontIndex());
			target.getEffectQueue().enqueue(parseStyleIndex(element.getFontRef().getFontStyleValue()));
		}
	}

	/**
	 * Maps a style index value to an int: -2 when there is none, -1 for "auto" or for text that
	 * does not parse, otherwise the parsed number; for example "3" gives 3 and "x" gives -1.
	 */
	private static int parseStyleIndex(ColorModifierList color)
	{
		// No value at all.
		if (color == null)
		{
			return -2;
		}

		if ("auto".equals(color.getValue()))
		{
			return -1;
		}

		int[] parsed = { 0 };
		boolean ok = IntUtils.tryParseDefault(color.getValue(), parsed);
		// The parsed slot is read before ok is checked, but its value is returned only when
		// parsing succeeded.
		int styleIndex = parsed[0];

		if (ok)
		{
			return styleIndex;
		}

		return -1;
	}

	final void writeChartStyle(LayoutContext context)
	{
		// beginWrite and endWrite bracket the output even when the context has no sheet; in that
		// case nothing is written between them.
		beginWrite();

		StyleSheet cs = context.getStyleSheet();
		if (cs != null)
		{
			cs.writeTo(null, getXmlWriter(), "chartStyle");
		}

		endWrite();
	}

	public ChartStyleSerializer(RelationshipOwnerPart part, SlideRenderContext context)
	{
		super(part, context);
	}

	public ChartStyleSerializer(RelationshipOwnerPart part, SlideExportContext context)
	{
		super(part, context);
	}
}
