/*
 * Keeps an ordered list of effectStyle children, each read or created as a ShapeEffectsElement.
 * The reading constructor appends one item for each effectStyle child and returns false for any
 * other child. addEffectStyle appends an empty item so a list can be built in code. writeTo writes
 * each item under the a prefix, in list order, inside the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.api.docs.system.runtime.DisposableIterator;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

/// EffectStyleList element.
public class EffectStyleList extends XmlElementBase
{
	private ItemList<ShapeEffectsElement> effectStyles;
	
	private static final StringIndexMap names = new StringIndexMap
	(
		"effectStyle"
	);
	
	/// Initializes a new instance of the EffectStyleList class from XML.
	public EffectStyleList(final XmlReader reader)
	{
		// The list has to exist before parseChildren calls the handler that appends to it.
		init();
		
		parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(final XmlReader child)
			{
				final int index = names.indexOf(reader.getLocalName());
				
				switch (index)
				{
					case 0: 
						
						final ShapeEffectsElement effectStyle = new ShapeEffectsElement(reader);
						effectStyles.addItem(effectStyle);
						
						return true;
					
					default: 
						return false;
				}
			}
		});
	}
	
	/// Initializes a new instance of the EffectStyleList class
	public EffectStyleList()
	{
		init();
	}
	
	private void init()
	{
		effectStyles = new ItemList<ShapeEffectsElement>();
	}
	
	/// Write the EffectStyleList to XmlWriter.
	/// The XML writer.
	@Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		writer.addRelationship(prefix, localName, null);
		
		Iterator iterator = effectStyles.getIterator();
		
		// Disposal in finally runs only when the iterator is a DisposableIterator, and it also
		// runs when writing an item throws.
		try
		{
			while (iterator.hasNext())
			{
				((ShapeEffectsElement)iterator.next()).writeTo("a", writer, "effectStyle");
			}
		}
		finally
		{
			if (TypeUtil.isInstance(iterator, DisposableIterator.class))
			{
				((DisposableIterator)iterator).dispose();
			}
		}
		
		writer.endElement();
	}
	
	/**
	 * The new element is both added to the list and returned, so callers fill it in place and
	 * writeTo picks it up.
	 */
	public final ShapeEffectsElement addEffectStyle()
	{
		final ShapeEffectsElement effectStyle = new ShapeEffectsElement();
		effectStyles.addItem(effectStyle);
		
		return effectStyle;
	}
	
	/// Gets EffectStyle list.
	public final ShapeEffectsElement[] getEffectStyles()
	{
		return effectStyles.toArray(new ShapeEffectsElement[0]);
	}
}
