/*
 * Lays out a single line of text inside a chart text box, taking the font and colour from the
 * owning chart. The font is resolved once and cached, and the size of a sample string is measured
 * lazily on first request. Paragraph alignment is reset to 0 for every paragraph. When the
 * laid-out text is taller than the available height, it is laid out again using text from the text
 * body's provider.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.s.d.arrays2.MathUtils;
import java.util.Iterator;

class TextLineLayout extends TextBoxRenderer
{
	private final String text;
	private FontValue cachedStyle;
	/**
	 * Empty until the first getMeasuredSize call. If the measurement is still empty, the next call
	 * measures again.
	 */
	private SizeF2 measuredSize;
	
	public TextLineLayout(String text)
	{
		measuredSize = new SizeF2();
		this.text = text;
	}

	public final SizeF2 getMeasuredSize()
	{
		if (measuredSize.isEmpty())
		{
			PointF2 sampleSize = measureText("Sample", 10000, 10000).copy();
			measuredSize =  new SizeF2(sampleSize.X, sampleSize.Y);
		}
		return measuredSize;
	}
	
	public final FontValue getCachedStyle()
	{
		return resolveStyle();
	}
	
	@Override
	protected FontValue resolveStyle()
	{
		// Resolved on the first call only. Later changes to the chart's effects list are not
		// picked up.
		if (cachedStyle == null)
		{
			Chart plotArea = (Chart)getOwnerContext().getParentContainer();
			this.cachedStyle = plotArea.resolveFont(getOwnerContext().getEffectsList());
		}
		return cachedStyle;
	}

	@Override
	protected ArgbColor resolveAltStyle()
	{
		Chart plotArea = (Chart) getOwnerContext().getParentContainer();

		// Index 1 is used when the chart style plus one exceeds 40, and 0 otherwise. For example,
		// style 40 gives 1 and style 39 gives 0.
		byte secondaryStyle = (byte) (plotArea.getStyle() + 1 > 40 ? 1 : 0);

		ArgbColor baseFormat = plotArea.resolveFontForIndex(secondaryStyle).duplicate();
		return plotArea.applyFormatting(getOwnerContext().getEffectsList(), baseFormat.duplicate());
	}

	@Override
	protected float getOffset()
	{
		return 0;
	}

	@Override
	protected void alignParagraphs(AutoShape box)
	{
		Chart plotArea = (Chart) getOwnerContext().getParentContainer();
		applyRunProperties(plotArea.getFillFormat3().getEffectsList());

		Iterator iterator = box.getTextBody().getParagraphList().iterateParagraphs();
		try
		{
			while (iterator.hasNext())
			{
				((ParagraphItem)iterator.next()).getParagraphFormat().setAlignment(0);
			}
		}
		finally
		{
			if (TypeUtil.isAssignable(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

	}

	@Override
	protected void applyTransform(FloatSize size)
	{
		PointF2 textSize = layoutText(text, size.getWidth(), size.getHeight(), true).copy();
		// On overflow, the provider's text is laid out and its size is written into textSize, and
		// X is then kept at 0 or above.
		if (textSize.Y > size.getHeight())
		{
			layoutText(textBox.getTextBody().textProvider.getTextValue(size.getWidth(),
					size.getHeight(), false), size.getWidth(), size.getHeight(), true).applySize(textSize);
			textSize.X = MathUtils.maxFloat(0, textSize.X);
		}
		copySizeTo(textSize.copy());
	}

	/**
	 * Assumes the parent is a ChartLayout; the cast throws otherwise.
	 */
	private ShapeBase6 getOwnerContext()
	{
		return ((ChartLayout)getParent()).getSeriesModel();
	}
}
