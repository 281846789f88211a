package com.belvovio.viewer.internal.c.a.pd.internal.extraction2;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.DoublePoint;
import com.belvovio.viewer.internal.pdf.PathGroup;
import com.belvovio.viewer.internal.pdf.Rectangle3;
import com.belvovio.viewer.internal.pdf.TextLayoutEngine;
import com.belvovio.viewer.internal.pdf.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.imagemask.GeometryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;
import java.util.List;

/**
 * Indexes text lines and their rectangles to help overlap and selection
 * tests.
 */
public class TextRunIndex
{
	public static class LineEntry
	{
		private TextLine line;
		private Dictionary3<Integer, Rectangle3> rectMap;
		private Dictionary3<Integer, TextRunIndex.IndexRange> rangeMap;

		public final TextLine getLine()
		{
			return line;
		}

		public final void setLine(TextLine value)
		{
			line = value;
		}

		public final Dictionary3<Integer, Rectangle3> getRectMap()
		{
			return rectMap;
		}

		public final void setRectMap(Dictionary3<Integer, Rectangle3> value)
		{
			rectMap = value;
		}

		public final Dictionary3<Integer, TextRunIndex.IndexRange> getRangeMap()
		{
			return rangeMap;
		}

		public final void setRangeMap(Dictionary3<Integer, TextRunIndex.IndexRange> value)
		{
			rangeMap = value;
		}

		public LineEntry()
		{
			setRectMap(new Dictionary3<Integer, Rectangle3>());
			setRangeMap(new Dictionary3<Integer, TextRunIndex.IndexRange>());
		}

		/**
		 * Show if given datagroup index is located within entry text line.
		 * @param datagroup datagroup identifier.
		 * @param lineNumber receives the key of the matching range, or -1.
		 * @return true if datagroup is located within text line; otherwise
		 * false.
		 */
		public final boolean findRunIndex(int datagroup, int[] lineNumber)
		{
			lineNumber[0] = -1;
			Iterator iterator = getRangeMap().iterator();
			try
			{
				while (iterator.hasNext())
				{
					DictionaryEntry2<Integer, TextRunIndex.IndexRange> kvp = (DictionaryEntry2<Integer, TextRunIndex.IndexRange>) iterator.next();
					if (kvp.getValue().contains(datagroup))
					{
						lineNumber[0] = kvp.getKey().intValue();
						return true;
					}
				}
			}
			finally
			{
				if (TypeHelper.isInstance(iterator, Disposable.class))
				{
					((Disposable)iterator).dispose();
				}
			}
			return false;
		}
	}

	public static class IndexRange
	{
		private int start;
		private int end;

		public final int getStart()
		{
			return start;
		}

		public final int getEnd()
		{
			return end;
		}

		public IndexRange(int start, int end)
		{
			this.start = start;
			this.end = end;
		}

		public final boolean contains(int index)
		{
			return index >= getStart() && index <= getEnd();
		}
	}


	private final Document2 source;
	private final TextLayoutEngine options;
	private final Dictionary3<Integer, GenericList<TextRunIndex.LineEntry>> linesByPage;
	private final Dictionary3<Integer, GenericList<Rectangle3>> rectsByPage;

	public TextRunIndex(Document2 source)
	{
		this.source = source;
		this.linesByPage = new Dictionary3<Integer, GenericList<TextRunIndex.LineEntry>>();
		this.rectsByPage = new Dictionary3<Integer, GenericList<Rectangle3>>();
		this.options = new TextLayoutEngine();
		options.setEnabled(false);
	}

	/**
	 * Retrieve text entries for the given page.
	 * @param pageNumber page number.
	 * @return list of index entries or an empty list if none.
	 */
	public final GenericList<TextRunIndex.LineEntry> getLines(int pageNumber)
	{
		GenericList<TextRunIndex.LineEntry>[] linesOut = new GenericList[] {null};
		boolean found = linesByPage.tryGetValue(pageNumber, linesOut);
		GenericList<TextRunIndex.LineEntry> lines = linesOut[0];
		if (found)
		{
			return lines;
		}
		return new GenericList<TextRunIndex.LineEntry>();
	}

	/**
	 * Retrieve cached rectangles for the given page.
	 * @param pageNumber page number.
	 * @return list of rectangles or an empty list if none.
	 */
	public final GenericList<Rectangle3> getRects(int pageNumber)
	{
		GenericList<Rectangle3>[] rectsOut = new GenericList[] {null};
		boolean found = rectsByPage.tryGetValue(pageNumber, rectsOut);
		GenericList<Rectangle3> rects = rectsOut[0];
		if (found)
		{
			return rects;
		}
		return new GenericList<Rectangle3>();
	}

	/**
	 * Parse document and build index structures.
	 */
	public final void build()
	{
		options.processDocument(source);
		Iterator iterator = options.getLines().iterator();
		try
		{
			while (iterator.hasNext())
			{
				TextLine line = (TextLine)iterator.next();
				if (!linesByPage.containsKey(line.getIndex()))
				{
					linesByPage.set_Item(line.getIndex(), new GenericList<TextRunIndex.LineEntry>());
				}
				TextRunIndex.LineEntry entry = new TextRunIndex.LineEntry();
				entry.setLine(line);
				buildRuns(entry);
				linesByPage.get_Item(line.getIndex()).addItem(entry);
			}
		}
		finally
		{
			if (TypeHelper.isInstance(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}

	/**
	 * Build datagroup index structures.
	 * @param entry target line entry.
	 */
	private void buildRuns(TextRunIndex.LineEntry entry)
	{
		TextLine line = entry.getLine();
		List items = line.getItems();
		if (items.size() == 0)
		{
			return;
		}
		if (!options.isSimpleLayout())
		{
			//add complete line rectangle
			Rectangle3 rect = (Rectangle3)line.getBounds().deepClone();
			entry.getRectMap().set_Item(line.getIndex(), rect);
			entry.getRangeMap().set_Item(line.getIndex(), new TextRunIndex.IndexRange(0, line.getItems().size() - 1));
			addRectEntry(line.getIndex(), rect);
			return;
		}
		if (items.size() == 1)
		{
			//add rectangle of the only item
			Rectangle3 rect = (Rectangle3)((PathGroup)items.get(0)).getBounds().deepClone();
			entry.getRectMap().set_Item(line.getIndex(), rect);
			entry.getRangeMap().set_Item(line.getIndex(), new TextRunIndex.IndexRange(0, 0));
			addRectEntry(line.getIndex(), rect);
		}
		int iRect = line.getIndex();
		double upperRightY = ((PathGroup)items.get(0)).getBounds().getUpperRightY();
		double lowerLeftY = ((PathGroup)items.get(0)).getBounds().getLowerLeftY();
		int startRange = 0;
		int endRange = 0;
		for (int i = 1; i < items.size(); i++)
		{
			PathGroup datagroup = (PathGroup)items.get(i);
			if (datagroup.getBounds().getLowerLeftY() > lowerLeftY + 1.0)
			{
				//create and add rectangle, then reset coordinates for new rectangle
				entry.getRectMap().set_Item(iRect, addRect(iRect, ((PathGroup)items.get(startRange)).getBounds().getLowerLeftX(), lowerLeftY, ((PathGroup)items.get(startRange)).getBounds().getUpperRightX(), upperRightY));
				//create and add index range, then reset range accordingly
				entry.getRangeMap().set_Item(line.getIndex(), new TextRunIndex.IndexRange(startRange, endRange));
				iRect++;
				upperRightY = datagroup.getBounds().getUpperRightY();
				lowerLeftY = datagroup.getBounds().getLowerLeftY();
				startRange = i;
				endRange = startRange;
			}
			else
			{
				lowerLeftY = datagroup.getBounds().getLowerLeftY();
				endRange = i;
			}
		}
		if (endRange != startRange)
		{
			//create and add rectangle
			entry.getRectMap().set_Item(iRect, addRect(iRect, ((PathGroup)items.get(startRange)).getBounds().getLowerLeftX(), lowerLeftY, ((PathGroup)items.get(startRange)).getBounds().getUpperRightX(), upperRightY));
			//create and add index range
			entry.getRangeMap().set_Item(line.getIndex(), new TextRunIndex.IndexRange(startRange, endRange));
		}
	}

	private Rectangle3 addRect(int lineCounter, double x1, double y1, double x2, double y2)
	{
		Rectangle3 rect = new Rectangle3(x1, y1, x2, y2);
		if (!this.rectsByPage.containsKey(lineCounter))
		{
			this.rectsByPage.set_Item(lineCounter, new GenericList<Rectangle3>());
		}
		this.rectsByPage.get_Item(lineCounter).addItem(rect);
		return rect;
	}

	private void addRectEntry(int lineCounter, Rectangle3 rect)
	{
		if (!this.rectsByPage.containsKey(lineCounter))
		{
			this.rectsByPage.set_Item(lineCounter, new GenericList<Rectangle3>());
		}
		this.rectsByPage.get_Item(lineCounter).addItem(rect);
	}

	/**
	 * Analyze, if the target polygon matches any rectangle stored for the
	 * given page.
	 * @param polygon polygon to test.
	 * @param pageNumber page number.
	 * @param tolerance tolerance for the test.
	 * @return true if the polygon matches a stored rectangle; otherwise
	 * false.
	 */
	public final boolean overlapsPolygon(DoublePoint[] polygon, int pageNumber, double tolerance)
	{
		if (rectsByPage.size() == 0 || !rectsByPage.containsKey(pageNumber))
		{
			return false;
		}
		Iterator iterator = rectsByPage.get_Item(pageNumber).iterator();
		try
		{
			while (iterator.hasNext())
			{
				Rectangle3 rect = (Rectangle3)iterator.next();
				if (GeometryUtils.allPointsInsideWithMargin(polygon, rect, tolerance))
				{
					return true;
				}
			}
		}
		finally
		{
			if (TypeHelper.isInstance(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		return false;
	}

	/**
	 * Show if any of the stored rectangles for the given page contain the
	 * specified rectangle.
	 * @param rect rectangle to evaluate against stored rectangles.
	 * @param pageNumber page number.
	 * @return true if the specified rectangle is contained within any
	 * stored rectangle; otherwise false.
	 */
	public final boolean matchesRect(Rectangle3 rect, int pageNumber)
	{
		if (rectsByPage.size() == 0 || !rectsByPage.containsKey(pageNumber))
		{
			return false;
		}
		Iterator iterator = rectsByPage.get_Item(pageNumber).iterator();
		try
		{
			while (iterator.hasNext())
			{
				Rectangle3 current = (Rectangle3)iterator.next();
				if (current.containsRotated(rect, 0.0))
				{
					return true;
				}
			}
		}
		finally
		{
			if (TypeHelper.isInstance(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		return false;
	}
}
