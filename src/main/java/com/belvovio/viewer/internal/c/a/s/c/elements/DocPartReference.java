/*
 * Holds up to three optional children, gallery, category and unique, read from an XML reader by
 * local name and written back under the w prefix in that fixed order, with any unset child
 * omitted.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Document part gallery, category and uniqueness settings.
 * 
 */
public class DocPartReference extends XmlElementBase
{
	private ValueElement14 galleryRef;

	private ValueElement14 categoryRef;

	private WordValueElement2 uniqueRef;

	public DocPartReference(XmlReader reader)
	{
		this.parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader element)
			{
				// Indices follow CHILD_NAMES: 0 is docPartGallery, 1 docPartCategory, 2
				// docPartUnique; gallery and category share the ValueElement14 type and differ
				// only by the name used when writing.
				switch (CHILD_NAMES.indexOf(reader.getLocalName()))
				{
				case 0:
					galleryRef = new ValueElement14(reader);
					break;

				case 1:
					categoryRef = new ValueElement14(reader);
					break;

				case 2:
					uniqueRef = new WordValueElement2(reader);
					break;

				default:
					return false;
				}
				return true;
			}
		});
	}

	/**
	 * With this constructor all three children stay null, and the class exposes no setters, so
	 * writeTo emits an element with no children.
	 */
	public DocPartReference()
	{

	}

	private final static StringIndexMap CHILD_NAMES =
		new StringIndexMap("docPartGallery", "docPartCategory", "docPartUnique");

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer,
		String name)
	{
		writer.addRelationship(prefix, name, null);
		if (this.galleryRef != null)
			this.galleryRef.writeTo("w", writer, "docPartGallery");
		if (this.categoryRef != null)
			this.categoryRef.writeTo("w", writer, "docPartCategory");
		if (this.uniqueRef != null)
			this.uniqueRef.writeTo("w", writer, "docPartUnique");
		writer.writeEndElement();
	}
}
