/*
 * Models a diagram layout node: four attributes plus an ordered mix of child elements, including
 * nested layout nodes. The reader constructor turns each recognized child into a typed object
 * wrapped in an ElementHolder tagged with its element name and appends it to one list, keeping
 * document order; writeTo walks that list and uses the tag to cast each target back to its type
 * and write it under the dgm prefix. Attribute and child names share one index table, with 0 to 3
 * for attributes and 4 to 13 for children.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Diagram layout node element with its attributes and ordered child elements.
 */
public class LayoutNode2 extends XmlElementBase
{
	private String name;
	private String styleLabel;
	private int chOrder;
	private String moveWith;
	private ItemList<ElementHolder> children;

	public final String getName()
	{
		return name;
	}

	public final String getStyleLabel()
	{
		return styleLabel;
	}

	public final int getChOrder()
	{
		return chOrder;
	}

	public final String getMoveWith()
	{
		return moveWith;
	}

	public final ItemList<ElementHolder> getChildren()
	{
		return children;
	}

	private void initFields()
	{
		name = "";
		styleLabel = "";
		// Empty strings and defaultChOrder are the unset markers that writeTo tests, so an
		// attribute absent on input is also absent on output.
		chOrder = defaultChOrder;
		moveWith = "";
		children = new ItemList<ElementHolder>();
	}

	public LayoutNode2()
	{
		initFields();
	}

	public LayoutNode2(final XmlReader reader)
	{
		initFields();
		parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String field, String value)
			{
				switch (attributeNames.indexOf(field))
				{
					case 0 :
						{
							name = value;
							return true;
						}
					case 1 :
						{
							styleLabel = value;
							return true;
						}
					case 2 :
						{
							// chOrder is the one attribute converted on read;
							// VerticalAlignCodec.format turns it back into text in writeTo, so the
							// two must stay in step.
							chOrder = VerticalAlignCodec.parse(value);
							return true;
						}
					case 3 :
						{
							moveWith = value;
							return true;
						}
					default :
						{
							return false;
						}
				}
			}
		});
		parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader childReader)
			{
				// Each case appends rather than replaces, so repeated children of one kind, such
				// as several layoutNode elements, are all kept in their input order; case 11
				// recurses into a nested LayoutNode2 built from the same reader.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 4 :
						{
							DiagramParam diagramParam = new DiagramParam(reader);
							children.addItem(new ElementHolder("alg", diagramParam));
							break;
						}
					case 5 :
						{
							ShapeAttributes shapeAttributes = new ShapeAttributes(reader);
							children.addItem(new ElementHolder("shape", shapeAttributes));
							break;
						}
					case 6 :
						{
							ChartAxisSettings chartAxisSettings = new ChartAxisSettings(reader);
							children.addItem(new ElementHolder("presOf", chartAxisSettings));
							break;
						}
					case 7 :
						{
							DiagramConstraints diagramConstraints = new DiagramConstraints(reader);
							children.addItem(new ElementHolder("constrLst", diagramConstraints));
							break;
						}
					case 8 :
						{
							RuleList ruleList = new RuleList(reader);
							children.addItem(new ElementHolder("ruleLst", ruleList));
							break;
						}
					case 9 :
						{
							OrgChart orgChart = new OrgChart(reader);
							children.addItem(new ElementHolder("varLst", orgChart));
							break;
						}
					case 10 :
						{
							ForEachNode forEachNode = new ForEachNode(reader);
							children.addItem(new ElementHolder("forEach", forEachNode));
							break;
						}
					case 11 :
						{
							LayoutNode2 layoutNode = new LayoutNode2(reader);
							children.addItem(new ElementHolder("layoutNode", layoutNode));
							break;
						}
					case 12 :
						{
							DiagramChoice diagramChoice = new DiagramChoice(reader);
							children.addItem(new ElementHolder("choose", diagramChoice));
							break;
						}
					case 13 :
						{
							ExtensionList6 extensionList = new ExtensionList6(reader);
							children.addItem(new ElementHolder("extLst", extensionList));
							break;
						}
					default :
						{
							return false;
						}
				}
				return true;
			}
		});
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter xmlWriter, String name)
	{
		xmlWriter.addRelationship(ns, name, null);
		// this.name is the node's own name attribute, while the parameter name is the element tag
		// passed by the caller; the two are distinct despite the shared word.
		if(!"".equals(this.name))
			xmlWriter.setAttribute("name", this.name);
		if(!"".equals(styleLabel))
			xmlWriter.setAttribute("styleLbl", styleLabel);
		// A chOrder read as "b" equals defaultChOrder and is omitted, so a rewrite drops that
		// explicit default while keeping its meaning on the next read.
		if(chOrder != defaultChOrder)
			xmlWriter.setAttribute("chOrder", VerticalAlignCodec.format(chOrder));
		if(!"".equals(moveWith))
			xmlWriter.setAttribute("moveWith", moveWith);
		Iterator<ElementHolder> item2Enumerator = children.getItemIterator();
		try
		{
			for (; item2Enumerator.hasNext();)
			{
				ElementHolder item2 = item2Enumerator.next();
				// The switch has no default, so a holder whose tag falls outside indices 4 to 13,
				// such as one added through getChildren under another name, is skipped without
				// error.
				switch (attributeNames.indexOf(item2.getName()))
				{
					case 4 :
						{
							((DiagramParam)item2.getTarget()).writeTo("dgm", xmlWriter, item2.getName());
							break;
						}
					case 5 :
						{
							((ShapeAttributes)item2.getTarget()).writeTo("dgm", xmlWriter, item2.getName());
							break;
						}
					case 6 :
						{
							((ChartAxisSettings)item2.getTarget()).writeTo("dgm", xmlWriter, item2.getName());
							break;
						}
					case 7 :
						{
							((DiagramConstraints)item2.getTarget()).writeTo("dgm", xmlWriter, item2.getName());
							break;
						}
					case 8 :
						{
							((RuleList)item2.getTarget()).writeTo("dgm", xmlWriter, item2.getName());
							break;
						}
					case 9 :
						{
							((OrgChart)item2.getTarget()).writeTo("dgm", xmlWriter, item2.getName());
							break;
						}
					case 10 :
						{
							((ForEachNode)item2.getTarget()).writeTo("dgm", xmlWriter, item2.getName());
							break;
						}
					case 11 :
						{
							((LayoutNode2)item2.getTarget()).writeTo("dgm", xmlWriter, item2.getName());
							break;
						}
					case 12 :
						{
							((DiagramChoice)item2.getTarget()).writeTo("dgm", xmlWriter, item2.getName());
							break;
						}
					case 13 :
						{
							((ExtensionList6)item2.getTarget()).writeTo("dgm", xmlWriter, item2.getName());
							break;
						}
				}
			}
		}
		finally
		{
			// Runs even when a child write throws, releasing the iterator when the list hands back
			// a Disposable one.
			if(TypeUtil.isInstanceOf(item2Enumerator, Disposable.class))
				((Disposable)item2Enumerator).dispose();
		}
		xmlWriter.writeEndElement();
	}

	// Constants
	public static final int defaultChOrder = VerticalAlignCodec.parse("b");

	// Attribute and child element names, indexed for the switches above
	private static final StringIndexMap attributeNames = new StringIndexMap("name", "styleLbl", "chOrder", "moveWith", "alg", "shape", "presOf", "constrLst", "ruleLst", "varLst", "forEach", "layoutNode", "choose", "extLst");
}
