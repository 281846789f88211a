/*
 * Writes drawing shapes into ODF content XML through the exporter's content writer, in two passes
 * per shape. exportElement starts the shape's element and writes its position, size, anchor, style
 * name, transform and z-index. exportElementBegin later closes any text box, writes title and
 * description, and ends the same element. Both passes share the skip test and repeat the same
 * shape-type dispatch (group, line, connector, rect, ellipse, custom shape, frame), so a change to
 * one dispatch has to be mirrored in the other or the tags will not balance. The exporter's mode
 * decides the work: main story mode only records layer state, mode 5 only registers styles, and
 * other modes write XML. Sizes and points travel as longs packing two floats, with the low 32 bits
 * holding width or x and the high 32 bits holding height or y.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.layout7.internal.MathUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.Iterator;

/**
 * Holds collaborators handed in by the exporter; only frameWriter is built here, and it is bound
 * to the same context.
 */
final class OdfDrawingWriter
{
	/**
	 * Supplies the content writer, export mode, unit formatting and save options used by every
	 * writing method.
	 */
	private OdtDocumentExporter context;

    /**
     * Opens and closes the span that wraps shapes for which needsLayerStart holds.
     */
    private TextRunWriter group;
	/**
	 * Receives layer state for shapes in main story mode instead of any XML being written.
	 */
	private PageNameResolver elementWriter;
	/**
	 * Hands out a fresh draw:style-name for each element written through writeCommonStyle.
	 */
	private NameGenerator styleNamer;
	private ImageStyleWriter imageWriter;
	/**
	 * Writes the image content of special-type pictures.
	 */
	private OleObjectWriter frameWriter;
	
	OdfDrawingWriter(OdtDocumentExporter exporter, TextRunWriter textGroup,
                         PageNameResolver pageResolver, NameGenerator nameGenerator,
                         ImageStyleWriter imageStyleWriter)
	{
		context = exporter;
		group = textGroup;
		elementWriter = pageResolver;
		styleNamer = nameGenerator;
		imageWriter = imageStyleWriter;
		frameWriter = new OleObjectWriter(context);
	}
	
	/**
	 * Returns 1 only when the shape was written as a text:script element; every other path returns
	 * 0. The script test runs before isSkipped, so a script shape is emitted even if the skip
	 * rules would reject it.
	 */
	final int exportElement(Graphic shape)
		throws Exception
	{		
		if (exportScript(shape))
		{
			return 1;
		}
		
		if (isSkipped(shape))
		{
			return 0;
		}
		
		// One branch per mode: main story mode records layer state, mode 5 registers styles, and
		// any other mode writes the opening XML. Text lines are exported after all three.
		if (context.isMainStoryMode())
		{
			exportGroupScripts(shape);
		}
		else if (context.getExportMode() == 5)
		{
			applyAttributes(shape);
		}
		else
		{
			exportShape(shape);
		}
		
		exportTextLines(shape);
		return 0;
	}

	/**
	 * The dispatch order matters because the tests overlap. A group is caught before any type
	 * test, and a type-1 shape with no shape format is written as draw:rect by isEmptyShape.
	 * exportElementBegin repeats this order to pick the matching end tag.
	 */
	private void exportShape(Graphic shape)
		throws Exception
	{
		// The span is opened before the shape element and is closed in exportElementBegin after
		// the shape's end tag.
		if (needsLayerStart(shape))
		{
			group.openSpan();
		}
		
		if (shape instanceof GraphicNode)
		{
			writeGroup(shape);
		}
		else if (shape.getShapeType() == 20)
		{
			writeLine((PictureBullet)shape, "draw:line");
		}
		else if (isConnector(shape.getShapeType()))
		{
			writeLine((PictureBullet)shape, "draw:connector");
		}
		else if (isEmptyShape(shape))
		{
			writeRect((PictureBullet)shape, "draw:rect");
		}
		else if (shape.getShapeType() == 3)
		{
			writeRect((PictureBullet)shape, "draw:ellipse");
		}
		else if (isCustomShape(shape))
		{
			exportCustomShape((PictureBullet)shape);
		}
		else
		{
			// Text-only wrappers get no element at all; the closing pass skips them by the same
			// test.
			if (!isTextOnlyWrapper(shape))
			{
				exportFrame(shape);
			}
		}
		
		// The text box and image content are written after the shape's attributes, so they become
		// children of the element just started.
		writeTextBoxSize(shape);
		exportImage(shape);
	}

	/**
	 * Only PictureBullet shapes produce image content. Special-type pictures go to the OLE writer,
	 * while line-type, chart-with-data and smart-art-like pictures become draw:image elements; any
	 * other picture gets nothing.
	 */
	private void exportImage(Graphic shape)
		throws Exception
	{
		PictureBullet picture;
		if ((picture = ArchiveUtil.asType(shape, PictureBullet.class)) == null)
		{
			return;
		}
		
		if (picture.isSpecialType())
		{
			frameWriter.writeImage(picture);
		}
		else if (picture.isLineType() || picture.isChartWithData() || picture.isSmartArtLike())
		{
			imageWriter.writeImageElement("draw:image", picture);
		}
	}

	/**
	 * When both conditions hold, the second call runs last, so the layer state ends false.
	 */
	private void exportGroupScripts(Graphic shape)
		throws Exception
	{		
		if (needsLayerStart(shape))
		{
			elementWriter.setLayerState(shape, true);
		}
		
		if (isPlainFrame(shape))
		{
			elementWriter.setLayerState(shape, false);
		}
	}

	/**
	 * The two min-height writes cannot both happen, because hasVisibleTextBox requires a height
	 * above zero and the second write requires zero or less. A zero or negative width or height is
	 * written as the exporter's zero length rather than as the raw value.
	 */
	private void writeTextBoxSize(Graphic shape)
		throws Exception
	{
		if (!needsTextBox(shape))
		{
			return;
		}
		
		OdfXmlWriter writer;
		(writer = context.getContentWriter()).openElement("draw:text-box");
		
		if (hasVisibleTextBox(shape))
		{
			writer.writeStyleAttribute("fo:min-height",
					context.formatPoints(FloatBits.highFloat(shape.getBoundsInPage().packed())));
		}
		
		if (FloatBits.highFloat(shape.getBoundsInPage().packed()) <= 0.0f)
		{
			writer.writeStyleAttribute("fo:min-height", context.getZeroLength());
		}
		
		if (Float.intBitsToFloat((int)shape.getBoundsInPage().packed()) <= 0.0f)
		{
			writer.writeStyleAttribute("fo:min-width", context.getZeroLength());
		}
	}

	/**
	 * Returns the line weight only for an unrotated PictureBullet whose line is visible, and 0
	 * otherwise. With weight 2, writeFrameBox shifts x and y by -2 and widens width and height by
	 * 4, so the stroke fits inside the box.
	 */
	private static double getRotationOffset(Graphic shape)
	{
		PictureBullet picture = ArchiveUtil.asType(shape, PictureBullet.class);
		int rotated = !DoubleComparer.isZero(shape.getRotation()) ? 1 : 0;
		int lineVisible;
		
		double offset;
		return offset = (lineVisible = picture != null && picture
		    .isLineVisible() ? 1 : 0) != 0 && rotated == 0 ? picture
		    .getLineWeight() : 0.0;
	}

	/**
	 * True only when attribute 190 is Boolean true, attribute 4132 is present and the page height
	 * is positive.
	 */
	private static boolean hasVisibleTextBox(Graphic shape)
	{
		AttributeSink attributes;
		Object value;
		
		if ((value = (attributes = shape.getAttributesMap()).getAttribute(190)) != null && (Boolean)value)
		{
			if (attributes.getAttribute(4132) != null)
			{
				if (FloatBits.highFloat(shape.getBoundsInPage().packed()) > 0.0f)
				{
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * When a hyperlink applies, draw:a is started before the frame. exportElementBegin ends draw:a
	 * after draw:frame, using the same hasHyperlink test.
	 */
	private void exportFrame(Graphic shape) throws Exception
	{
		OdfXmlWriter writer;
		writer = context.getContentWriter();
		if (hasHyperlink(shape))
		{
			writer.startElement("draw:a");
			writer.writeAttribute("xlink:type", "simple");			
			writer.writeAttribute("xlink:href", shape.getCaption());			
			writer.writeOpenTagAttribute("office:target-frame-name", shape.getTarget());			
		}
		
		writeFrameBox(shape, "draw:frame");
	}

	/**
	 * Shapes whose parent is a group never get a link wrapper, even with a caption.
	 */
	private static boolean hasHyperlink(Graphic shape)
	{
		if (StringUtils.isNotEmpty(shape.getCaption()))
		{
			if (!(shape.getParentNode() instanceof GraphicNode))
			{
			    return true;
			}
		}
	    
	    return false;
	}

	/**
	 * The cast holds because isJavaScript returns true only for a PictureBullet. The alternative
	 * text becomes the script body.
	 */
	private boolean exportScript(Graphic shape)
	{
        if (!isJavaScript(shape))
		{
            return false;
        }
		
		final OdfXmlWriter writer;
		(writer = context.getContentWriter()).startElement("text:script");
		writer.writeOpenTagAttribute("script:language", "JavaScript");		
		writer.writeText(((PictureBullet)shape).getAltText2());		
		writer.endElement("text:script");
		return true;
	}
	
	/**
	 * Requires a PictureBullet outside main story mode and mode 5, with attribute 952 set to
	 * Boolean true and a title of exactly text/javascript.
	 */
	private boolean isJavaScript(Graphic shape)
	{
		final PictureBullet picture = ArchiveUtil.asType(shape,  PictureBullet.class);
		final Object value = shape.getAttributesMap()
				.getAttribute(952);
				
		if (picture == null)
		{
			return false;
		}
		
		if (!context.isMainStoryMode() && context.getExportMode() != 5)
		{
			if (value != null && (Boolean)value)
			{
				if ("text/javascript".equals(picture.getTitle2()))
				{
				    return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Each line of the shape's text becomes its own Cell, parented to the shape and holding the
	 * line as an ImageElement in its shading format, which is then attached to the exporter. The
	 * text "A\nB" yields two cells.
	 */
	private void exportTextLines(Graphic shape)
			throws Exception
	{
		String[] lines;

		if (!isTextLineShape(shape)) {
			return;
		}

		lines = StringUtil.split(((PictureBullet) shape).getTextInfo().getText()
				, '\n');

		int count = lines.length;
		for (int index = 0; index < count; index++) {
			String line = lines[index];

			Cell cell;
			(cell = new Cell(context.getSourceDocument())).setParentShape(shape);
			cell.getShadingFormat().add(
			    new ImageElement(context.getSourceDocument(), line));
			cell.attach(context);
		}
	}

	/**
	 * Limited to custom shapes whose text info reports text and whose text string is non-empty.
	 */
	private static boolean isTextLineShape(Graphic shape)
	throws Exception
	{
		final PictureBullet picture;
		
		if ((picture = ArchiveUtil.asType(shape, PictureBullet.class)) != null)
		{
			if (isCustomShape(shape) && picture.getTextInfo().hasText() && StringUtils.isNotEmpty(
					(picture.getTextInfo().getText())))
			{
				return true;
			}
		}
		
		return false;
	}

	/**
	 * The in-table flag set here stays on until exportElementBegin ends draw:custom-shape and
	 * clears it. The frame attributes are written before the geometry child.
	 */
	private void exportCustomShape(PictureBullet picture)
			throws Exception
	{
		context.setInTable(true);
		final EnhancedGeometryWriter writer = new EnhancedGeometryWriter(context);
        writeFrameBox(picture, "draw:custom-shape");
        writer.writeGeometry(picture);
	}
	
	/**
	 * The rules are checked in order: mode 6 skips everything; a group is skipped when all of its
	 * graphic children are; non-first-column nodes are skipped in first-column-only mode; anything
	 * with an ancestor of type 19 is skipped. A PictureBullet is skipped when needsWrapper holds,
	 * when isEmptyFrame fails, or when the exporter is tracked.
	 */
	private boolean isSkipped(Graphic shape)
		throws Exception
	{
		if (context.getExportMode() == 6)
		{
			return true;
		}
		
		if (allChildrenSkipped(shape))
		{
			return true;
		}
		
		if (!OdtDocumentExporter.isFirstColumnNode(shape))
		{
			if (context.isFirstColumnOnly())
			{			
				return true;				
			}
		}
		
		if (shape.getAncestorByType(19) != null)
		{
			return true;		
		}
		final PictureBullet picture;			
		if ((picture = ArchiveUtil.asType(shape, PictureBullet.class)) != null)
		{		
			if (needsWrapper(picture) || !isEmptyFrame(picture) || context.isTracked())
			{
				return true;		
			}
		}
		
		return false;
	}

	/**
	 * Recurses through isSkipped into nested groups. A group with no Graphic children returns true
	 * and is therefore skipped. Non-group shapes always return false.
	 */
	private boolean allChildrenSkipped(Graphic shape)
			throws Exception
	{
		if ((!(shape instanceof GraphicNode)))
		{
			return false;
		}

		Iterator node = shape.createNodeList(0, false).iterator();
		while (node.hasNext())
		{
			Element4 nextObj;
			if ((nextObj = (Element4)node.next()) instanceof Graphic)
			{
				if (!isSkipped(ArchiveUtil.asType(nextObj, Graphic.class)))
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns false only for a line-type or connector picture whose chart context is neither
	 * rendered nor locked; every other picture counts as empty.
	 */
	private static boolean isEmptyFrame(PictureBullet picture)
			throws Exception
	{
		final AbstractPresetGeometry geometry;

		geometry = picture.getChartContext();

		if ((!picture.isLineType() && !picture.isConnector()) ||
		    geometry.isRendered() || geometry.isLocked())
		{
			return true;
		}

		return false;
	}

	/**
	 * Walks every attribute entry and ignores null values and unlisted keys. Keys 464 and 465
	 * register the same style with the flag true and false respectively.
	 */
	private void applyAttributes(Graphic shape)
	{
		Object value;
		final AttributeSink attributes;
		
		attributes = shape.getAttributesMap();
		for (int index = 0; index < attributes.getCount(); index++)
		{
			int key = attributes.getKeyAt(index);
			if ((value = attributes.getValueAt(index)) != null)
			{
				switch (key)
				{
				case 462:
					writeAttributeValue(shape, value);					
					break;
																
				case 464:
				{
					context.registerStyle(attributes, (Integer)value, true);
					break;
				}

				case 465:
				{
					context.registerStyle(attributes, (Integer)value, false);
					break;
				}
				}
			}
		}
	}

	/**
	 * The resolved style is added only when the value is nonzero and no font style with that name
	 * exists yet, so repeated shapes do not add the same style twice.
	 */
	private void writeAttributeValue(Graphic shape, Object value)
	{
		int intValue = (Integer)value;
		
		final EncryptionData style;		
		style = StyleFormatter.resolveStyle(shape,
				context.getFontStyles().getDefaultStyle());
		
		if (intValue != 0 && intValue != 0 &&
			context.getFontStyles().findStyle(style.getName(), null, false, false) == null)
		{
			context.getFontStyles().addStyle(style, false, false);
		}
	}

	/**
	 * Only shape type 32 counts as a connector.
	 */
	private static boolean isConnector(int shapeType)
	{
		if (shapeType == 32)
		{
			return true;
		}	
		return false;
	}

	/**
	 * Inverse of needsShapeWrapper; isSkipped uses it to drop pictures that match none of the
	 * shape categories.
	 */
	private static boolean needsWrapper(PictureBullet picture)
	    throws Exception
	{
        if (!needsShapeWrapper(picture))
        {
            return true;
        }

        return false;
	}

	/**
	 * Returns false only when the type is not 20, 1 or 3 and the picture is none of: text frame,
	 * empty frame, chart with data, special type, connector, custom shape.
	 */
	private static boolean needsShapeWrapper(PictureBullet picture)
		throws Exception
	{
		int shapeType;

		if (((shapeType = picture.getShapeType()) != 20)
				&& (shapeType != 1)
				&& (shapeType != 3))
		{
			if (!isTextFrame(picture) && !isEmptyFrame(picture) &&
					!picture.isChartWithData())
			{
				if (!picture.isSpecialType() && !isConnector(shapeType) &&
					!isCustomShape(picture))
				{
					return false;
				}
				return true;
			}
			return true;
		}
		return true;
	}

	/**
	 * The listed types and chart-with-data pictures return false. Every other type returns true,
	 * including non-picture graphics, which is why exportShape tests for groups first.
	 */
	private static boolean isCustomShape(Graphic shape)
			throws Exception
	{
		switch (shape.getShapeType())
		{
		case -2:
		case -1:
		case 1:
		case 3:
		case 20:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:
		case 37:
		case 75:
		case 189:
		case 190:
		case 191:
		case 192:
		case 193:
		case 194:
		case 195:
		case 196:
		case 197:
		case 198:
		case 199:
		case 200:
		case 201:
		case 202:
			return false;
		}

		if (shape instanceof PictureBullet &&
				ArchiveUtil.asType(shape, PictureBullet.class).isChartWithData())
		{
			return false;
		}

		return true;
	}

	/**
	 * True for line-type pictures, isNotType3 pictures, types 20 and 3, and custom shapes.
	 */
	static boolean isSimpleShape(PictureBullet picture)
			throws Exception
	{
		if (picture.isLineType() || picture.isNotType3()
		    || picture.getShapeType() == 20 ||
				picture.getShapeType() == 3 ||
		    isCustomShape(picture))
		{
			return true;
		}

		return false;
	}

	/**
	 * A text frame is never a chart root or smart-art-like. It is either type 202, or a non-simple
	 * picture that has a shape format and child nodes.
	 */
	private static boolean isTextFrame(PictureBullet picture)
			throws Exception
	{
		if (!picture.isChartRoot() && !picture.isSmartArtLike() &&
				(picture.getShapeType() == 202 || picture.getShapeFormat() != null &&
				!isSimpleShape(picture) && picture.hasChildNodes()))
		{
			return true;
		}

		return false;
	}

	/**
	 * The plain-shape test wins over the page and char tests. When none applies, no anchor-type
	 * attribute is written.
	 */
	private void writeAnchor(Graphic shape) throws Exception
	{
		final OdfXmlWriter writer;
		
		writer = context.getContentWriter();
		if (shape.isPlainShape())
		{
			writer.writeAttribute("text:anchor-type", "as-char");			
			return;
		}

		if (isPageAnchored(shape))
		{
			writer.writeAttribute("text:anchor-type", "page");			
			return;
		}

		if (isCharAnchored(shape))
		{
			writer.writeAttribute("text:anchor-type", "char");			
		}
	}

	/**
	 * Both the vertical and the horizontal anchor must equal 1.
	 */
	private static boolean isPageAnchored(Graphic shape)
	{
		if (shape.getVerticalAnchor() == 1
				&& shape.getHorizontalAnchor() == 1)
		{
			return true;
		}

		return false;
	}

	private static boolean isCharAnchored(Graphic shape)
			throws Exception
	{
		if (shape.isLineType() || shape.isSpecialType())
		{
			return true;
		}
		
		if (!(shape instanceof PictureBullet))
		{
			return false;
		}
			
		if (isTextFrame(ArchiveUtil.asType(shape, PictureBullet.class)))
		{
			return true;
		}

		return false;
	}

	/**
	 * Ends what exportElement started for the same shape. Skipped shapes, main story mode and mode
	 * 5 write nothing. The text box must close before title and description, so that they become
	 * children of the shape element rather than of the text box.
	 */
	final int exportElementBegin(Graphic shape)
			throws Exception
	{
		OdfXmlWriter writer;

		if (isSkipped(shape))
		{
			return 0;
		}

		if (!context.isMainStoryMode() && context.getExportMode() != 5)
		{
			writer = context.getContentWriter();
			if (needsTextBox(shape))
			{
				writer.closeElement("draw:text-box");
			}

			if (StringUtils.isNotEmpty(shape.getTitle()))
			{
				writer.writeElementText("svg:title", shape.getTitle());
			}

			if (StringUtils.isNotEmpty(shape.getDescription()))
			{
				writer.writeElementText("svg:desc", shape.getDescription());
			}

			if (shape instanceof GraphicNode)
			{
				writer.endElement("draw:g");
			}
			else if (shape.getShapeType() == 20)
			{
				writer.endElement("draw:line");
			}
			else if (isConnector(shape.getShapeType()))
			{
				writer.endElement("draw:connector");
			}
			else if (isEmptyShape(shape))
			{
				writer.endElement("draw:rect");
			}
			else if (shape.getShapeType() == 3)
			{
				writer.endElement("draw:ellipse");
			}
			else if (isCustomShape(shape))
			{
				writer.endElement("draw:custom-shape");
				// Clears the flag set by exportCustomShape.
				context.setInTable(false);
			}
			else
			{
				if (!isTextOnlyWrapper(shape))
				{
					writer.endElement("draw:frame");

					// draw:a was started before draw:frame, so it is ended after it.
					if (hasHyperlink(shape))
					{
						writer.endElement("draw:a");
					}
				}
			}

			// Closes the span opened by exportShape under the same test.
			if (needsLayerStart(shape))
			{
				group.closeSpan();
			}
		}
		return 0;
	}

	/**
	 * Each call draws a new region name, so every element gets its own style name. A negative
	 * z-order is written as 0; for example, -3 becomes "0".
	 */
	private void writeCommonStyle(Graphic shape, long bounds)
			throws Exception
	{
		context.getContentWriter().writeAttribute("draw:style-name", styleNamer.nextFreeRegionName());

		writeAnchor(shape);
		writeTransform(shape, bounds);

		context.getContentWriter().writeOpenTagAttribute("draw:z-index",
				Integer.toString(shape.getZOrderMode() < 0 ? 0 : shape.getZOrderMode()));
	}

	/**
	 * Writes nothing for unrotated shapes. Otherwise it moves the box centre to the origin,
	 * rotates by the negated angle in radians, and moves back to page position plus half size.
	 * Rotation 90, size 100×50 at page point (10,20) gives translate(-50 -25) rotate(-1.5708…)
	 * translate(60 45) before point formatting.
	 */
	private void writeTransform(Graphic shape, long bounds)
	{
		float halfWidth;

		if (DoubleComparer.isZero(shape.getRotation()))
		{
			return;
		}

		long center = shape.transformToPage(GeometryMath.packPoint(
				(float)shape.getLeft(), (float)shape.getTop()));
		halfWidth = Float.intBitsToFloat((int)bounds) / 2.0f;
		float halfHeight = FloatBits.highFloat(bounds) / 2.0f;

		String negHalfWidth = context.formatPoints(-halfWidth);
		String negHalfHeight = context.formatPoints(-halfHeight);
		String angle = IntFormatter.formatNumber(3.141592653589793 * -shape.getRotation() / 180.0);
	    String centerX = context.formatPoints(Float.intBitsToFloat((int)center) + halfWidth);
		String centerY = context.formatPoints(GeometryMath.highCoordinate(center) + halfHeight);

		context.getContentWriter().writeAttribute("draw:transform",
			StringUtil.format("translate({0} {1}) rotate ({2}) translate({3} {4})", 
			negHalfWidth,
		    negHalfHeight, angle, centerX, centerY));
	}

	// Dimensions above 1584 points are capped unless the shape has no parent.
	private static double clampDimension(PictureBullet picture, double value)
	{
		// A value of exactly 1584 is not above the limit and passes unchanged; for example, 2000
		// on a parented shape becomes 1584.
		if (value > 1584.0)
		{
			if (picture.getParentNode() == null)
			    return value;

			return 1584.0;
		}
		
		return value;
	}

	/**
	 * Both endpoints start at the transformed top-left, and the group level decides which
	 * coordinates receive the width and height. With origin (10,20) and size 30×40: level 1 gives
	 * (40,20)→(10,60), level 2 gives (10,60)→(40,20), level 3 gives (40,60)→(10,20), and any other
	 * level gives (10,20)→(40,60).
	 */
	private void writeLine(PictureBullet shape, String elementName) throws Exception
	{
		double widthFloat;
		double heightFloat;

		long center = shape.transformToPage(GeometryMath.packPoint(
				(float)shape.getLeft(), (float)shape.getTop()));
		
		double x1 = Float.intBitsToFloat((int)center);
		double x2 = Float.intBitsToFloat((int)center);
		double y1 = GeometryMath.highCoordinate(center);
		double y2 = GeometryMath.highCoordinate(center);

		widthFloat = clampDimension(shape,
				Float.intBitsToFloat((int)shape.getBoundsInPage().packed()));
		heightFloat = clampDimension(shape, FloatBits
				.highFloat(shape.getBoundsInPage().packed()));

		switch (shape.getGroupLevel())
		{
		case 1:
			x1 += widthFloat;
			y2 += heightFloat;
			break;

		case 2:
			x2 += widthFloat;
			y1 += heightFloat;
			break;

		case 3:
			x1 += widthFloat;
			y1 += heightFloat;
			break;

		default:
			x2 += widthFloat;
			y2 += heightFloat;
			break;
		}

		final OdfXmlWriter writer;
		writer = context.getContentWriter();
		writer.startElement(elementName);
		writer.writeAttribute("draw:type", StyleFormatter.toDrawType(shape.getAnchorType()));
		writer.writeAttribute("svg:x1", context.formatPoints(x1));
		writer.writeAttribute("svg:y1", context.formatPoints(y1));
		writer.writeAttribute("svg:x2", context.formatPoints(x2));
		writer.writeAttribute("svg:y2", context.formatPoints(y2));
	    // The clamped size is passed on, so the rotation transform uses the same size as the
	    // endpoints.
	    writeCommonStyle(shape, FloatBits.packFloats((float)widthFloat, (float)heightFloat));
	}

	private void writeRect(PictureBullet shape, String elementName)
	    throws Exception
	{
		double widthFloat;
		double heightFloat;
		OdfXmlWriter writer = context.getContentWriter();

		writer.startElement(elementName);

		// Rotated shapes get zero x and y because writeTransform carries their position.
		if (DoubleComparer.isZero(shape.getRotation()))
		{
			long center = shape.transformToPage(GeometryMath.packPoint(
					(float)shape.getLeft(), (float)shape.getTop()));
			writer.writeAttribute("svg:x", context.formatPoints(
					Float.intBitsToFloat((int)center)));
			writer.writeAttribute("svg:y", context.formatPoints(GeometryMath.
					highCoordinate(center)));
		}
		else
		{
			writer.writeAttribute("svg:x", context.getZeroLength());
			writer.writeAttribute("svg:y", context.getZeroLength());		
		}

		widthFloat = clampDimension(shape,
				Float.intBitsToFloat((int)shape.getBoundsInPage().packed()));
		heightFloat = clampDimension(shape, FloatBits.highFloat(
		    shape.getBoundsInPage().packed()));

		writer.writeAttribute("svg:width", context.formatPoints(widthFloat));
		writer.writeAttribute("svg:height", context.formatPoints(heightFloat));		
		writeCommonStyle(shape, FloatBits.packFloats((float) widthFloat, 
			(float) heightFloat));
	}

	/**
	 * Unrotated boxes take x and y from the transformed top-left minus the line offset, and
	 * attribute 914 equal to 3 negates y. Width and height are written only when positive, are
	 * widened by twice the offset, and only the height passes through applyPercentScale. The
	 * transform receives the unwidened size rounded by toMeasure.
	 */
	private void writeFrameBox(Graphic shape, String elementName)
	    throws Exception
	{
		double rotationOffset;
		boolean isFlippedY;

		final OdfXmlWriter writer = context.getContentWriter();
		int rotated = !DoubleComparer.isZero(shape.getRotation()) ? 1 : 0;
		rotationOffset = getRotationOffset(shape);
		writer.startElement(elementName);

		if (rotated == 0)
		{
			long center = shape.transformToPage(GeometryMath.packPoint((float)shape.getLeft(),
					(float)shape.getTop()));
			
			writer.writeAttribute("svg:x",
					context.formatPoints(Float.intBitsToFloat((int)center) - rotationOffset));

			double y = GeometryMath.highCoordinate(center) - rotationOffset;
			
			isFlippedY = shape.getAttributesMap()
					.hasAttribute(914) &&
			    ((Integer)shape.getAttributesMap().getAttribute(
			    	914)).intValue() == 3;
			
			if (isFlippedY)
			{
				y = -y;			
			}

			writer.writeAttribute("svg:y", context.formatPoints(y));
		}
		else
		{
			writer.writeAttribute("svg:x", context.getZeroLength());
			writer.writeAttribute("svg:y", context.getZeroLength());
        }

        long boundsSize = getBoundsSize(shape);
		if (Float.intBitsToFloat((int)boundsSize) > 0.0f)
		{
			writer.writeAttribute("svg:width", 
				formatLength(rotationOffset, Float.intBitsToFloat((int)boundsSize)));
        }

        float heightFloat = applyPercentScale(shape, 
        		FloatBits.highFloat(boundsSize));
		if (heightFloat > 0.0f)
		{
			writer.writeAttribute("svg:height", 
				formatLength(rotationOffset, heightFloat));
        }

		writeCommonStyle(shape,
				toMeasure(Float.intBitsToFloat((int)boundsSize), heightFloat));
	}

	/**
	 * Measure unit 0 rounds both values to 3 decimals and unit 1 to 5. Any other unit throws
	 * IllegalArgumentException, which aborts writing the element.
	 */
	private long toMeasure(float width, float height)
	{
		int decimals;

		switch (context.getSaveOptions().getMeasureUnit())
		{
		case 0:
			decimals = 3;
			break;

		case 1:
			decimals = 5;
			break;

		default:
			throw new IllegalArgumentException(
					"Specified argument was out of the range of valid values.\r\n" +
							"Parameter name: Unknown measure unit");
		}
		
		return FloatBits.packFloats((float)MathUtil.round(width, decimals),
				(float)MathUtil.round(height, decimals));
	}

	/**
	 * When own attribute 1985 is nonzero, vertical sizing is 0 and the picture wraps text, the
	 * value is treated as a percentage: 250 becomes 2.5.
	 */
	private static float applyPercentScale(Graphic shape, float value)
	{
		boolean scaledFlag;
		
		if (scaledFlag = shape.getOwnAttribute(1985) != null && (Integer)shape.getOwnAttribute(
		    1985) != 0 && shape.getVerticalSizing() == 0 &&
		    ArchiveUtil.asType(shape, PictureBullet.class).isWrapText())				  
		{
			return value * 0.01f;
		}
		
		return value;
	}

	// Shapes rotated by roughly 90 or 270 degrees take their size from the root shape's coordinate space.
	private static long getBoundsSize(Graphic shape)
	{
		double rotation;
		Graphic root;
		
		if ((rotation = shape.getRotation()) >= 45.0 && rotation < 135.0 ||
				rotation >= 225.0 && rotation < 315.0)
		{
			
			root = shape.getRootShape();
			if (shape != root && root.isNoneType())
			{
				return FloatBits.packFloats((float)(shape.getWidth() * root.getHeight() /
						root.getShapeProxy().getLocalHeight()), (float)
					(shape.getHeight() * root.getWidth() / root
					.getShapeProxy().getLocalWidth()));				
			}
		}
		
		return shape.getBoundsInPage().packed();
	}

	/**
	 * A zero value gives the zero length and ignores the offset; for example, value 100 with
	 * offset 2 gives 104.
	 */
	private String formatLength(double offset, double value)
	{
		if (DoubleComparer.isZero(value))
		{
		    return context.getZeroLength();
		}

		return context.formatPoints(value + offset * 2.0);
	}

	/**
	 * Groups use their page bounds directly, with no clamping or rounding.
	 */
	private void writeGroup(Graphic shape)
			throws Exception
	{
		context.getContentWriter().startElement("draw:g");
		writeCommonStyle(shape, shape.getBoundsInPage().packed());
	}

	/**
	 * True only when the shape's one child is a Cell whose one child is a line-type PictureBullet,
	 * and the shape sits inside a group. needsTextBox then suppresses the text box.
	 */
	private static boolean isWrappedFrame(Graphic shape)
	{
		final Cell cell;
		final PictureBullet picture;
		
		if (shape.createNodeList(0, false).getCount() != 1)
		{
		    return false;
		}

		if ((cell = ArchiveUtil.asType(shape.createNodeList(0, false).itemAt(0),
		    Cell.class)) == null)
		{
			return false;
		}
		
		if (cell.createNodeList(0, false).getCount() != 1)
		{
			return false;
		}
		
		if ((picture = ArchiveUtil.asType(cell.createNodeList(0, false).itemAt(0),
		    PictureBullet.class)) != null && picture.isLineType())
		{						
			if (shape.getParentNode() instanceof GraphicNode)
			{
			    return true;			
			}		
		}

		return false;
	}

	/**
	 * A line-type shape that is the only child of its container cell, where that cell belongs to a
	 * text-frame picture which has at most one child and sits inside a group.
	 */
	private static boolean isTextOnlyWrapper(Graphic shape)
			throws Exception
	{
		final Cell cell = shape.getParentContainer();
		if (hasSingleChild(shape, cell) &&
				cell.getParentNode() instanceof PictureBullet &&
		    isTextFrame((PictureBullet)cell.getParentNode()))
		{
			if (hasSingleGroupChild(cell))
			{
			    return true;
			}
		}
		
		return false;
	}

	/**
	 * A parent with zero children passes the count test; only more than one child fails it.
	 */
	private static boolean hasSingleGroupChild(Cell cell)
	{
		if (cell.getParentNode().createNodeList(0, false).getCount() > 1)
		{
			return false;
		}
		
		if (!(cell.getParentNode().getParentNode() instanceof GraphicNode))
		{
			return false;
		}
		
		return true;
	}

	private static boolean hasSingleChild(Graphic shape, Cell cell)
	{
		// The null check precedes the child count, so a shape without a container returns false.
		if (!shape.isLineType() ||
				cell == null || cell.createNodeList(0, false).getCount() != 1)
		{
			return false;
		}
		
		return true;
	}

	/**
	 * Used by exportShape, exportElementBegin and exportGroupScripts, so the span open, span close
	 * and layer state agree. It requires a plain top-level shape that is either simple (not line
	 * type, not special, not chart with data) or whose container's parent has several children and
	 * sits inside a group.
	 */
	private static boolean needsLayerStart(Graphic shape)
			throws Exception
	{
		final Cell cell;
		final boolean isSimpleShape;
		final boolean isPlainShape;
		final boolean hasParent;

		cell = shape.getParentContainer();

		isSimpleShape = !shape.isLineType() && !shape.isSpecialType() &&
				(!(shape instanceof PictureBullet) ||
						!ArchiveUtil.asType(shape, PictureBullet.class).isChartWithData());

		isPlainShape = shape.isPlainShape() && shape.isTopLevel();

		hasParent = cell != null && cell.getParentNode() != null;

		if (isPlainShape && (isSimpleShape || hasParent &&
			    cell.getParentNode().createNodeList(0, false).getCount() > 1 &&
			    cell.getParentNode().getParentNode() instanceof GraphicNode))
		{
			return true;
		}

		return false;
	}

	/**
	 * Shared by the opening and closing passes, so draw:text-box is ended exactly when it was
	 * opened.
	 */
	private static boolean needsTextBox(Graphic shape)
			throws Exception
	{
		final PictureBullet picture;
		
		if ((picture = ArchiveUtil.asType(shape, PictureBullet.class)) != null)
		{
			if (isTextFrame(picture) && !isWrappedFrame(shape))
			{
			    return true;
			}
		}

		return false;
	}

	/**
	 * Returns false only for a non-group shape that is a text-only wrapper and is neither type 20,
	 * type 3 nor an empty type-1 shape. The PictureBullet cast is reached only for type 1.
	 */
	private static boolean isPlainFrame(Graphic shape)
			throws Exception
	{
		final int shapeType;
		final boolean isEmptyFrame;
		
		isEmptyFrame = (shapeType = shape.getShapeType())
			== 1 &&
			(((PictureBullet) shape).getShapeFormat() == null ||
			    !shape.hasChildNodes());

		if (!(shape instanceof GraphicNode))
		{
			if (shapeType != 20 && shapeType != 3 &&
                    !isEmptyFrame && isTextOnlyWrapper(shape))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * The cast runs only after the type-1 test passes.
	 */
	private static boolean isEmptyShape(Graphic shape)
	{
		if (shape.getShapeType() == 1 &&
			(((PictureBullet)shape).getShapeFormat() == null ||
			!shape.hasChildNodes()))
		{
			return true;
		}
		
		return false;
	}

}
