/*
 * Holds one node of a named tree: an id, a name, ordered children, a set of attribute names and a
 * list of value slots, plus a mark slot and a counter left to callers. getChildren and getItems
 * return the node's own lists, so changes made through them change the node.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.system.StringUtils;
import java.util.ArrayList;
import java.util.HashMap;

class ObjectNode2
{
	ObjectNode2(int id)
	{
		this.id = id;				
		m_children = new ArrayList();
		m_attr = new HashMap();
		items = new ArrayList();
		counter = 0;
	}
	
	int getId()
	{
		return this.id;
	}
	
	void setId(int value)
	{
		this.id = value;
	}

	String getName()
	{
		return this.name;
	}
	
	void setName(String value)
	{
		this.name = value;
	}
	
	ArrayList getChildren()
	{
		return m_children;
	}
	
	void addChild(ObjectNode2 oNode)
	{
		m_children.add(oNode);
	}
	
	void putAttribute(String named)
	{
		// The value 1 only marks presence, and adding a name again leaves one entry.
		m_attr.put(named, 1);
	}
	
	boolean hasAttribute(String named)
	{
		return m_attr.get(named) != null;
	}
	
	// Returns the first direct child whose name matches, or null.
	ObjectNode2 findChild(String named)
	{
		for (int i = 0, count = m_children.size(); i < count; i++)
		{
			ObjectNode2 child = (ObjectNode2)m_children.get(i);
			if (StringUtils.areEqual(named, child.getName()))
				return child;
		}

		return null;			
	}
	
	void addItem(ValueSlot iv)
	{
		items.add(iv);
	}
	
	ArrayList getItems()
	{
		return items;
	}
	
	private int id;
	private String name;
	ValueSlot mark;
	
	private ArrayList m_children;
	private HashMap m_attr;

	int counter;
	
	private ArrayList items;
}
