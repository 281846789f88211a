/*
 * Reads a caption element into a new ShapeNode5 that is appended to the given parent. writeCaption
 * turns handler suppression on, copies any source attributes into the shape's properties, and then
 * fills two attribute sinks in order: caption attributes from the reader, frame attributes through
 * ShapeFrameConverter, and then the element's children. The frame sink becomes the shape's
 * attribute map. The caption sink is copied into that map afterwards, and suppression is turned
 * off at the end.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class CaptionReader
{
	static void writeCaption(OdtContentHandler handler, CompositeNode parent, AttributeMap sourceAttributes) throws Exception
	{
		handler.setSuppressed(true);
		ShapeNode5 draw = new ShapeNode5(handler.getContext());
		if (sourceAttributes != null)
		{
			sourceAttributes.copyTo(draw.getPropertiesMap());
		}
		AttributeSink drawAttrs = new AttributeSink();
		AttributeSink captionAttrs = new AttributeSink();
		captionAttrs.put(4155, 48);
		readCaptionAttributes(handler, captionAttrs);
		ShapeFrameConverter.convert(handler, drawAttrs);
		readCaptionChildren(handler, draw, captionAttrs);
		drawAttrs.put(190, false);
		draw.setAttributesMap(drawAttrs);
		// This copy runs after setAttributesMap, so the caption values land in the map the shape
		// now holds, next to the frame values and key 190.
		captionAttrs.copyTo(draw.getAttributesMap());
		parent.addLast(draw);
		handler.setSuppressed(false);
	}
	static private void readCaptionAttributes(OdtContentHandler handler, AttributeSink attrs)
	{
		handler.setStyleName(null);
		XmlReader reader = handler.getReader();
		// Height is fixed before parseChildren runs. It is key 4126 if present, else 21600, so
		// keys 328 and 330 get 10800 by default.
		int height = 21600;
		Object heightValue = attrs.get(4126);
		if (heightValue != null)
		{
			height = (Integer)heightValue;
		}
		attrs.put(327, 0);
		attrs.put(328, height / 2);
		attrs.put(330, height / 2);
		handler.parseChildren(reader, attrs, "caption");
		while (reader.nextElement())
		{
			if (!handler.parseGraphicChild(handler, attrs, "caption"))
			{
				int i = captionAttributeNames.indexOf(reader.getLocalName());
				switch (i)
				{
				case 0:
				{
					int width = 21600;
					Object widthValue = attrs.get(4125);
					if (widthValue != null)
					{
						width = (Integer)widthValue;
					}
					// Scales the parsed length by width divided by key 4131, which must hold a
					// Double because a missing value fails on unboxing. For example, width 21600,
					// key 4131 at 108.0 and 36 points give 7200 under key 331 and 3600 under key
					// 329.
					double scale = width / (Double)attrs.get(4131);
					int cpX = (int)(LengthUnits.parseLengthToPoints(reader.getValue()) * scale);
					attrs.put(331, cpX);
					attrs.put(329, cpX / 2);
					continue;
				}
				case 1:
				{
					// Unlike case 0, this case scales by the height fixed above, divided by key
					// 4132.
					double scale = height / (Double)attrs.get(4132);
					int cpY = (int)(LengthUnits.parseLengthToPoints(reader.getValue()) * scale);
					attrs.put(332, cpY);
					continue;
				}
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
					// Names at indexes 2 to 17 are recognised but only reported as unsupported.
					// Names not in the index go to reportUnexpectedName.
					handler.reportUnsupported(1 << 8, false, "caption");
					continue;
				default:
					handler.reportUnexpectedName("caption", reader.getLocalName());
					continue;
				}
			}
		}
	}
	static private void readCaptionChildren(OdtContentHandler handler, ShapeNode5 draw, AttributeSink drawAttrs) throws Exception
	{
		XmlReader reader = handler.getReader();
		while (reader.isElement("caption"))
		{
			String localName;
			// Each child is offered to the paragraph parser first, then to the description/title
			// parser. It is reported as unsupported only when both decline and isSkippedAttr
			// accepts its local name.
			if (!OdtContentHandler.parseParagraphElement(handler, draw)
					&& !handler.parseDescTitle(drawAttrs)
					&& OdtContentHandler.isSkippedAttr(localName = reader.getLocalName()))
			{
				handler.reportUnsupported(1, true, "caption");
			}
		}
	}
	static private final NameIndex captionAttributeNames = new NameIndex(
			"caption-point-x",
			"caption-point-y",
			"caption-id",
			"class-names",
			"corner-radius",
			"id",
			"layer",
			"name",
			"style-name",
			"text-style-name",
			"transform",
			"z-index",
			"end-cell-address",
			"end-x",
			"end-y",
			"table-background",
			"anchor-page-number",
			"anchor-type");
}
