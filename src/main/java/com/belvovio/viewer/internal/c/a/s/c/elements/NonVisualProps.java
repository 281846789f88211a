/*
 * Groups three parts of a group shape's non-visual properties: cNvPr, cNvGrpSpPr and nvPr, read
 * into CommonProps, GroupShapeProperties and NonVisualPicture. The reading constructor fills
 * whichever of these children appear, and the no-arg constructor creates all three empty. writeTo
 * writes them in that order under the p prefix. The overridden getters expose them to
 * DrawingElement2 callers.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

/// Non-visual properties for a group shape.
public class NonVisualProps extends DrawingElement2
{
	private CommonProps drawingProps;
	private GroupShapeProperties groupProps;
	private NonVisualPicture appProps;
	
	private static final StringIndexMap names = new StringIndexMap
	(
		"cNvPr",
		"cNvGrpSpPr",
		"nvPr"
	);
	
	public NonVisualProps(final XmlReader reader)
	{
		parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(final XmlReader child)
			{
				final int index = names.indexOf(reader.getLocalName());
				
				switch (index)
				{
					case 0: 
						drawingProps = new CommonProps(reader);
						break;
					
					case 1: 
						groupProps = new GroupShapeProperties(reader);
						break;
					
					case 2: 
						appProps = new NonVisualPicture(reader);
						break;
					
					default: 
						return false;
				}
				
				return true;
			}
		});
	}
	
	public NonVisualProps()
	{
		drawingProps = new CommonProps();
		groupProps = new GroupShapeProperties();
		appProps = new NonVisualPicture();
	}
	
	@Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		writer.addRelationship(prefix, localName, null);
		
		// None of the three fields is checked here, so each must be non-null; the no-arg
		// constructor meets this by creating all three.
		drawingProps.writeTo("p", writer, "cNvPr");
		groupProps.writeTo("p", writer, "cNvGrpSpPr");
		appProps.writeTo("p", writer, "nvPr");
		
		writer.endElement();
	}
	
	@Override
	public CommonProps getProperties()
	{
		return drawingProps;
	}
	
	@Override
	public GroupShapeProperties getTextProperties()
	{
		return groupProps;
	}
	
	@Override
	public NonVisualPicture getExtension()
	{
		return appProps;
	}
}
