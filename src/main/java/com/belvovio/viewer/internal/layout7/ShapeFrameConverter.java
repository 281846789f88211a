/*
 * Turns an XML frame element into a ShapeNode5. convert creates the shape and reads the frame's
 * attributes into an AttributeSink. It then resolves the frame's graphic style and merges the
 * style's container and caller attributes into the shape. Next it reads child elements such as
 * text boxes, images and objects, which fill the shape. Finally it copies the collected attributes
 * over, may derive a border from uniform margins, and hands off to finishShape. finishShape
 * adjusts the geometry and writes placement ratios against the chart's dimensions. All steps share
 * the context's reader position, its style name and its suppressed flag.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class ShapeFrameConverter
{
	/**
	 * The switches below match names by their position in this list. Indices 0 to 5 are frame
	 * attributes, 6 to 9 are handled children, and 10 to 18 are reported as unsupported children,
	 * so the order must not change.
	 */
	private static final NameIndex frameElementNames = new NameIndex(
		"copy-of",
		"class",
		"placeholder",
		"user-transformed",
		"rel-height",
		"rel-width",
		"text-box",
		"image",
		"object-ole",
		"object",
		"applet",
		"contour-path",
		"contour-polygon",
		"floating-frame",
		"glue-point",
		"image-map",
		"plugin",
		"event-listeners",
		"table");

	static void convert(OdtContentHandler context, CompositeNode parent, AttributeMap attrMap) throws Exception
	{
		ShapeNode5 shape = new ShapeNode5(context.getContext());
		AttributeSink shapeAttributes = shape.getAttributesMap();
		// The shape starts with 508 false and 459 absent. applyBorder sets both when a border is
		// derived from the style.
		shapeAttributes.set(508, Boolean.FALSE);
		shapeAttributes.remove(459);
		if (StringUtils.hasText(context.getDrawName()))
			shape.setCaption(context.getDrawName());
		if (StringUtils.hasText(context.getDrawDescription()))
			shape.setTarget(context.getDrawDescription());

		// Clearing the name means resolveStyle below sees only a name set while this frame's
		// attributes are parsed, or null.
		context.setStyleName(null);

		AttributeSink frameAttrs = parseFrameAttributes(context);

		PageGeometry frame = (PageGeometry) context
			.getTableState()
			.resolveStyle(context.getStyleName(), "graphic", context.isSkipping(), true);

		// Style container attributes go in before the caller's map is applied to the properties
		// and before any child element is parsed.
		attachFrame(context, shapeAttributes);

		if (attrMap != null)
			attrMap.applyTo(shape.getPropertiesMap());
		parseFrameChildren(context, parent, shape, frameAttrs);

		// Attributes gathered from the frame element and its description or title reach the shape
		// only after the children have been parsed.
		frameAttrs.copyTo(shapeAttributes);

		// A border is taken from the style only when the style exists, the shape has no visible
		// line, hasLevel holds, the margins are uniform and 462 is not already set.
		boolean applyBorder = frame != null
			&& !shape.isLineVisible()
			&& shape.hasLevel()
			&& frame.getMargins().isUniform()
			&& !shapeAttributes.hasKey(462);

		if (applyBorder)
			applyBorder(frame.getMargins(), shapeAttributes);

		finishShape(shape, frame);

		// Attribute 4131 must be present as a Double here. Exactly zero switches the fill mode to
		// 2.
		if (((Double) shapeAttributes.get(4131)).doubleValue() == 0.0)
			shape.getShapeFormat().setFillMode(2);

		// Layout type 2 applies only to a line-type shape that has no GroupShape2 parent, is not a
		// plain shape and lacks attribute 4097.
		if (shape.isLineType()
			&& !(shape.getParentNode() instanceof GroupShape2)
			&& !shape.isPlainShape()
			&& shape.getAttributesMap().find(4097) == null)
		{
			shape.setLayoutType(2);
		}
	}

	private static void applyBorder(QuadSet quad, AttributeSink attrs)
	{
		BorderSpec borderSpec = quad.getPrimary();

		attrs.set(508, Boolean.TRUE);
		attrs.set(448, borderSpec.getColor());
		attrs.set(461, toWrapType(borderSpec.getStyle()));
		// The border width is scaled by 28.34645669291339 before conversion, so a width of 0.1
		// becomes about 2.83.
		attrs.set(459, ArchiveUtil.toValue(borderSpec.getWidth() * 28.34645669291339));
	}

	/**
	 * Maps a border style code to the value stored under 461. Codes 0x01 and any unlisted code
	 * both give 0.
	 */
	private static int toWrapType(int i)
	{
		switch (i)
		{
			case 0x01:
				return 0;

			case 0x03:
			case 0x15:
				return 1;

			case 0x0A:
			case 0x10:
				return 4;

			case 0x0E:
				return 3;

			case 0x0F:
				return 2;

			default:
				return 0;
		}
	}

	/**
	 * Does nothing when the graphic style does not resolve or has no container.
	 */
	static void attachFrame(OdtContentHandler context, AttributeSink attrs)
	{
		PageGeometry frame = (PageGeometry) context
			.getTableState()
			.resolveStyle(context.getStyleName(), "graphic", context.isSkipping(), true);

		if (frame != null && frame.getContainer() != null)
		{
			frame.getContainer().mergeInto(attrs);
		}
	}

	/**
	 * A shape with attribute 4 is left as it is. Otherwise an anchor of 3 negates top. A visible
	 * line moves left and top in by the line weight and shrinks width and height by twice that
	 * weight, clamped at zero. With weight 2, width 10 gives 6 and width 3 gives 0. These shrunk
	 * values go to setLeftPosition and setTopPosition.
	 */
	static void finishShape(ShapeNode5 shape, PageGeometry frame) throws Exception
	{
		Object svgSource = shape.getAttributesMap().find(4);
		if (svgSource != null)
			return;

		if (shape.getVerticalAnchor() == 3)
			shape.setTop(-shape.getTop());

		if (shape.isLineVisible())
		{
			double lineWeight = shape.getLineWeight();
			shape.setLeft(shape.getLeft() + lineWeight);
			shape.setTop(shape.getTop() + lineWeight);

			double newWidth = shape.getWidth() < lineWeight * 2 ? 0 :
				shape.getWidth() - lineWeight * 2;
			double newHeight = shape.getHeight() < lineWeight * 2 ? 0 :
				shape.getHeight() - lineWeight * 2;
			shape.setLeftPosition(newWidth);
			shape.setTopPosition(newHeight);
		}

		if (needsSizeDefault(shape))
			shape.getAttributesMap().set(190, Boolean.TRUE);

		applyPlacement(shape, frame);
	}

	/**
	 * True when either side is zero and 190 is not present yet, so a value already in 190 is never
	 * replaced.
	 */
	private static boolean needsSizeDefault(ShapeNode5 shape)
	{
		if (DoubleComparer.isZero(shape.getHeight())
			|| DoubleComparer.isZero(shape.getWidth()))
		{
			Object svgSource = shape.getAttributesMap().find(190);
			if (svgSource == null)
				return true;
		}
		return false;
	}

	/**
	 * Stores four ratios of the frame to the chart's dimensions in points. 259 and 258 use the
	 * width and 256 and 257 the height, so an X offset of 72 on 720 points gives 0.1.
	 */
	private static void applyPlacement(ShapeNode5 shape, PageGeometry frame) throws Exception
	{
		ImageDimensions dims = shape.getChartContext().getDimensions();

		if (isPlacementSkipped(shape, frame))
			return;

		shape
			.getAttributesMap()
			.set(
			259,
			ArchiveUtil.toRatioValue(frame.getOffsetX() / dims.getWidthInPoints()));

		shape
			.getAttributesMap()
			.set(
			256,
			ArchiveUtil.toRatioValue(frame.getOffsetY() / dims.getHeightInPoints()));

		shape
			.getAttributesMap()
			.set(
			258,
			ArchiveUtil.toRatioValue(frame.getWidth() / dims.getWidthInPoints()));

		shape
			.getAttributesMap()
			.set(
			257,
			ArchiveUtil.toRatioValue(frame.getHeight() / dims.getHeightInPoints()));
	}

	/**
	 * Skips placement when the frame is missing or entirely zero, a side of the shape is zero, or
	 * the chart has no data. This also guards the divisions in applyPlacement against a null
	 * frame.
	 */
	private static boolean isPlacementSkipped(ShapeNode5 shape, PageGeometry frame)
		throws Exception
	{
		return
			isFrameUnset(frame)
			|| isShapeUnset(shape)
			|| !shape.isChartWithData()
			|| !hasSize(shape);
	}

	private static boolean hasSize(ShapeNode5 shape)
	{
		return !DoubleComparer.isZero(shape.getHeight())
			|| !DoubleComparer.isZero(shape.getWidth());
	}

	private static boolean isFrameUnset(PageGeometry frame)
	{
		return frame == null
			|| DoubleComparer.isZero(frame.getOffsetX())
			&& DoubleComparer.isZero(frame.getOffsetY())
			&& DoubleComparer.isZero(frame.getHeight())
			&& DoubleComparer.isZero(frame.getWidth());
	}

	private static boolean isShapeUnset(ShapeNode5 shape)
	{
		return
			DoubleComparer.isZero(shape.getHeight())
			|| DoubleComparer.isZero(shape.getWidth());
	}

	/**
	 * Lets parseChildren go first. Each remaining attribute is then offered to parseGraphicChild,
	 * and names it leaves are reported as unsupported (indices 0 to 5) or as unexpected.
	 */
	private static AttributeSink parseFrameAttributes(OdtContentHandler context)
	{
		XmlReader reader = context.getReader();
		AttributeSink attrs = new AttributeSink();
		context.parseChildren(reader, attrs, "frame");

		while (reader.moveToNextAttribute())
		{
			if (context.parseGraphicChild(context, attrs, "frame"))
				continue;

			switch (frameElementNames.indexOf(reader.getLocalName()))
			{
				case 0x00:
				case 0x01:
				case 0x02:
				case 0x03:
				case 0x04:
				case 0x05:
				{
					context.reportUnsupported(256, false, "frame");
					break;
				}

				default:
					context.reportUnexpectedName("frame", reader.getLocalName());
					break;
			}
		}
		return attrs;
	}

	private static void parseFrameChildren(
		OdtContentHandler context,
		CompositeNode parent,
		ShapeNode5 shape,
		AttributeSink attrs
	) throws Exception
	{
		// Frames inside a shape or a cell do not read children here, so the reader is left where
		// it is.
		if (parent instanceof ShapeNode5 ||
			parent instanceof CellNode)
			return;

		XmlReader reader = context.getReader();

		while (reader.readToNextChild("frame"))
		{
			if (context.parseDescTitle(attrs))
				continue;

			switch (frameElementNames.indexOf(reader.getLocalName()))
			{
				case 0x06:
					parseTextBox(context, parent, shape);
					break;

				case 0x07:
				{
					// Shape type -2 keeps its text rotation. Every other type gets 75 before the
					// image is parsed.
					if (shape.getShapeType() != -2)
						shape.setTextRotation(75);
					FrameParser.parse(context, parent, shape);
					break;
				}

				case 0x08:
				{
					shape.setTextRotation(-2);
					FrameParser.parse(context, parent, shape);
					break;
				}

				case 0x09:
				{
					OdfFormulaHandler formula = new OdfFormulaHandler(context);
					formula.convert(context, parent, shape);
					break;
				}

				case 0x0A:
				case 0x0B:
				case 0x0C:
				case 0x0D:
				case 0x0E:
				case 0x0F:
				case 0x10:
				case 0x11:
				case 0x12:
				{
					context.reportUnsupported(1, true, "frame");
					break;
				}

				// Unrecognized children are skipped whole so reading resumes after them.
				default:
					reader.skip();
					break;
			}
		}
	}

	private static void parseTextBox(OdtContentHandler context, CompositeNode parent,
		ShapeNode5 shape) throws Exception
	{
		XmlReader reader = context.getReader();

		// The suppressed flag blocks nesting: while one text box is being parsed, any text box
		// inside it is skipped entirely.
		if (context.isSuppressed())
		{
			reader.skip();
			return;
		}

		context.setSuppressed(true);
		shape.setTextRotation(202);

		TextBoxProperties.apply(context, parent, shape);

		context.setSuppressed(false);
	}
}
