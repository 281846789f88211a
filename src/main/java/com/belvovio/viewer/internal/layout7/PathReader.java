/*
 * Parses an OOXML path element into a ParagraphFormat8. The fill attribute is read first, then the
 * attributes h, w, stroke and extrusionOk go to setters. Next, each child element (close, lnTo,
 * moveTo, arcTo, cubicBezTo, quadBezTo) becomes a command object appended with addTabStop. Each
 * command reader loops seekElement on its own tag and reads pt children through readPoint. Point
 * coordinates and arc radii pass through checkReference, which calls ensureAtLeastOne on the list
 * state when a value is a metric value. parse is the entry point and returns null unless the
 * reader sits on a path element.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class PathReader extends ShapeTags
{
private ListState2 listState;

private OoxmlAttributeReader reader;
private ParagraphFormat8 path;

/**
 * The switch indices follow this order: 0 to 3 are path attributes, 4 to 9 are path commands, and
 * 10 is pt.
 */
private static final NameIndex tagNames = new NameIndex(
	new String[]
		{
			"h","w","stroke","extrusionOk",
			"close","lnTo","moveTo","arcTo","cubicBezTo","quadBezTo",
			"pt"
		});

	private int readFillMode()
	{
		int fill;
		// Read before the attribute loop; an absent fill attribute is parsed from the empty-string
		// default.
		return fill = AttributeParser.parseFill(reader.getAttributeValue("fill", ""));
	}

	private PathReader(OoxmlAttributeReader reader, ListState2 listState)
{
	this.reader = reader;
	this.listState = listState;
	path = new ParagraphFormat8();
	}

static ParagraphFormat8 parse(OoxmlAttributeReader reader, ListState2 listState)
{
	if (!"path".equals(reader.getLocalName())) return null;

	PathReader pathReader = new PathReader(reader, listState);
	pathReader.readChildren();
	return pathReader.path;
}

private void readChildren()
{
	// Сперва парамерты
	path.setAlignment(readFillMode());
	// Any attribute whose index is not 0 to 3 goes to warnUnexpectedTag and the loop carries on.
	while (reader.hasNextAttribute())
	{
		switch (tagNames.getIndex(reader.getLocalName()))
		{
		case 0: path.setLeftIndent(reader.getValueAsDouble()); break;
		case 1: path.setFirstLineIndent(reader.getValueAsDouble()); break;
		case 2: path.setAllowAutoFit(reader.getValueAsBoolean()); break;
		case 3: path.setBidi(reader.getValueAsBoolean()); break;
		default: warnUnexpectedTag(reader); break;
		}
	}

	// потом данные path
	while (reader.seekElement("path")) 
	{
		switch (tagNames.getIndex(reader.getLocalName()))
		{
		case 4: path.addTabStop(new CloseMarker()); break; 
		case 5: path.addTabStop(readLineTo()); break;
		case 6: path.addTabStop(readMoveTo()); break;
		case 7: path.addTabStop(readArc()); break;
		case 8: path.addTabStop(readCubicBezier()); break;
		case 9: path.addTabStop(readQuadBezier()); break;

		default: skipUnexpectedTag(reader); break;
		}
	}
}

private PathCommand readQuadBezier()
{
	SizePair[] points = new SizePair[2];
	int count = 0;
	while(reader.seekElement("quadBezTo"))
	{
		switch (tagNames.getIndex(reader.getLocalName()))
		{
			case 10: // pt
				// At most two points are kept and extra pt children are skipped; with only one pt,
				// points[1] stays null.
				if (count < 2) points[count++] = readPoint();
				else skipUnexpectedTag(reader);
			break; 

			default: skipUnexpectedTag(reader); break;
			}
		}
		return new QuadBezier(points);
	}

	private PathCommand readCubicBezier()
	{
		SizePair[] points = new SizePair[3];
		int count = 0;
		while (reader.seekElement("cubicBezTo"))
		{
			switch (tagNames.getIndex(reader.getLocalName()))
			{
				case 10: // pt
					// Same rule as the quadratic case but with three slots; missing points leave
					// null entries.
					if (count < 3) points[count++] = readPoint();
					else skipUnexpectedTag(reader);
					break;

				default: skipUnexpectedTag(reader); break;
			}
		}
		return new CubicBezierSegment(points);
	}

	private PathCommand readArc()
	{
		ArcToGeometry a = new ArcToGeometry();
		// Only the radii pass through checkReference; the angles at stAng and swAng are stored as
		// text without that check.
		String react = reader.getAttributeValue("hR", ""); checkReference(react);
		a.setHeightRadius(new SizeValue(react));
		react = reader.getAttributeValue("wR", ""); checkReference(react);
		a.setWidthRadius(new SizeValue(react));

		react = reader.getAttributeValue("stAng","");
		a.setStartAngle(new NumericText(react));
		react = reader.getAttributeValue("swAng","");
		a.setSwingAngle(new NumericText(react));
		return a;
	}

	private void checkReference(String react)
{
	// With no list state the check is skipped entirely.
	if (listState != null && OoxmlAttributeReader.isMetricValue(react)) listState.ensureAtLeastOne();
}

private PathCommand readLineTo()
{
	LineToCommand l = new LineToCommand();
	while(reader.seekElement("lnTo"))
	{
		switch (tagNames.getIndex(reader.getLocalName()))
		{
			// If lnTo holds several pt children, each overwrites the previous one and the last
			// point wins.
			case 10: l.setPoint(readPoint()); break; // pt

		default: skipUnexpectedTag(reader); break;
		}
	}
	return l;
}

private SizePair readPoint()
{
	// Callers reach this only from case 10, so the tag check guards against direct misuse.
	if (! "pt".equals(reader.getLocalName()))
		throw new IllegalStateException("Cannot read a point from the '{0}' tag. The 'pt' tag is required.");

	String expX = reader.getAttributeValue("x", ""); checkReference(expX);
	String expY = reader.getAttributeValue("y", ""); checkReference(expY);
	return new SizePair(expX, expY);
}

private PathCommand readMoveTo()
{
	MoveTo m = new MoveTo();
	while(reader.seekElement("moveTo"))
	{
		switch (tagNames.getIndex(reader.getLocalName()))
		{
			case 10: // pt
				m.setPoint(readPoint());
				// Returns as soon as the first pt is read, so the moveTo loop does not run
				// further.
				return m;

			default: skipUnexpectedTag(reader); break;
		}
	}
	return m;
}
}
