/*
 * Animates the text color of an inclusive range of paragraphs in a shape's text frame, moving each
 * run from its own starting solid fill color toward the transition's target fillColor. The
 * constructor checks the indices and throws FontFormatException2 unless the first animated
 * property value is "style.color". The first setLineWidth call takes a snapshot of every run's
 * color in paragraph and run order and sets each run's fill type to 1. Every call then walks the
 * runs in that same order and writes back the interpolated color. flush is the same as progress 1.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.engine.formats.slides.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.engine.formats.slides.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import java.util.Iterator;

/**
 * Класс для анимации изменения цвета параграфов.
 */
final class ParagraphColorEffect extends ColorTransition2 implements ILineWidthSink
{
	/**
	 * Shape whose text frame paragraphs are recolored; it also supplies the slide passed to the
	 * base class.
	 */
	private final LevelOwner source;
	/**
	 * First and last paragraph of the range, both inclusive; when endParagraph is below
	 * startParagraph both loops run zero times and nothing changes.
	 */
	private final int startParagraph;
	private final int endParagraph;
	/**
	 * Original run colors in traversal order, filled once and read by position on every later
	 * call.
	 */
	private final ItemList<ArgbColor> colors = new ItemList<ArgbColor>();
	/**
	 * Starts true and is set to false on the first setLineWidth call; nothing shown sets it back,
	 * so the snapshot is taken only once.
	 */
	private boolean needsRebuild = true;

	/**
	 * Инициализировать класс для анимации изменения цвета параграфов.
	 * 
	 * @param startParIndex
	 *            Начальный индекс параграфа.
	 * @param endParIndex
	 *            Конечный индекс параграфа.
	 * @param source
	 *            Исходный элемент анимации.
	 * @param colors
	 *            Цвет для анимации.
	 */
	public ParagraphColorEffect(int startParIndex, int endParIndex, LevelOwner source,
			ColorTransformSettings colors)
	{
		super(colors, source.getSlide());
		if (startParIndex < 0)
		{
			throw new ArgumentOutOfRangeException2("startParIndex");
		}

		if (endParIndex < 0)
		{
			throw new ArgumentOutOfRangeException2("endParIndex");
		}

		this.source = source;
		this.startParagraph = startParIndex;
		this.endParagraph = endParIndex;

		// Only the first property is inspected. A matching value returns normally; any other value
		// falls through to the throw below.
		if ("style.color".equals(colors.getProperties().get_Item(0).getValue()))
		{

			return;
		}

		throw new FontFormatException2();
	}

	/**
	 * Применить прогресс анимации к цвету текста параграфов.
	 * 
	 * @param progress
	 *            Прогресс анимации.
	 */
	@Override
	public final void setLineWidth(float progress)
	{
		ParagraphCollection paragraphs = this.source.getTextFrame().getParagraphs();

		// The snapshot is taken lazily so it records the colors present when the animation first
		// runs, not when it was built.
		if (this.needsRebuild)
		{
			this.needsRebuild = false;
			this.colors.clear();

			for (int i = this.startParagraph; i <= this.endParagraph; i++)
			{
				Iterator runIterator = paragraphs.get(i).getRun().iterator();
				try
				{
					while (runIterator.hasNext())
					{
						ShapeText textItem = (ShapeText) runIterator.next();
						ArgbColor value = ((ColorFormat) textItem.getFormat().getFillFormat().getSolidFillColor())
								.getColorValue().duplicate();
						this.colors.addItem(value.duplicate());
						// The color is read before the fill type is changed, so the snapshot holds
						// the pre-animation value.
						textItem.getFormat().getFillFormat().setFillType((byte) 1);
					}
				}
				finally
				{
					// The iterator is disposed only when it implements Disposable.
					if (TypeUtil.isAssignable(runIterator, Disposable.class))
					{
						((Disposable) (runIterator)).dispose();
					}
				}
			}
		}

		// One counter runs across all paragraphs, so the n-th run visited here gets the n-th color
		// saved by the snapshot loop.
		int index = 0;

		for (int i = this.startParagraph; i <= this.endParagraph; i++)
		{
			Iterator runIterator = paragraphs.get(i).getRun().iterator();
			try
			{
				while (runIterator.hasNext())
				{
					ShapeText textItem = (ShapeText) runIterator.next();
					// Runs beyond the number of saved colors are left as they are; for example,
					// with 3 saved colors and 4 runs now present, the fourth run is skipped.
					if (index < this.colors.size())
					{
						// The saved color, the target fillColor and the progress go to
						// interpolateColor, and the result replaces the run's solid fill color.
						ArgbColor color = interpolateColor(this.colors.get_Item(index).duplicate(),
								this.fillColor.duplicate(), progress).duplicate();
						((ColorFormat) textItem.getFormat().getFillFormat().getSolidFillColor())
								.setColorValue(color.duplicate());
						index++;
					}
				}
			}
			finally
			{
				if (TypeUtil.isAssignable(runIterator, Disposable.class))
				{
					((Disposable) (runIterator)).dispose();
				}
			}
		}
	}

	/**
	 * Применить конечное состояние анимации.
	 */
	@Override
	public final void flush()
	{
		// Progress 1 puts the runs in their end state.
		setLineWidth(1);
	}

	/**
	 * Проверить, нужно ли цвет изменять только для параграфов.
	 * 
	 * @param colors
	 *            Цвета для изменения.
	 * @return boolean Статус проверки.
	 */
	public static boolean isColorOnly(ColorTransformSettings colors)
	{
		// Requires exactly one property whose value is "style.color"; an empty list or a list of
		// two properties returns false.
		if (colors.getProperties().size() == 1)
		{
			return "style.color".equals(colors.getProperties().get_Item(0).getValue());
		}

		return false;
	}
}
