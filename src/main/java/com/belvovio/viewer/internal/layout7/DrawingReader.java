/*
 * Parses the children of a drawing element, dispatching on positions in the static tagIndex name
 * table, and gathers each recognised attribute and child value into one AttributeSink keyed by
 * integer property ids. Anchor and inline elements share readAnchorAttributes, which reads the
 * element's attributes and then hands each child to readDrawingChild. Nested readers cover
 * document properties, position, wrapping, relative size and effect extents. The graphic child is
 * the only source of the returned shape, and the gathered properties are copied onto it at the end
 * of readDrawing. All readers share the instance fields, so one instance reads one drawing at a
 * time.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.LongList;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

/**
 * Reads one drawing element, either anchor or inline, into an AttributeSink. Once all children are
 * read, it copies those attributes onto the shape built from the graphic child. Each readDrawing
 * call overwrites context, xmlReader, drawingProps, drawing and hyperlinks.
 */
final class DrawingReader
{
    /**
     * Converter for the current call; supplies the XML reader, the length list used for measures
     * and the shape registry.
     */
    private XamlConverterBase context;
    /**
     * Taken from context.getStyles() at the start of each readDrawing; every reader method
     * advances this same cursor.
     */
    private OoxmlAttributeReader xmlReader;
    /**
     * Property bag filled by all readers; its entries become attributes of the returned shape.
     */
    private AttributeSink drawingProps;
    /**
     * Shape built from the graphic child; stays null, and readDrawing returns null, when no
     * graphic element is read.
     */
    private ShapeBase2 drawing;
    /**
     * Result of parsing docPr's extLst child; it reaches the shape's content only when the graphic
     * child is read after docPr.
     */
    private Shading3<ContentNode> hyperlinks;

    /**
     * Each case label in the switches below is a position in this list, so inserting or reordering
     * names remaps every case.
     */
    private static final NameIndex tagIndex;
    
	static
    {
		tagIndex =
			new NameIndex(
        		"anchor",
        		"inline",
        		"allowOverlap",
			    "behindDoc",
			    "distB",
			    "distL",
			    "distR",
			    "distT",
			    "hidden",
			    "layoutInCell",
			    "locked",
			    "relativeHeight",
			    "simplePos",
			    "editId",
			    "anchorId",
			    "cNvGraphicFramePr",
			    "docPr",
			    "effectExtent",
			    "extent",
			    "graphic",
			    "positionH",
			    "positionV",
			    "wrapNone",
			    "wrapSquare",
			    "wrapThrough",
			    "wrapTight",
			    "wrapTopAndBottom",
			    "sizeRelH",
			    "sizeRelV",
			    "AlternateContent",
			    "Choice",
			    "Fallback",
			    "b",
			    "l",
			    "r",
			    "t",
			    "start",
			    "lineTo",
			    "graphicFrameLocks",
			    "extLst",
			    "descr",
			    "id",
			    "name",
			    "title",
			    "hlinkClick",
			    "hlinkHover",
			    "relativeFrom",
			    "align",
			    "posOffset",
			    "pctPosHOffset",
			    "pctPosVOffset",
			    "wrapText",
			    "wrapPolygon",
			    "pctWidth",
			    "pctHeight");
    }

    /**
     * Reads the children of the current drawing element and returns the shape built from its
     * graphic child, or null. Properties are copied onto the shape after the loop, so they reach
     * it wherever the graphic child sits among its siblings; registration with the converter
     * follows only when property 4154 was set.
     */
    final ShapeBase2 readDrawing(XamlConverterBase context) throws Exception
    {
        this.context = context;
        xmlReader = context.getStyles();

        // A fresh sink per call keeps properties from a previous drawing out of this one.
        drawingProps = new AttributeSink();
        drawing = null;
        hyperlinks = null;

        // Only anchor (kind 3) and inline (kind 0) are read; any other child of drawing is skipped
        // whole.
        while (xmlReader.seekElement("drawing"))
        {
            switch (tagIndex.indexOf(xmlReader.getLocalName()))
            {
                case 0:
                    readAnchorAttributes(3);
                    break;
                case 1:
                    readAnchorAttributes(0);
                    break;
                default:
                    xmlReader.skipElement();
                    break;
            }
        }

        // Without a graphic child there is no shape to copy onto, so the gathered properties are
        // dropped.
        if (drawing != null)
        {
        	drawingProps.copyTo(drawing.getAttributesMap(), false);
        	// Property 4154 is set only from the relativeHeight attribute, so a drawing whose
        	// element lacks it is not registered.
        	if (drawingProps.contains(4154))
                context.registerShape(drawing);
        }

        return drawing;
    }
    
    /**
     * Stores the drawing kind under 4097, then reads the element's attributes and its children.
     * The simplePos attribute is held locally and only decides how a simplePos child is read;
     * hidden, editId and anchorId are accepted without storing anything.
     */
    private void readAnchorAttributes(int kind)
	    throws Exception
	{
        drawingProps.set(4097, kind);
	
	    boolean simplePos = false;
	
	    while (xmlReader.hasNextAttribute())
	    {
	        switch (tagIndex.indexOf(xmlReader.getLocalName()))
	        {
	            case 2:
	            	drawingProps.set(950,
	            		xmlReader.getValueAsBoolean());
	                break;        
	            case 3:
	            	drawingProps.set(954,
	            		xmlReader.getValueAsBoolean());
	                break;
	            // The four dist attributes go through parseDistance, so out-of-range values are
	            // stored as 0 with a warning.
	            case 4:
	            	drawingProps.set(903,
	                    parseDistance(xmlReader.getValue()));
	                break;
	            case 5:
	            	drawingProps.set(900,
	                    parseDistance(xmlReader.getValue()));
	                break;
	            case 6:
	            	drawingProps.set(902,
	                    parseDistance(xmlReader.getValue()));
	                break;
	            case 7:
	            	drawingProps.set(901,
	                    parseDistance(xmlReader.getValue()));
	                break;
	            case 8:
	                break;
	            case 9:
	            	drawingProps.set(944,
	            		xmlReader.getValueAsBoolean());
	                break;
	            case 10:
	            	drawingProps.set(4099,
	            		xmlReader.getValueAsBoolean());
	                break;
	            case 11:
	            	// relativeHeight becomes a z-order value; its presence is what later triggers
	            	// registerShape.
	            	int value = xmlReader.getValueAsInt();
	            	drawingProps.set(4154,
	            		NodeHelper.toZOrder(value, false));
	                break;
	            case 12:
	                simplePos = xmlReader.getValueAsBoolean();
	                break;
	            case 13:
	                break;
	            case 14:
	                break;
	            // Unknown attributes only add a warning; reading continues with the next
	            // attribute.
	            default:
	            	xmlReader.addWarning(16777216, 2, StringUtil.format("Tag or attribute with name '{0}' is unexpected.", xmlReader.getLocalName()));
	                break;
	        }
	    }
	
	    // Moves from the attribute list into the element's content; the name read afterwards
	    // bounds the child loop below.
	    xmlReader.advance();
	
	    String localName = xmlReader.getLocalName();
	    while (xmlReader.seekElement(localName))
	        readDrawingChild(simplePos);
	}
	
	/**
	 * Handles one child of anchor or inline. The flag carries the simplePos attribute: when true
	 * the simplePos child's offset sets the position, otherwise that child is finished unread.
	 */
	private void readDrawingChild(boolean readAsGraphicRun)
		throws Exception
	{
	    switch (tagIndex.indexOf(xmlReader.getLocalName()))
	    {
	        case 12:
	            if (readAsGraphicRun)
	            	readSimplePosition();
	            else
	                xmlReader.finishElement();
	            break;
	        case 15:
	        	readGraphicFrameProps();
	            break;
	        case 16:
	        	readDocPr();
	            break;
	        case 17:
	        	readEffectExtent();
	            break;
	        // Example: a low half of 914400 gives 72.0 points for 4131 and a high half of 457200
	        // gives 36.0 points for 4132; the (int) cast applies to packed before the division,
	        // keeping only the low 32 bits for the width.
	        case 18:
	            // width and height in EMUs packed into one long (12700 EMUs per point)
	            long packed = ShapeXmlReader.readExtent(
	                xmlReader, context.getLengths());
	            drawingProps.set(
	                4131, (int) packed / 12700.0);
	            drawingProps.set(
	                4132, (int) (packed >>> 32) / 12700.0);
	            break;
	        case 19:
	        	// Each graphic child replaces any earlier shape, so the last one read is returned.
	        	drawing =
	        		GraphicParser.parse(context);
	            // Hyperlinks are attached only if docPr was read before this point.
	            if (hyperlinks != null)
	            	drawing.getContent().setHyperlinks(hyperlinks);
	            break;
	        case 20:
	        	readPositionH();
	        	break;
	        case 21:
	        	readPositionV();
	        	break;
	        // Each wrap element passes its own kind code (wrapNone 3, wrapSquare 2, wrapThrough 5,
	        // wrapTight 4, wrapTopAndBottom 1), which readInlineOrWrap writes over the kind stored
	        // under 4097.
	        case 22:
	        	readInlineOrWrap(3);
	        	break;
	        case 23:
	        	readInlineOrWrap(2);
	        	break;
	        case 24:
	        	readInlineOrWrap(5);
	        	break;
	        case 25:
	        	readInlineOrWrap(4);
	        	break;
	        case 26:
	        	readInlineOrWrap(1);
	        	break;
	        case 27:
	        	readSizeRelH();
	        	break;
	        case 28:
	        	readSizeRelV();
	        	break;
	        case 29:
	        	readAlternateContent();
	        	break;
	        // Any other child is skipped whole without a warning, unlike unknown attributes.
	        default:
	        	xmlReader.getLocalName();
	        	xmlReader.skipElement();
	            break;
	    }
	}
	
	/**
	 * Choice children are read for position data and Fallback children are always skipped, so only
	 * Choice content contributes.
	 */
	private void readAlternateContent()
	{
	    while (xmlReader.seekElement("AlternateContent"))
	    {
	        switch (tagIndex.indexOf(xmlReader.getLocalName()))
	        {
	            case 30:
	            	readAlternateChoice();
	                break;
	            case 31:
	            	xmlReader.skipElement();
	                break;
	            default:
	            	xmlReader.getLocalName();
	            	xmlReader.skipElement();
	                break;
	        }
	    }
	}
	
	/**
	 * Within a Choice only positionH and positionV are read; they write the same properties as the
	 * direct position children.
	 */
	private void readAlternateChoice()
	{
	    String localName = xmlReader.getLocalName();
	    while (xmlReader.seekElement(localName))
	    {
	        switch (tagIndex.indexOf(xmlReader.getLocalName()))
	        {
	            case 20:
	            	readPositionH();
	                break;
	            case 21:
	            	readPositionV();
	                break;
	            default:
	            	xmlReader.getLocalName();
	            	xmlReader.skipElement();
	                break;
	        }
	    }
	}
	
	/**
	 * Maps the b, l, r and t attributes to 4146, 4143, 4145 and 4144; each value is measured
	 * through the context's length list and rounded. Called both for the drawing's own
	 * effectExtent and for one nested in a wrap element.
	 */
	private void readEffectExtent()
	{
	    Length2List lengths =
	    	context.getLengths();
	    while (xmlReader.hasNextAttribute())
	    {
	        switch (tagIndex.indexOf(xmlReader.getLocalName()))
	        {
	            case 32:
	            	drawingProps.set(
	                    4146, DoubleComparer.round(
	                        xmlReader.readDoubleMeasure(lengths)));
	                break;
	            case 33:
	            	drawingProps.set(
	                    4143, DoubleComparer.round(
	                        xmlReader.readDoubleMeasure(lengths)));
	                break;
	            case 34:
	            	drawingProps.set(
	                    4145, DoubleComparer.round(
	                        xmlReader.readDoubleMeasure(lengths)));
	                break;
	            case 35:
	            	drawingProps.set(
	                    4144, DoubleComparer.round(
	                        xmlReader.readDoubleMeasure(lengths)));
	                break;
	            default:
	            	xmlReader.addWarning(16777216, 2, StringUtil.format("Tag or attribute with name '{0}' is unexpected.", xmlReader.getLocalName()));
	                break;
	        }
	    }
	}
	
	/**
	 * Collects start and lineTo points in document order as packed offsets, then stores them as a
	 * Coordinate array under 899.
	 */
	private void readWrapPolygon()
	{
	    LongList points = new LongList();
	
	    while (xmlReader.seekElement("wrapPolygon"))
	    {
	        switch (tagIndex.indexOf(xmlReader.getLocalName()))
	        {
	            case 36:
	            case 37:
	            	long packed = ShapeXmlReader.readOffset(
                        xmlReader, context.getLengths());
	            	points.add(packed);
	                break;
	            default:
	            	xmlReader.getLocalName();
	            	xmlReader.skipElement();
	                break;
	        }
	    }
	
	    // drop the closing point when it repeats the start point
	    if (ArchiveUtil.areEqual(points.get(0),
	    		points.get(points.getCount() - 1)))
	    	points.removeAt(points.getCount() - 1);
	
	    // Example: start (0,0), lineTo (10,0), lineTo (10,10), lineTo (0,0) leaves three
	    // coordinates.
	    Coordinate[] coordinates =
	    	new Coordinate[points.getCount()];
	    for (int i = 0; i < points.getCount(); i++)
	    	coordinates[i] = new Coordinate(points.get(i));
	
	    drawingProps.set(899, coordinates);
	}
	
	/**
	 * Hands each graphicFrameLocks child to ShapeXmlReader, which reads it into drawingProps;
	 * other children are skipped.
	 */
	private void readGraphicFrameProps()
	{
	    while (xmlReader.seekElement("cNvGraphicFramePr"))
	    {
	        switch (tagIndex.indexOf(xmlReader.getLocalName()))
	        {
	            case 38:
	            	ShapeXmlReader.readNonVisualProperties(
	            		xmlReader, drawingProps);
	                break;
	            default:
	            	xmlReader.getLocalName();
	            	xmlReader.skipElement();
	                break;
	        }
	    }
	}
	
	/**
	 * Reads the hidden, descr, id, name and title attributes into 958, 897, 4124, 896 and 4157,
	 * then the children: extLst is parsed by FillParser into the hyperlinks field and hlinkClick
	 * by HyperlinkReader2.
	 */
	private void readDocPr()
	    throws Exception
	{
	    while (xmlReader.hasNextAttribute())
	    {
	        switch (tagIndex.indexOf(xmlReader.getLocalName()))
	        {
	            case 8:
	            	drawingProps.set(958,
	                    xmlReader.getValueAsBoolean());
	                break;
	            case 40:
	            	drawingProps.set(897,
	                    xmlReader.getValue());
	                break;
	            case 41:
	            	drawingProps.set(4124,
	                    xmlReader.getValueAsInt());
	                break;
	            case 42:
	            	drawingProps.set(896,
	                    xmlReader.getValue());
	                break;
	            case 43:
	            	drawingProps.set(4157,
	                    xmlReader.getValue());
	                break;
	            default:
	            	xmlReader.addWarning(16777216, 2, StringUtil.format("Tag or attribute with name '{0}' is unexpected.", xmlReader.getLocalName()));
	                break;
	        }
	    }
	
	    while (xmlReader.seekElement("docPr"))
	    {
	        switch (tagIndex.indexOf(xmlReader.getLocalName()))
	        {
	            case 39:
	            	hyperlinks = FillParser.parse(context);
	                break;
	            case 44:
	                // The three parts of the parsed click link are stored under 898, 4120 and 909
	                // through add rather than set.
	                PropertySet2 docProps =
	                	HyperlinkReader2.parse(context);
	                drawingProps.add(
	                    898, docProps.getKeyName());
	                drawingProps.add(
	                    4120, docProps.getKeyValue());
	                drawingProps.add(
	                    909, docProps.getKeyTag());
	                break;
	            default:
	            	xmlReader.getLocalName();
	            	xmlReader.skipElement();
	                break;
	        }
	    }
	}
	
	/**
	 * Reads relativeFrom into 912, then the children: align into 911, posOffset into 4129 as
	 * points and pctPosHOffset into 1986 as a clamped percent.
	 */
	private void readPositionH()
	{
	    while (xmlReader.hasNextAttribute())
	    {
	        switch (tagIndex.indexOf(xmlReader.getLocalName()))
	        {
	            case 46:
	            	drawingProps.set(912,
	            		AttributeParser.parseHorizontalRelativeFrom(xmlReader.getValue()));
	                break;
	            default:
	            	xmlReader.addWarning(16777216, 2, StringUtil.format("Tag or attribute with name '{0}' is unexpected.", xmlReader.getLocalName()));
	                break;
	        }
	    }
	
	    while (xmlReader.seekElement("positionH"))
	    {
	        switch (tagIndex.indexOf(xmlReader.getLocalName()))
	        {
	            case 47:
	            	drawingProps.set(911,
	                    AttributeParser.parseHorizontalAlignment(xmlReader.getText()));
	                break;
	            case 48:
	            	// posOffset text is in EMUs; 127000 becomes 10.0 points.
	            	int value = xmlReader.getTextAsInt();
	            	drawingProps.set(4129,
	                    value / 12700.0);
	                break;
	            case 49:
	            	int position = readPositionOffset();
	            	drawingProps.set(1986, position);
	                break;
	            default:
	            	xmlReader.getLocalName();
	            	xmlReader.skipElement();
	                break;
	        }
	    }
	}
	
	/**
	 * Parses the current element's text as a percentage using the context lengths, clamps it and
	 * converts it to the integer form stored for percent offsets and sizes.
	 */
	private int readPositionOffset()
	{
	    double position = ImageResolver.parsePercent(
	        xmlReader.getText(), context.getLengths());
	    return ImageResolver.percentToInt(
	    		ImageResolver.clampPercent(position));
	}
	
	/**
	 * Vertical counterpart of readPositionH: relativeFrom to 914, align to 913, posOffset to 4130
	 * and pctPosVOffset to 1987.
	 */
	private void readPositionV()
	{
	    while (xmlReader.hasNextAttribute())
	    {
	        switch (tagIndex.indexOf(xmlReader.getLocalName()))
	        {
	            case 46:
	            	drawingProps.set(914,
	            		AttributeParser.parseVerticalRelativeFrom(xmlReader.getValue()));
	                break;
	            default:
	            	xmlReader.addWarning(16777216, 2, StringUtil.format("Tag or attribute with name '{0}' is unexpected.", xmlReader.getLocalName()));
	                break;
	        }
	    }
	
	    while (xmlReader.seekElement("positionV"))
	    {
	        switch (tagIndex.indexOf(xmlReader.getLocalName()))
	        {
	            case 47:
	            	drawingProps.set(913,
	                    AttributeParser.parseVerticalAlignment(xmlReader.getText()));
	                break;
	            case 48:
	                int value = xmlReader.getTextAsInt();
	                drawingProps.set(4130,
	                    value / 12700.0);
	                break;
	            case 50:
	            	int position = readPositionOffset();
	            	drawingProps.set(1987, position);
	                break;
	            default:
	            	xmlReader.getLocalName();
	            	xmlReader.skipElement();
	                break;
	        }
	    }
	}
	
	/**
	 * Used when the anchor's simplePos attribute is true: sets both relativeFrom values to 1 and
	 * both alignments to 0, then takes x and y from the simplePos offset.
	 */
	private void readSimplePosition()
	{
        drawingProps.set(912, 1);
        drawingProps.set(911, 0);
        drawingProps.set(914, 1);
        drawingProps.set(913, 0);
	    
	    long packed = ShapeXmlReader.readOffset(
            xmlReader, context.getLengths());
        // Low 32 bits give x for 4129 and the high 32 bits give y for 4130; an x of 254000 becomes
        // 20.0 points.
        drawingProps.set(
            4129, (int) packed / 12700.0);
        drawingProps.set(
            4130, (int) (packed >> 32) / 12700.0);
	}
	
	/**
	 * Records a wrap element: stores its kind under 4097, its dist attributes as plain integers
	 * and wrapText under 4098, then reads effectExtent and wrapPolygon children.
	 */
	private void readInlineOrWrap(int kind)
	{
	    // When getWrapType() reports 0, nothing of this wrap element is read and the stored kind
	    // stays as it was.
	    if (drawingProps.getWrapType() == 0)
	        return;
	    
	    drawingProps.set(4097, kind);
	
		while (xmlReader.hasNextAttribute())
	    {
	        switch (tagIndex.indexOf(xmlReader.getLocalName()))
	        {
	            case 4:
	            	drawingProps.set(903, xmlReader.getValueAsInt());
	                break;
	            case 5:
	            	drawingProps.set(900, xmlReader.getValueAsInt());
	                break;
	            case 6:
	            	drawingProps.set(902, xmlReader.getValueAsInt());
	                break;
	            case 7:
	            	drawingProps.set(901, xmlReader.getValueAsInt());
	                break;
	            case 51:
	            	drawingProps.set(
	                    4098, AttributeParser.parseWrapText(
	                        xmlReader.getValue()));
	                break;
	            default:
	            	xmlReader.addWarning(16777216, 2, StringUtil.format("Tag or attribute with name '{0}' is unexpected.", xmlReader.getLocalName()));
	                break;
	        }
	    }
	
	    // Same attribute-then-children pattern as readAnchorAttributes: advance into the content
	    // and loop over the children of this element's name.
	    xmlReader.advance();
		String localName = xmlReader.getLocalName();
	    while (xmlReader.seekElement(localName))
	    {
	        switch (tagIndex.indexOf(xmlReader.getLocalName()))
	        {
	            case 17:
	            	readEffectExtent();
	                break;
	            case 52:
	            	readWrapPolygon();
	                break;
	            default:
	            	xmlReader.getLocalName();
	            	xmlReader.skipElement();
	                break;
	        }
	    }
	}
	
	/**
	 * Reads relativeFrom into 1988 and the pctWidth child, as a clamped percent, into 1984.
	 */
	private void readSizeRelH()
	{
	    while (xmlReader.hasNextAttribute())
	    {
	        switch (tagIndex.indexOf(xmlReader.getLocalName()))
	        {
	            case 46:
	                drawingProps.set(1988,
	                    AttributeParser.parseRelativeWidthFrom(xmlReader.getValue()));
	                break;
	            default:
	                xmlReader.addWarning(16777216, 2, StringUtil.format("Tag or attribute with name '{0}' is unexpected.", xmlReader.getLocalName()));
	                break;
	        }
	    }
	
	    while (xmlReader.seekElement("sizeRelH"))
	    {
	        switch (tagIndex.indexOf(xmlReader.getLocalName()))
	        {
	            case 53:
	            	int position = readPositionOffset();
	            	drawingProps.set(1984, position);
	                break;
	            default:
	            	xmlReader.getLocalName();
	            	xmlReader.skipElement();
	                break;
	        }
	    }
	}
	
	/**
	 * Reads relativeFrom into 1989 and the pctHeight child, as a clamped percent, into 1985.
	 */
	private void readSizeRelV()
	{
	    while (xmlReader.hasNextAttribute())
	    {
	        switch (tagIndex.indexOf(xmlReader.getLocalName()))
	        {
	            case 46:
	                drawingProps.set(1989,
	                    AttributeParser.parseRelativeHeightFrom(xmlReader.getValue()));
	                break;
	            default:
	                xmlReader.addWarning(16777216, 2, StringUtil.format("Tag or attribute with name '{0}' is unexpected.", xmlReader.getLocalName()));
	                break;
	        }
	    }
	
	    while (xmlReader.seekElement("sizeRelV"))
	    {
	        switch (tagIndex.indexOf(xmlReader.getLocalName()))
	        {
	            case 54:
	            	int position = readPositionOffset();
	            	drawingProps.set(1985, position);
	                break;
	            default:
	            	xmlReader.getLocalName();
	            	xmlReader.skipElement();
	                break;
	        }
	    }
	}
	
	/**
	 * Parses an EMU distance; negative values and values above the limit are reported and replaced
	 * by 0, so the int cast below cannot overflow. Example: 25400000 yields 0 with a warning,
	 * while 127000 is returned unchanged.
	 */
	private int parseDistance(String text)
	{
	    long distance = IntFormatter.parseLong(text);
	    // 2.01168E07 EMUs is 1584pt
	    if (distance > 2.01168E07 || distance < 0)
	    {
	    	xmlReader.addWarning(65536, 2,
	    		StringUtil.format(
	    			"The distance value '{0}' is outside of the range and will be interpreted as zero. \r\n" +
	    			"                The measurement must be between 0 and 1584pt", Long.valueOf(distance)));
	        return 0;
	    }
	
	    return (int)distance;
	}
}
