/*
 * Writes one paragraph layout object (Stroke2) into the page output. When the source has table
 * data, it may first widen the paragraph so it reads as justified. It then rewrites tabs as spaces
 * using the paragraph's tab-stop points, visits each run through the context, and appends a
 * paragraph break. Last, it adds a table of paragraph property records, with values scaled by
 * AngleMath.convert, to the page's text writer. The point list is used up along the way: each
 * replaced tab and each emitted tab stop removes its point.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout14;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.ListProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.TabOperand;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.visitor.Visitable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.EntryTable;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.OperandRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.Sprm;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.pdf.layout.Destination2;
import com.belvovio.viewer.internal.pdf.layout.LineList;
import com.belvovio.viewer.internal.pdf.layout.Stroke2;
import com.belvovio.viewer.internal.pdf.layout.TextLine;

import java.util.List;

/// Renderer for the Stroke2 paragraph class.
public class ParagraphRenderer
{
	/**
	 * Treats the paragraph as justified only when every line break looks width-driven, and in that
	 * case stores the gap between lineSpacing and the widest line as the paragraph width.
	 * Paragraphs with fewer than two lines are left unchanged.
	 */
	private void justifyLine(Stroke2 line, float lineSpacing)
	{
		List< LineList > lines = line.getLines();
		if (lines.size() < 2)
		{
			return;
		}

		float maxWidth = 0;
		for (int i=0; i<lines.size(); ++i)
		{
			// The widest line is measured as its width plus its last line's width.
			maxWidth = MathHelper.max(maxWidth, lines.get(i).measureWidth() + lines.get(i).measureLastLine());
		}

		for (int i=0; i<lines.size(); ++i)
		{
			TextLine firstRun = lines.get(i).getLines().get(0);
			
			// A later line that starts with a run ending in a space wider than one space glyph
			// means the break was not forced by width, so nothing is set.
			if (i > 0 && StringHelper.endsWith(firstRun.getText(), " ")) {
				if (firstRun.getWidth() > firstRun.getRectangle().getFont().measureChar(' ', firstRun.getRectangle().getLength()))
				{
					return;
				}
			}

			// If the next line's first word would still have fit within the widest line, the break
			// was deliberate, so the paragraph is not treated as justified.
			if (i < lines.size() - 1 && lines.get(i).measureWidth() + lines.get(i).measureLastLine() + lines.get(i + 1).measureFirstWord() < maxWidth)
			{
				return;
			}
		}

		// For example, with a widest line of 400 and a lineSpacing of 450, the width becomes 50;
		// if the widest line is 450 or more, the width is not changed.
		if (maxWidth < lineSpacing)
		{
			line.setWidth(lineSpacing - maxWidth);
		}
	}

	/// 
	/// This method is used to render the specific paragraph.
	/// 
	/// 
	/// The paragraph, which is rendered.
	/// 
	/// 
	/// The context, which is needed for rendering and maintain it's state during rendering.
	/// 
	///          
	public void renderParagraph(Stroke2 paragraph, TextRenderContext ctx)
	{
		// Justification is attempted only when the source's table stream holds data.
		if (!ctx.getPage().getSource().getTableStream().isEmpty())
		{
			justifyLine(paragraph, ctx.getLineSpacing());
		}
		if (paragraph.getPoints().size() > 0)
		{
			TextBuilder allText = new TextBuilder();
			for (TextLine run : paragraph.getRuns())
			{
				allText.append(run.getText());
			}

			// The split count minus one is the number of '\r' separators. Tab rewriting is
			// considered when there is at least one of them or more than 64 points.
			if (ArrayUtil.wrap((Object)StringHelper.split(allText.toString(), '\r')).getLength() - 1 > 0 || paragraph.getPoints().size() > 64)
			{
				boolean sameY = true;
				float previousY = 0.0f;
				// Checks whether all points share one Y value; the first point only sets the
				// reference value.
				for (int pointIndex = 0; pointIndex < paragraph.getPoints().size(); pointIndex++)
				{
					Stroke2.Point2 point1 = paragraph.getPoints().get(pointIndex);
					if (pointIndex == 0)
					{
						previousY = point1.getY();
						continue;
					}
					if (!FloatHelper.isEqual(previousY, point1.getY()))
					{
						sameY = false;
						break;
					}
				}
				if (!sameY || paragraph.getPoints().size() > 64)
				{
					// Runs up to and including the first one containing '\r' only add their tab
					// counts to tabIndex, which skips those tab stops. Tabs in later runs are
					// turned into spaces.
					int tabIndex = 0;
					boolean firstMet13 = false;
					for (TextLine run : paragraph.getRuns())
					{
						if (!StringHelper.isNullOrEmpty(run.getText()) && paragraph.getPoints().size() != 0)
						{
							int tabCount = ArrayUtil.wrap((Object)StringHelper.split(run.getText(), '\t')).getLength() - 1;
							if (!firstMet13)
							{
								tabIndex += tabCount;
								firstMet13 = StringHelper.indexOf(run.getText(), '\r') != -1;
							}
							else if (firstMet13)
							{
								// Replace each tab with spaces matching the width of its tab stop
								for (int i = 0; i < tabCount; i++)
								{
									if (tabIndex < paragraph.getPoints().size())
									{
										int tabPos = StringHelper.indexOf(run.getText(), '\t');
										run.setText(StringHelper.removeAt(run.getText(), tabPos, 1));
										// The point's X, rounded, gives the space count, with a
										// minimum of 1; for example, X = 3.6 gives 4 spaces and X
										// = 0.2 gives 1.
										int spaceCount = (int)MathHelper.round(paragraph.getPoints().get(tabIndex).getX());
										if (spaceCount == 0)
										{
											spaceCount = 1;
										}
										TextBuilder spaces = new TextBuilder();
										for (int k = 0; k < spaceCount; k++)
										{
											spaces.append((char)'\u0020');
										}
										run.setText(StringHelper.insertAt(run.getText(), tabPos, spaces.toString()));
										// Removing the used point shifts the next tab stop into
										// tabIndex, which is why tabIndex is never incremented
										// here.
										paragraph.getPoints().remove(tabIndex);
									}
								}
							}
						}
					}
				}
			}
		}
		TextLine textLine;
		DrRectangle lastRectangle = null;
		// Every run is visited in order, and the rectangle of the last TextLine is kept so the
		// paragraph break can reuse its font.
		for (int runIndex = 0; runIndex < paragraph.getRuns().size(); runIndex++)
		{
			Visitable item = paragraph.getRuns().get(runIndex);
			textLine = TypeHelper.<TextLine>as(item, TextLine.class);
			if (textLine != null)
			{
				lastRectangle = textLine.getRectangle();
			}
			item.accept(ctx);
		}
		if (paragraph.visible)
		{
			if (lastRectangle != null)
			{
				textLine = new TextLine();
				textLine.setText(Character.toString(ctx.getLineBreakChar()));

				// The last run's rectangle is reused only when its font maps ' ' to a glyph with
				// code 0. Otherwise the break run is described by the default font name and the
				// rectangle's length.
				if (lastRectangle.getFont().getGlyphMap().getGlyph(' ') != null && lastRectangle.getFont().getGlyphMap().getGlyph(' ').getCode() == 0)
				{
					textLine.setRectangle(lastRectangle);
				}				
				else
				{
					textLine.getBuilder().append(ctx.getFontName());
					textLine.getBuilder().append(lastRectangle.getLength());
				}
				textLine.setColor(Color2.getDefault().getColor());
				textLine.accept(ctx);
			}
			else
			{
				// With no TextLine to copy a font from, the break character goes straight into the
				// page buffer.
				ctx.getPage().getBuffer().append(Character.toString(ctx.getLineBreakChar()));
				ctx.getPage().getTextBuilder().append(ctx.getPage().getBuffer().appendLine());
			}
		}

		EntryTable entries = new EntryTable();
		entries.setCount(0);
		// A zero ascent is written as 0 instead of being converted.
		entries.getEntries().add(OperandRecord.createWithShort(33809, 
					 				(! FloatHelper.isEqual(paragraph.getAscent(), 0.0f)) 
									? (short)AngleMath.convert(paragraph.getAscent())
									: (short)0));
		
		if (paragraph.getRuns().size() > 0)
		{
			// Two extra records are added only when the first run is a Destination2, and they
			// carry its data.
			Destination2 destination = TypeHelper.<Destination2>as(paragraph.getRuns().get(0), Destination2.class);
			if (destination != null)
			{
				entries.getEntries().add(OperandRecord.createWithBytes(9738, new byte[] { 0 }));
				entries.getEntries().add(OperandRecord.createWithBytes(17931, destination.getData()));
			}
		}

		if  (paragraph.getPoints().size() > 0)
		{
			ListProperties listProps = new ListProperties();
			TextBuilder runText = new TextBuilder();
			for (TextLine run : paragraph.getRuns())
			{
				runText.append(run.getText());
			}
			// Counts the tab characters in the whole paragraph text; at most that many points
			// become tab stops.
			int tabStopCount = ArrayUtil.wrap((Object)StringHelper.split(runText.toString(), '\t')).getLength() - 1;
			int added = 0;
			for (Stroke2.Point2 point : paragraph.getPoints())
			{
				// Once the count is reached, the remaining points are skipped, not added.
				if (added == tabStopCount)
				{
					continue;
				}
				// A tab stop at Y = 0 is written as if it were at 1.0.
				listProps.getTabData().getPositions().add((short)AngleMath.convert(FloatHelper.isEqual(point.getY(), 0.0f) ? 1.0 : point.getY()));
				TabOperand operand = new TabOperand();
				operand.setLeader(point.getKind());
				operand.setJustification(point.getWeight());
				listProps.getTabData().getOperands().add(operand);
				added++;
			}

			if (tabStopCount > paragraph.getPoints().size())
			{
				tabStopCount = paragraph.getPoints().size();
			}

			// The count is capped at the number of points first, so clearing the sublist cannot go
			// past the end of the list.
			paragraph.getPoints().subList(0, tabStopCount).clear();

			MemoryStream2 stream = new MemoryStream2();
			listProps.write(new BinaryWriter(stream));
			Sprm tabsRecord = OperandRecord.createWithBytes(50701, stream.toByteArray());
			entries.getEntries().add(tabsRecord);
		}
		entries.getEntries().add(OperandRecord.createWithShort(33885, 
					(! FloatHelper.isEqual(paragraph.getWidth(), 0.0f)) 
						? (short)AngleMath.convert(paragraph.getWidth() - 2f) 
						: (short)0));
		// X and Y values of 1 or less are written as 0.
		entries.getEntries().add(OperandRecord.createWithShort(33886, paragraph.getX() > 1 ? (short)AngleMath.convert(paragraph.getX()) : (short)0));
		entries.getEntries().add(OperandRecord.createWithShort(33888, paragraph.getY() > 1 ? (short)AngleMath.convert(paragraph.getY()) : (short)0));
		entries.getEntries().add(OperandRecord.createWithShort(42003, paragraph.getHeight() > 0 ? (short)AngleMath.convert(paragraph.getHeight()) : (short)0));
		// A descent above 1 is stored as 65536 minus its converted value. A smaller descent keeps
		// its converted value, and a descent of exactly 0 writes 0 on the next line.
		int descentValue = paragraph.getDescent() > 1 ? 65536 - (short)AngleMath.convert(paragraph.getDescent()) : 0 | (short)AngleMath.convert(paragraph.getDescent());
		entries.getEntries().add(OperandRecord.createWithInt(25618, ! FloatHelper.isEqual(paragraph.getDescent(), 0.0f) ? descentValue : 0));
		entries.getEntries().add(OperandRecord.createWithShort(42004, ! FloatHelper.isEqual(paragraph.getBaseline(), 0.0f) ? (short)AngleMath.convert(paragraph.getBaseline()) : (short)0));
		entries.getEntries().add(OperandRecord.createWithBytes(25703, new byte[] { 32, 75, -35, 0 }));
		int justification = 0;
		// Style indices 0, 1 and 2 pass through as the justification value, and any other index
		// becomes 0.
		switch (paragraph.getStyleIndex())
		{
		case 0: 
		case 1: 
		case 2: justification = paragraph.getStyleIndex(); break;
		}
		entries.getEntries().add(OperandRecord.createWithBytes(9313, new byte[] { (byte)justification }));
		entries.updateLength();
		// The records are added with the buffer's current line, and the last argument is true only
		// when the source's word document stream value is 1.
		ctx.getPage().getTextWriter().addRunChecked(entries, ctx.getPage().getBuffer().appendLine(), ctx.getPage().getSource().getWordDocumentStream() == 1);
	}	
}
