/*
 * Reads and writes an autoFilter element: a ref attribute, any number of filterColumn children
 * kept in order, and optional sortState and extLst children. Both constructors call init first, so
 * the column list exists before parsing adds to it. writeTo emits ref, then every column, then
 * sortState and extLst, each under the ssml prefix, and closes the element with endElement.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.api.docs.system.runtime.DisposableIterator;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

/// AutoFilter element in worksheet.
public class AutoFilter extends XmlElementBase
{
	private String ref;
	private ItemList<FilterColumn> filterColumns;
	private SortStateElement sortState;
	private ExtensionList2 extLst;
	
	/**
	 * One lookup serves both attributes and children: index 0 is only matched as an attribute, and
	 * indices 1 to 3 only as children.
	 */
	private static final StringIndexMap names = new StringIndexMap
	(
		"ref",
		"filterColumn",
		"sortState",
		"extLst"
	);
	
	/// Initializes a new instance of the AutoFilter class from XML.
	public AutoFilter(final XmlReader reader)
	{
		// Must run before parseChildren, because the handler appends each filterColumn child to
		// this list.
		init();
		
		parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(final String name, final String value)
			{
				final int index = names.indexOf(name);
				
				switch (index)
				{
					case 0: 
						AutoFilter.this.ref = value;
						return true;
				}
				
				return false;
			}
		});
		
		{
			parseChildren(reader, new ChildHandler()
			{
				@Override
				public boolean handleChild(final XmlReader child)
				{
					final int index = names.indexOf(reader.getLocalName());
					
					// A repeated sortState or extLst child replaces the earlier one, while every
					// filterColumn is kept.
					switch (index)
					{
						case 1: 
							
							final FilterColumn filterColumn = new FilterColumn(reader);
							filterColumns.addItem(filterColumn);
							
							break;
						
						case 2: 
							AutoFilter.this.sortState = new SortStateElement(reader);
							break;
						
						case 3: 
							AutoFilter.this.extLst = new ExtensionList2(reader);
							break;
						
						default: 
							return false;
					}
					
					return true;
				}
			});
		}
	}
	
	/// Initializes a new instance of the AutoFilter class
	public AutoFilter()
	{
		init();
	}
	
	private void init()
	{
		filterColumns = new ItemList<FilterColumn>();
	}
	
	/// Write the AutoFilter to XmlWriter.
	/// The XML writer.
	@Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		writer.addRelationship(prefix, localName, null);
		
		if (ref != null)
		{
			writer.setAttribute("ref", ref);
		}
		
		Iterator iterator = filterColumns.getIterator();
		
		// The finally block disposes the iterator when it is a DisposableIterator, even if writing
		// a column throws.
		try
		{
			while (iterator.hasNext())
			{
				((FilterColumn)iterator.next()).writeTo("ssml", writer, "filterColumn");
			}
		}
		finally
		{
			if (TypeUtil.isInstance(iterator, DisposableIterator.class))
			{
				((DisposableIterator)iterator).dispose();
			}
		}
		
		if (sortState != null)
		{
			sortState.writeTo("ssml", writer, "sortState");
		}
		
		if (extLst != null)
		{
			extLst.writeTo("ssml", writer, "extLst");
		}
		
		writer.endElement();
	}
}
