/*
 * Holds per-document settings and child lists for an ItemList14 owner, creating styles and tabs
 * lazily on first access. copyFrom copies the string fields, rebuilds tabs from fresh Attribute2
 * copies, copies shading into the instance made by the constructor, and builds a new protection
 * filter when the source has one.
 */
package com.belvovio.viewer.internal.shapes;

class DocumentContext2 
{
	ControlCollection styles;
	ItemList14 owner;
	ObjectList3 tabs;
	String sourceName, sourceTitle, sourceKey;
	TimelineState shading;
	TimelineFilter protection;
	String name = null;
	String guid = "{D0CA8CA8-9F24-4464-BF8E-62219DCF47F9}";
	
	void copyFrom(DocumentContext2 h, CopyContext cc) 
	{
		guid = h.guid;
		sourceKey = h.sourceKey;
		sourceTitle = h.sourceTitle;
		sourceName = h.sourceName;
		name = h.name;
		
		// tabs is replaced only when the source has at least one entry; otherwise this context
		// keeps its current list.
		int count = h.tabs == null ? 0 : h.tabs.getCount();
		if (count > 0)
			tabs = new ObjectList3(this);
		for (int i = 0; i < count; i++) 
		{
			Attribute2 truck = new Attribute2(tabs);
			truck.copyFrom(h.tabs.getItem(i));
			tabs.addItem(truck);
		}
		if (h.shading != null)
			shading.copyFrom(h.shading);
		if (h.protection != null) 
		{
			// The new filter is tied to this context before the source's state is copied into it
			// with cc.
			Worksheet2 temp = FilterFactory2.create(this);
			protection = new TimelineFilter(temp);
			protection.copyFrom(h.protection, cc);
		}
	}
	
	DocumentContext2(ItemList14 _owner) 
	{
		owner = _owner;
		shading = new TimelineState();
	}
	
	ControlCollection getStyles() 
	{
		if (null == styles)
			styles = new ControlCollection();
		return styles;
	}
	
	RenderContext2 getOwnerContext() 
	{
		return owner.getContainer();
	}
	
	ObjectList3 getTabs() 
	{
		if (null == tabs)
			tabs = new ObjectList3(this);
		return tabs;
	}
	
}
