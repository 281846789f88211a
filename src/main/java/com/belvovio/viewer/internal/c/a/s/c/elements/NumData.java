package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.documents.core.model.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Holds an optional format code, an optional point count, the points in document order and an
 * optional extension list. writeTo emits them in that order, all with the "c" prefix.
 */
public class NumData extends XmlElementBase
{

	private String formatCode;
	private NumericValue3 ptCount;

	/** 
	 Specifies the points of this data.
	 Collection can contain only <c:pt> elements.
	*/
	private ItemList<ChartPoint> points;

	/** 
	 Extension list of this element (<c:extLst>).
	*/
	private ExtensionList4 extList;

	private static final StringIndexMap formatKeys = new StringIndexMap("formatCode", "ptCount",
		"pt", "extLst");

	public NumData(XmlReader reader)
	{
		this.initPoints();

		this.parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader current)
			{
				// The case numbers follow the order of formatKeys: 0 formatCode, 1 ptCount, 2 pt,
				// 3 extLst. Any other child name returns false and is left unhandled here.
				switch (formatKeys.indexOf(reader.getLocalName()))
				{
					case 0:

						formatCode = reader.readText();
						// An empty element has no further text nodes, so formatCode keeps what
						// readText returned.
						if (reader.isEmpty())
							return true;

						// Collect the text of all nodes up to the end tag.
						while (reader.getNodeType() != 15)
						{
							reader.read();
							formatCode = StringUtil.concat(formatCode, reader.readText());
						}

						return true;

					case 1:

						// A repeated ptCount replaces the earlier one while parsing. createPtCount
						// refuses a second one instead.
						ptCount = new NumericValue3(reader);
						return true;
					case 2:

						ChartPoint point = new ChartPoint(reader);
						// Every pt child is appended, so repeated points are all kept, in document
						// order.
						points.addItem(point);
						return true;
					case 3:

						extList = new ExtensionList4(reader);
						return true;
					default: return false;
				}
			}
		});
	}

	public NumData()
	{
		this.initPoints();
	}

	private void initPoints()
	{
		this.points = new ItemList<ChartPoint>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		// This is paired with the endElement call at the end of the method.
		writer.addRelationship(prefix, localName, null);
		if (formatCode != null)
			this.writeText("c", writer, "formatCode", formatCode, false);

		if (ptCount != null)
			ptCount.writeTo("c", writer, "ptCount");

		Iterator iterator = points.getItemIterator();
		try
		{
			while (iterator.hasNext())
			{
				((ChartPoint)iterator.next()).writeTo("c", writer, "pt");
			}
		}
		finally
		{
			// This runs in finally so that a Disposable iterator is released even when writing a
			// point throws.
			if (TypeUtil.isInstanceOf(iterator, Disposable.class))
				((Disposable)iterator).dispose();
		}

		if (extList != null)
			extList.writeTo("c", writer, "extLst");

		writer.endElement();
	}

	/** 
	 Create instance of NumericValue3 element.
	 
	 @return Returns added NumericValue3 element.
	*/
	public final NumericValue3 createPtCount()
	{
		// This also fails when the ptCount came from parsing.
		if (ptCount != null)
			throw new InvalidStateException("Only one <ptCount> element can be added.");

		ptCount = new NumericValue3();
		return ptCount;
	}

	/** 
	 Create instance of ChartPoint element and add it to
	 the points collection.
	 
	 @return Returns created element.
	*/
	public final ChartPoint addPoint()
	{
		ChartPoint chartPoint = new ChartPoint();
		points.addItem(chartPoint);
		return chartPoint;
	}

	/** 
	 Specifies the format code which applies to this data.
	*/
	public final String getFormatCode()
	{
		return formatCode;
	}

	/** 
	 Specifies the format code which applies to this data.
	*/
	public final void setFormatCode(String value)
	{
		formatCode = value;
	}

	/** 
	 Gets the <c:ptCount> element.
	*/
	public final NumericValue3 getPtCount()
	{
		return ptCount;
	}

	/** 
	 Specifies the points of this data.
	 Collection can contain only <c:pt> elements.
	*/
	public final ChartPoint[] getPoints()
	{
		return points.toArray(new ChartPoint[0]);
	}

	/** 
	 Extension list of this element (<c:extLst>).
	*/
	public final DrawingContainer getExtList()
	{
		return extList;
	}
}
