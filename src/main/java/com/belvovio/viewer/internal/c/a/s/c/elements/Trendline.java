/*
 * Models a chart trendline: an optional text name, shape properties, a trendline type, order,
 * period, forward, backward and intercept values, two display flags, a label and an extension
 * list. The reading constructor sets each field from the child at the same position in the names
 * table, and a repeated child replaces the earlier one. Code builds a trendline through the no-arg
 * constructor and the add methods, each of which creates at most one child. writeTo writes
 * whatever is set under the c prefix in the table's order, and writes trendlineType
 * unconditionally.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.api.docs.errors.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

/// Trendline element in charts.
public class Trendline extends XmlElementBase
{
	private String name;
	private ShapeProperties2 spPr;
	private ScaleTypeElement trendlineType;
	private ByteValueElement2 order;
	private ByteValueElement3 period;
	private DoubleValueElement2 forward;
	private DoubleValueElement2 backward;
	private DoubleValueElement2 intercept;
	private VaryColors dispRSqr;
	private VaryColors dispEq;
	private ChartLabelElement trendlineLabel;
	private ExtensionList4 extLst; 
	
	/**
	 * This order matches both the switch cases in the constructor and the order in which writeTo
	 * emits children.
	 */
	private static final StringIndexMap names = new StringIndexMap
	(
		"name",
		"spPr",
		"trendlineType",
		"order",
		"period",
		"forward",
		"backward",
		"intercept",
		"dispRSqr",
		"dispEq",
		"trendlineLbl",
		"extLst"
	);
	
	/// Initializes a new instance of the Trendline class from XML.
	public Trendline(final XmlReader reader)
	{
		parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(final XmlReader child)
			{
				// The lookup uses the local name of the element the reader is on; names outside
				// the table fall to default and return false, so the child is reported as
				// unhandled.
				final int index = names.indexOf(reader.getLocalName());
				
				switch (index)
				{
					case 0: 
						// name is text content rather than an element: readValue takes the first
						// piece, and for a non-empty element the loop below advances and appends
						// more until it reaches the end element.
						name = reader.readValue();
						
						if (reader.isEmptyElement())
						{
							break;
						}
						
						// 15: end element
						while (reader.getNodeType() != 15)
						{
							reader.advance();
							// StringUtil.concat joins the pieces, so text split across several
							// nodes is rebuilt as one name.
							name = StringUtil.concat(name, reader.readValue());
						}
						break;
					
					case 1: 
						// Each of the remaining children is parsed by the constructor of its own
						// element type, which is given the same reader.
						spPr = new ShapeProperties2(reader);
						break;
					
					case 2: 
						trendlineType = new ScaleTypeElement(reader);
						break;
					
					case 3: 
						order = new ByteValueElement2(reader);
						break;
					
					case 4: 
						period = new ByteValueElement3(reader);
						break;
					
					case 5: 
						forward = new DoubleValueElement2(reader);
						break;
					
					case 6: 
						backward = new DoubleValueElement2(reader);
						break;
					
					case 7: 
						intercept = new DoubleValueElement2(reader);
						break;
					
					case 8: 
						dispRSqr = new VaryColors(reader);
						break;
					
					case 9: 
						dispEq = new VaryColors(reader);
						break;
					
					case 10: 
						trendlineLabel = new ChartLabelElement(reader);
						break;
					
					case 11: 
						extLst = new ExtensionList4(reader);
						break;
					
					default: 
						return false;
				}
				
				return true;
			}
		});
	}
	
	/// Initializes a new instance of the Trendline class
	public Trendline()
	{
		// trendlineType is the only child that writeTo writes without a null check, so the no-arg
		// constructor creates it here.
		trendlineType = new ScaleTypeElement();
	}
	
	/// Write the Trendline to XmlWriter.
	/// The XML writer.
	@Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		writer.addRelationship(prefix, localName, null);
		
		if (name != null)
		{
			// writeText emits the name as a c:name text element before every other child.
			writeText("c", writer, "name", name, false);
		}
		
		if (spPr != null)
		{
			spPr.writeTo("c", writer, "spPr");
		}
		
		trendlineType.writeTo("c", writer, "trendlineType");
		
		if (order != null)
		{
			order.writeTo("c", writer, "order");
		}
		
		if (period != null)
		{
			period.writeTo("c", writer, "period");
		}
		
		if (forward != null)
		{
			forward.writeTo("c", writer, "forward");
		}
		
		if (backward != null)
		{
			backward.writeTo("c", writer, "backward");
		}
		
		if (intercept != null)
		{
			intercept.writeTo("c", writer, "intercept");
		}
		
		if (dispRSqr != null)
		{
			dispRSqr.writeTo("c", writer, "dispRSqr");
		}
		
		if (dispEq != null)
		{
			dispEq.writeTo("c", writer, "dispEq");
		}
		
		if (trendlineLabel != null)
		{
			trendlineLabel.writeTo("c", writer, "trendlineLbl");
		}
		
		if (extLst != null)
		{
			extLst.writeTo("c", writer, "extLst");
		}
		
		writer.endElement();
	}
	
	/**
	 * Each add method throws InvalidStateException when its child is already set, whether by
	 * reading or by an earlier add, so only one element of each kind is written. Otherwise it
	 * stores and returns a new empty child for the caller to fill.
	 */
	public final ShapeProperties2 addShapeProperties()
	{
		if (spPr != null)
		{
			throw new InvalidStateException("Only one <spPr> element can be added.");
		}
		
		spPr = new ShapeProperties2();
		return spPr;
	}
	
	public final ByteValueElement2 addOrder()
	{
		if (order != null)
		{
			throw new InvalidStateException("Only one <order> element can be added.");
		}
		
		order = new ByteValueElement2();
		return order;
	}
	
	public final ByteValueElement3 addPeriod()
	{
		if (period != null)
		{
			throw new InvalidStateException("Only one <period> element can be added.");
		}
		
		period = new ByteValueElement3();
		return period;
	}
	
	public final DoubleValueElement2 addForward()
	{
		if (forward != null)
		{
			throw new InvalidStateException("Only one <forward> element can be added.");
		}
		
		forward = new DoubleValueElement2();
		return forward;
	}
	
	public final DoubleValueElement2 addBackward()
	{
		if (backward != null)
		{
			throw new InvalidStateException("Only one <backward> element can be added.");
		}
		
		backward = new DoubleValueElement2();
		return backward;
	}
	
	public final DoubleValueElement2 addIntercept()
	{
		if (intercept != null)
		{
			throw new InvalidStateException("Only one <intercept> element can be added.");
		}
		
		intercept = new DoubleValueElement2();
		return intercept;
	}
	
	public final VaryColors addDispRSqr()
	{
		if (dispRSqr != null)
		{
			throw new InvalidStateException("Only one <dispRSqr> element can be added.");
		}
		
		dispRSqr = new VaryColors();
		return dispRSqr;
	}
	
	public final VaryColors addDispEq()
	{
		if (dispEq != null)
		{
			throw new InvalidStateException("Only one <dispEq> element can be added.");
		}
		
		dispEq = new VaryColors();
		return dispEq;
	}
	
	public final ChartLabelElement addTrendlineLabel()
	{
		if (trendlineLabel != null)
		{
			throw new InvalidStateException("Only one <trendlineLbl> element can be added.");
		}
		
		trendlineLabel = new ChartLabelElement();
		return trendlineLabel;
	}
	
	public final void setExtLst(final DrawingContainer value)
	{
		// The cast makes any DrawingContainer that is not an ExtensionList4 fail here with
		// ClassCastException; null passes the cast and clears the extension list.
		extLst = (ExtensionList4)value;
	}
	
	/// Gets the trend line name.
	public final String getName()
	{
		return name;
	}
	
	/// Sets the trend line name.
	public final void setName(final String value)
	{
		// Setting null leaves the name child out when the trendline is written.
		name = value;
	}
	
	/// Gets the shape properties for a trend line.
	public final ShapeProperties2 getShapeProperties()
	{
		return spPr;
	}
	
	/**
	 * This class has no add method for trendlineType; callers change it through the object
	 * returned here.
	 */
	public final ScaleTypeElement getTrendlineType()
	{
		return trendlineType;
	}
	
	public final ByteValueElement2 getOrder()
	{
		return order;
	}
	
	public final ByteValueElement3 getPeriod()
	{
		return period;
	}
	
	public final DoubleValueElement2 getForward()
	{
		return forward;
	}
	
	public final DoubleValueElement2 getBackward()
	{
		return backward;
	}
	
	public final DoubleValueElement2 getIntercept()
	{
		return intercept;
	}
	
	/// Gets the show R-squared value element.
	public final VaryColors getDispRSqr()
	{
		return dispRSqr;
	}
	
	/// Gets the show equation element.
	public final VaryColors getDispEq()
	{
		return dispEq;
	}
	
	/// Gets the trend line label.
	public final ChartLabelElement getTrendlineLabel()
	{
		return trendlineLabel;
	}
	
	/// Gets the extension list.
	public final DrawingContainer getExtLst()
	{
		// Returns null when no extLst was read or set; the return type matches the parameter of
		// setExtLst.
		return extLst;
	}
}
