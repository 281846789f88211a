/*
 * Parses a diagram layout node from an XmlReader. The eleven attributes go into fields, with func
 * and op turned into indexes through name tables, and each recognized child element is built as
 * its own object and kept, in document order, in children under its tag name. writeTo writes the
 * attributes back, leaving out string values equal to their initDefaults value, then writes each
 * stored child by looking its holder name up in the same ATTRIBUTE_KEYS table. Attribute names use
 * indexes 0 to 10 of that table and child names use 11 to 19, so the two switches depend on this
 * order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.util.Types;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class LayoutNode extends XmlElementBase {

	private String name;
	private String axis;
	private String ptType;
	private String hideLastTrans;
	private String st;
	private String cnt;
	private String step;
	/**
	 * Index into DiagramVariableNames, written back through nameAt, so a name the table lacks is
	 * stored as whatever indexOf returns.
	 */
	private int func;
	private String arg;
	/**
	 * Index into TrendOperatorNames, turned back into a name by nameOf when written.
	 */
	private int op;
	private String val;
	/**
	 * Each holder pairs a child object with the element name that writeTo uses to choose its cast,
	 * so the name and target type must match.
	 */
	private ItemList<ElementHolder> children;

	public LayoutNode(final XmlReader reader)
	{
		initDefaults();
		parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String key, String value)
			{
				switch (ATTRIBUTE_KEYS.indexOf(key))
				{
				case 0:
					LayoutNode.this.name = value;
					return true;
				case 1:
					LayoutNode.this.axis = value;
					return true;
				case 2:
					LayoutNode.this.ptType = value;
					return true;
				case 3:
					LayoutNode.this.hideLastTrans = value;
					return true;
				case 4:
					LayoutNode.this.st = value;
					return true;
				case 5:
					LayoutNode.this.cnt = value;
					return true;
				case 6:
					LayoutNode.this.step = value;
					return true;
				case 7:
					LayoutNode.this.func = DiagramVariableNames.indexOf(value);
					return true;
				case 8:
					LayoutNode.this.arg = value;
					return true;
				case 9:
					LayoutNode.this.op = TrendOperatorNames.indexOfName(value);
					return true;
				case 10:
					LayoutNode.this.val = value;
					return true;
				}
				
				return false;
			}
		});
		
		parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader child)
			{
				// Each branch wraps the new child under the same name the table holds at that
				// index, so writeTo finds the same index again; names outside 11 to 19 return
				// false.
				switch (ATTRIBUTE_KEYS.indexOf(reader.getLocalName()))
				{
				case 11:
					DiagramParam diagramParam = new DiagramParam(reader);
					LayoutNode.this.children.addItem(new ElementHolder("alg", diagramParam));
					break;
				case 12:
					ShapeAttributes shapeAttributes = new ShapeAttributes(reader);
					LayoutNode.this.children.addItem(new ElementHolder("shape", shapeAttributes));
					break;
				case 13:
					ChartAxisSettings chartAxisSettings = new ChartAxisSettings(reader);
					LayoutNode.this.children.addItem(new ElementHolder("presOf", chartAxisSettings));
					break;
				case 14:
					DiagramConstraints diagramConstraints = new DiagramConstraints(reader);
					LayoutNode.this.children.addItem(new ElementHolder("constrLst", diagramConstraints));
					break;
				case 15:
					RuleList ruleList = new RuleList(reader);
					LayoutNode.this.children.addItem(new ElementHolder("ruleLst", ruleList));
					break;
				case 16:
					ForEachNode forEachNode = new ForEachNode(reader);
					LayoutNode.this.children.addItem(new ElementHolder("forEach", forEachNode));
					break;
				case 17:
					LayoutNode2 layoutNode2 = new LayoutNode2(reader);
					LayoutNode.this.children.addItem(new ElementHolder("layoutNode", layoutNode2));
					break;
				case 18:
					DiagramChoice diagramChoice = new DiagramChoice(reader);
					LayoutNode.this.children.addItem(new ElementHolder("choose", diagramChoice));
					break;
				case 19:
					ExtensionList6 extensionList6 = new ExtensionList6(reader);
					LayoutNode.this.children.addItem(new ElementHolder("extLst", extensionList6));
					break;
				default:
					return false;
				}
				return true;
			}
		});
	}

	public LayoutNode()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		// These strings are the values writeTo compares against: an attribute equal to its
		// default, such as cnt="0", is read but not written back, while cnt="3" is written. val
		// has no default and stays null.
		name = "";
		axis = "none";
		ptType = "all";
		hideLastTrans = "true";
		st = "1";
		cnt = "0";
		step = "1";
		func = 0;
		arg = "none";
		op = 0;
		children = new ItemList<>();
	}

	@Override
	public void writeTo(String tagName, TransitionalUriWriter writer, String namespace)
	{
		writer.addRelationship(tagName, namespace, null);
		if (!"".equals(name)) {
			writer.setAttribute("name", name);
		}
		if (!"none".equals(axis)) {
			writer.setAttribute("axis", axis);
		}
		if (!"all".equals(ptType)) {
			writer.setAttribute("ptType", ptType);
		}
		if (!"true".equals(hideLastTrans)) {
			writer.setAttribute("hideLastTrans", hideLastTrans);
		}
		if (!"1".equals(st)) {
			writer.setAttribute("st", st);
		}
		if (!"0".equals(cnt)) {
			writer.setAttribute("cnt", cnt);
		}
		if (!"1".equals(step)) {
			writer.setAttribute("step", step);
		}
		// func, op and val are always written, without the default check used for the string
		// attributes; with defaults, func and op come from table position 0.
		writer.setAttribute("func", DiagramVariableNames.nameAt(func));
		if (!"none".equals(arg)) {
			writer.setAttribute("arg", arg);
		}
		writer.setAttribute("op", TrendOperatorNames.nameOf(op));
		writer.setAttribute("val", val);
		Iterator iterator = children.iterator();
		try
		{
			while (iterator.hasNext())
			{
				
				ElementHolder holder = (ElementHolder) iterator.next();
				// Children are written with the "dgm" argument and their stored name, in the order
				// they were added.
				switch (ATTRIBUTE_KEYS.indexOf(holder.getName()))
				{
				case 11:
					((DiagramParam)holder.getTarget()).writeTo("dgm", writer, holder.getName());
					break;
				case 12:
					((ShapeAttributes)holder.getTarget()).writeTo("dgm", writer, holder.getName());
					break;
				case 13:
					((ChartAxisSettings)holder.getTarget()).writeTo("dgm", writer, holder.getName());
					break;
				case 14:
					((DiagramConstraints)holder.getTarget()).writeTo("dgm", writer, holder.getName());
					break;
				case 15:
					((RuleList)holder.getTarget()).writeTo("dgm", writer, holder.getName());
					break;
				case 16:
					((ForEachNode)holder.getTarget()).writeTo("dgm", writer, holder.getName());
					break;
				case 17:
					((LayoutNode2)holder.getTarget()).writeTo("dgm", writer, holder.getName());
					break;
				case 18:
					((DiagramChoice)holder.getTarget()).writeTo("dgm", writer, holder.getName());
					break;
				case 19:
					((ExtensionList6)holder.getTarget()).writeTo("dgm", writer, holder.getName());
					break;
					
				// Holders whose names fall outside 11 to 19, which callers can add through
				// getChildren, are passed over without output.
				default:
					break;
				}
			}
		}
		finally
		{
			// In finally so that an iterator which is Disposable is released even when a child's
			// writeTo throws.
			if (Types.isAssignable(iterator, Disposable.class)) {
				((Disposable)iterator).dispose();
			}
		}
		writer.writeEndElement();
	}

	/**
	 * Entries 0 to 10 are attribute names and 11 to 19 are child element names; the case numbers
	 * in the constructor and writeTo are positions in this array.
	 */
	private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap(new String[] { "name", "axis", "ptType", "hideLastTrans", "st", "cnt", "step", "func", "arg", "op", "val", "alg", "shape", "presOf", "constrLst", "ruleLst", "forEach", "layoutNode", "choose", "extLst" });

	public final String getAxis()
	{
		return axis;
	}

	public final String getPtType()
	{
		return ptType;
	}

	public final String getHideLastTrans()
	{
		return hideLastTrans;
	}

	public final String getSt()
	{
		return st;
	}

	public final String getCnt()
	{
		return cnt;
	}

	public final String getStep()
	{
		return step;
	}

	public final int getFunc()
	{
		return func;
	}

	public final String getArg()
	{
		return arg;
	}

	public final int getOp()
	{
		return op;
	}

	public final String getVal()
	{
		return val;
	}

	/**
	 * Returns the live list, so items added here are written by writeTo if their names are in the
	 * table.
	 */
	public final ItemList<ElementHolder> getChildren()
	{
		return children;
	}
}
