/*
 * Holds up to three markers, docMk, sldMk and spMk, each parsed into its own element type from the
 * children of this element. The reader constructor sets only the markers it finds and leaves the
 * rest null. The no-arg constructor creates all three. writeTo writes the element under the "ac"
 * prefix, declares the "pc" namespace when the writer cannot yet resolve it, and then writes the
 * markers that are set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ExtensionList5 extends XmlElementBase
{
	private PresentationCommand docMarker;
	private SlideIdElement slideMarker;
	private CreationIdElement shapeMarker;

	/**
	 * Positions in this map are the case numbers of the child switch below.
	 */
	private final static StringIndexMap markerNames = new StringIndexMap("docMk", "sldMk", "spMk");

	public ExtensionList5(final XmlReader reader)
	{
		parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader child)
			{
				switch (markerNames.indexOf(reader.getLocalName()))
				{
					case 0:
						// A repeated docMk, sldMk or spMk child replaces the marker read before
						// it.
						docMarker = new PresentationCommand(reader);
						break;

					case 1:
						slideMarker = new SlideIdElement(reader);
						break;

					case 2:
						shapeMarker = new CreationIdElement(reader);
						break;

					default:
						return false;
				}

				return true;
			}
		});
	}

	/**
	 * With all three markers created, writeTo emits all three children.
	 */
	public ExtensionList5()
	{
		docMarker = new PresentationCommand();
		slideMarker = new SlideIdElement();
		shapeMarker = new CreationIdElement();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String tagName)
	{
		// The prefix argument is ignored: this element is always opened under "ac" with its own
		// namespace URI.
		writer.addRelationship("ac", tagName, "http://schemas.microsoft.com/office/drawing/2013/main/command");

		// The "pc" declaration is added only when the writer has no binding for that URI yet, so
		// it is not declared again inside a scope that already has it.
		if (writer.resolveUri("http://schemas.microsoft.com/office/powerpoint/2013/main/command") == null)
			writer.writeRelationship("xmlns", "pc", null, "http://schemas.microsoft.com/office/powerpoint/2013/main/command");

		// The markers that are present go out under ac in the fixed order docMk, sldMk, spMk,
		// whatever order they were read in.
		if (docMarker != null)
			docMarker.writeTo("ac", writer, "docMk");
		if (slideMarker != null)
			slideMarker.writeTo("ac", writer, "sldMk");
		if (shapeMarker != null)
			shapeMarker.writeTo("ac", writer, "spMk");

		writer.writeEndElement();
	}

	public final SlideIdElement getSlideMarker()
	{
		return slideMarker;
	}

	public final CreationIdElement getShapeMarker()
	{
		return shapeMarker;
	}
}
