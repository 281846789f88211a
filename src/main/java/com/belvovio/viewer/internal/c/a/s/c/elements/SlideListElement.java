/*
 * Keeps an ordered list of slide references, read from sld children or added with addSlide, and
 * writes them back as p:sld elements in list order inside this element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class SlideListElement
	extends XmlElementBase
{
	/**
	 * Both constructors create the list before anything else uses it, so it is not null
	 * afterwards.
	 */
	private ItemList<RelationshipRef3> slides;
	private static final StringIndexMap SLIDE_KEYS = new StringIndexMap("sld");
	
	public SlideListElement()
	{
		this.initSlides();
	}
	
	private void initSlides()
	{
		this.slides = new ItemList<RelationshipRef3>();
	}
	
	public SlideListElement(final XmlReader reader)
	{
		this.initSlides();
		this.parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader child)
			{
				switch (SLIDE_KEYS.indexOf(reader.getLocalName()))
				{
					case 0:
						// Each sld child becomes one entry, appended in document order; duplicates
						// are kept.
						RelationshipRef3 slide = new RelationshipRef3(reader);
						slides.addItem(slide);
						return true;
					default:
						return false;
				}
			}
		});
	}
	
	/**
	 * Appends a blank reference and returns it for the caller to fill in; it is written after all
	 * earlier entries.
	 */
	public final RelationshipRef3 addSlide()
	{
		RelationshipRef3 element = new RelationshipRef3();
		this.slides.addItem(element);
		return element;
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.addRelationship(prefix, name, null);
		Iterator<RelationshipRef3> slideIterator = slides.getIterator();
		try
		{
			while (slideIterator.hasNext())
			{
				RelationshipRef3 slide = slideIterator.next();
				slide.writeTo("p", writer, "sld");
			}
		}
		finally
		{
			// Done in finally so that an iterator implementing Disposable is released even if a
			// slide's writeTo throws.
			if (TypeUtil.isAssignable(slideIterator, Disposable.class))
			{
				((Disposable) slideIterator).dispose();
			}
		}
		writer.writeEndElement();
	}
	
	public final RelationshipRef3[] getSlides()
	{
		return slides.toArray(new RelationshipRef3[0]);
	}
}
