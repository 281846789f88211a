/*
 * Reads the current element's attributes and hands each one to an inherited write helper for a
 * fixed numeric key on a Graphic. parseAttributes loops over the attributes, looks up each local
 * name in ATTRIBUTE_NAMES and picks the writer by its index. Values holding several numbers are
 * split by the private parse helpers and written to consecutive keys. A name not in the list adds
 * a warning and is skipped, so one unknown attribute does not stop the rest.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.core.engine.document.internal.StringUtil;

final class VmlShapeAttributeReader extends Brush2
{
	// The position of a name in this list is its case number in parseAttributes.
	private static final NameIndex ATTRIBUTE_NAMES = new NameIndex("ext", "specularity", "diffusity", "shininess", "edge", "foredepth", "backdepth", "plane", "color", "on", "metal", "lightface", "rotationangle", "orientation", "orientationangle", "rotationcenter", "render", "facet", "viewpoint", "viewpointorigin", "skewangle", "skewamt", "brightness", "lightposition", "lightlevel", "lightposition2", "lightlevel2", "colormode", "lockrotationcenter", "autorotationcenter", "type", "lightharsh", "lightharsh2");

	static void parseAttributes(Graphic graphic, OoxmlAttributeReader reader)
	{
		while (reader.hasNextAttribute())
		{
			// The value is read before the switch, so each case works on the current attribute's
			// text.
			String value = reader.getValue();
			switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
			{
				case 1:
					writeIfPresent(graphic, 640, value);
					break;
				case 2:
					writeIfPresent(graphic, 641, value);
					break;
				case 3:
					// Index 3 is the one attribute read through getValueAsInt rather than from the
					// string.
					graphic.set(642, reader.getValueAsInt());
					break;
				case 4:
					writeNullableBoolean(graphic, 643, value);
					break;
				case 5:
					writeNullableBoolean(graphic, 644, value);
					break;
				case 6:
					writeNullableBoolean(graphic, 645, value);
					break;
				case 7:
					graphic.set(646, OleTypeParser.parsePlane(value));
					break;
				case 8:
					graphic.set(647, ColorConverter2.parseColor(value));
					break;
				case 9:
					writeBooleanValue(graphic, 700, value);
					break;
				case 10:
					writeBooleanValue(graphic, 701, value);
					break;
				// "ext" and "colormode" are matched but write nothing.
				case 0:
				case 27:
					break;
				case 11:
					writeBooleanValue(graphic, 703, value);
					break;
				case 12:
					parseRotationAngle(graphic, value);
					break;
				case 13:
					parseOrientation(graphic, 706, 707, 708, value);
					break;
				case 14:
					writeIfEnabled(graphic, 709, new CssLength(value));
					break;
				case 15:
					parseRotationCenter(graphic, value);
					break;
				case 16:
					graphic.set(713, OleTypeParser.parseRenderMode(value));
					break;
				case 17:
					writeIfPresent(graphic, 714, value);
					break;
				case 18:
					parseViewpoint(graphic, 715, 716, 717, value);
					break;
				case 19:
					writeSplitPair(graphic, 718, 719, value);
					break;
				case 20:
					writeIfEnabled(graphic, 720, new CssLength(value));
					break;
				case 21:
					writeIfEnabledString(graphic, 721, value);
					break;
				case 22:
					writeIfPresent(graphic, 722, value);
					break;
				case 23:
					parseOrientation(graphic, 723, 724, 725, value);
					break;
				case 24:
					writeIfPresent(graphic, 726, value);
					break;
				case 25:
					parseOrientation(graphic, 727, 728, 729, value);
					break;
				case 26:
					writeIfPresent(graphic, 730, value);
					break;
				case 28:
					writeBooleanValue(graphic, 763, value);
					break;
				case 29:
					writeBooleanValue(graphic, 764, value);
					break;
				case 30:
					// Only the value "perspective" writes false to 765; any other type leaves the
					// key unset.
					if ("perspective".equals(value))
						graphic.set(765, Boolean.FALSE);
					break;
				case 31:
					writeBooleanValue(graphic, 766, value);
					break;
				case 32:
					writeBooleanWithFallback(graphic, 767, value);
					break;
				default:
					// Unknown names only add a warning, and the loop goes on to the next
					// attribute.
					reader.addWarning(65536, 4, StringUtil.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", reader.getLocalName()));
					break;
			}
		}
	}

	private static void parseRotationCenter(Graphic graphic, String text)
	{
		
		// Up to three lengths are read. The first is written without a length check, so
		// splitValues must return at least one item. The third goes through writeNullableLength
		// instead of writeIfDefined.
		CssLength[] cssValues = Brush2.splitValues(text, "");
		writeIfDefined(graphic, 710, cssValues[0]);
		if (cssValues.length > 1)
			writeIfDefined(graphic, 711, cssValues[1]);
		if (cssValues.length > 2)
			writeNullableLength(graphic, 712, cssValues[2]);
	}

	private static void parseRotationAngle(Graphic graphic, String text)
	{
		
		CssLength[] cssValues = Brush2.splitValues(text, "");
		// The first value goes to 705 and the second to 704, the reverse of their key order.
		writeIfEnabled(graphic, 705, cssValues[0]);
		if (cssValues.length > 1)
			writeIfEnabled(graphic, 704, cssValues[1]);
	}

	private static void parseOrientation(Graphic graphic, int first, int second, int third, String text)
	{

		// Comma-separated parts beyond the third are ignored. For "1,2,3" with keys 706 to 708,
		// each key gets its own part; for "5" only 706 is written.
		String[] parts = StringUtil.split(text, ',');
		writeIfInteger(graphic, first, parts[0]);
		if (parts.length > 1)
			writeIfInteger(graphic, second, parts[1]);
		if (parts.length > 2)
			writeIfInteger(graphic, third, parts[2]);
	}

	// Writes to the fixed ids 715 to 717; the id parameters are not used.
	private static void parseViewpoint(Graphic graphic, int first, int second, int third, String text)
	{
		
		CssLength[] cssValues = Brush2.splitValues(text, "");
		// Missing second or third values leave 716 and 717 untouched.
		writeNullableLength(graphic, 715, cssValues[0]);
		if (cssValues.length > 1)
			writeNullableLength(graphic, 716, cssValues[1]);
		if (cssValues.length > 2)
			writeNullableLength(graphic, 717, cssValues[2]);
	}
}
