/*
 * Holds a named conditional layout choice: any number of if branches kept in read order and at
 * most one else branch. It is parsed from an XmlReader and written back with the dgm prefix. The
 * key map mixes the one attribute, name at index 0, with the two child names at indices 1 and 2.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ListFormat extends XmlElementBase
{
	private String name;
	private ItemList<LayoutNode> ifBranches;
	private ElseBranch elseBranch;

	@SuppressWarnings("ConstantConditions")
	private static final StringIndexMap attributeKeys = new StringIndexMap(
		"name",
		"if",
		"else"
	);

	@SuppressWarnings("SameParameterValue")
	public ListFormat(XmlReader source)
	{
		initFields();

		parseAttributes(
			source,
			new AttributeHandler()
			{
				@Override
				public boolean handleAttribute(String localName, String value)
				{
					// Only index 0 is an attribute; if and else reached here return false to the
					// base parser.
					switch (attributeKeys.indexOf(localName))
					{
						case 0:
							name = value;
							return true;
					}
					return false;
				}
			}
		);

		parseChildren(
			source,
			new ChildHandler()
			{
				@Override
				public boolean handleChild(XmlReader reader)
				{
					// Each if child is appended so all are kept, while a second else child
					// replaces the first.
					switch (attributeKeys.indexOf(source.getLocalName()))
					{
						case 1:
							{
								LayoutNode ifBranch = new LayoutNode(source);
								ifBranches.addItem(ifBranch);
							}
							break;
						case 2:
							elseBranch = new ElseBranch(source);
							break;
						default:
							return false;
					}
					return true;
				}
			}
		);
	}

	public ListFormat()
	{
		initFields();
	}

	private void initFields()
	{
		// name starts as the empty string rather than null, and writeTo omits the attribute while
		// it still equals that default.
		name = "";
		ifBranches = new ItemList<LayoutNode>();
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public void writeTo(String prefix, TransitionalUriWriter w, String name)
	{
		w.addRelationship(prefix, name, null);

		if (!"".equals(this.name))
		{
			w.setAttribute("name", this.name);
		}

		// If branches are written in list order before the else branch, and the enumerator is
		// disposed in finally when it is Disposable.
		Iterator iterator = ifBranches.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				((LayoutNode) iterator.next()).writeTo("dgm", w, "if");
			}
		}
		finally
		{
			if (TypeUtil.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		if (elseBranch != null)
		{
			elseBranch.writeTo("dgm", w, "else");
		}

		w.writeEndElement();
	}

	public final String getName()
	{
		return name;
	}

	public final LayoutNode[] getIfBranches()
	{
		// Returns the branches as an array in list order; an element with no if children gives a
		// zero-length array.
		return ifBranches.toArray(new LayoutNode[0]);
	}

	public final ElseBranch getElseBranch()
	{
		return elseBranch;
	}
}
