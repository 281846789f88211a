/*
 * Maps an SVG element name to a new attribute-name object for that kind of element, and reports a
 * canonical name through a one-slot out array. A known name is looked up by its position in a
 * fixed list, and that position picks the class. Any other name yields a base AttributeNameList
 * under the canonical name default-element.
 */
package com.belvovio.viewer.internal.core.shared.rendering.engine.factory;

import com.belvovio.viewer.internal.svg.attributes.AlignmentProperties;
import com.belvovio.viewer.internal.svg.attributes.AttributeNameList;
import com.belvovio.viewer.internal.svg.attributes.BaselineProperties;
import com.belvovio.viewer.internal.svg.attributes.BaselineShiftProperties;
import com.belvovio.viewer.internal.core.shared.rendering.engine.attributes.EllipseProperties;
import com.belvovio.viewer.internal.svg.attributes.ExtendedBaselineProperties;
import com.belvovio.viewer.internal.svg.attributes.GeometryProperties;
import com.belvovio.viewer.internal.svg.attributes.MarkerEndProperties;
import com.belvovio.viewer.internal.svg.attributes.MarkerMidProperties;
import com.belvovio.viewer.internal.svg.attributes.MarkerProperties;
import com.belvovio.viewer.internal.svg.attributes.MarkerStartProperties;
import com.belvovio.viewer.internal.svg.attributes.NamedAttributeSource;
import com.belvovio.viewer.internal.svg.attributes.PaintPropertiesExtended;
import com.belvovio.viewer.internal.svg.attributes.ShapeProperties;
import com.belvovio.viewer.internal.svg.attributes.ViewportProperties;
import com.belvovio.viewer.internal.svg.attributes.WritingModeProperties;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

/**
 * Svg element factory.
 */
public final class SvgElementFactory
{

	/**
	 * Positions in this list are the case numbers in createElement, so inserting or reordering an
	 * entry shifts every mapping after it; circle is 0 and use is 13.
	 */
	private static final StringIndexMap knownElements = new StringIndexMap(
			"circle", "ellipse", "rect", "line", "polyline", "polygon", "path",
			"text", "tspan", "tref", "textPath", "altGlyph", "rawText", "use");

	/**
	 * Creates svg element.
	 *
	 * @param svgElementName Element name.
	 * @param canonicalName  Canonical element name.
	 * @return Returns svg element.
	 */
	public static NamedAttributeSource createElement(String svgElementName, String[] canonicalName)
	{
		// A null name throws before canonicalName is touched; canonicalName itself must be
		// non-null with at least one slot, or the write below throws.
		if (svgElementName == null)
			throw new ArgumentNullException2("svgElementName");

		// Written first so that a known name echoes the input, e.g. rect stays rect; only the
		// default branch overwrites it.
		canonicalName[0] = svgElementName;

		AttributeNameList result;

		// Any name the lookup does not place at 0 to 13 falls through to default.
		switch (knownElements.indexOf(svgElementName))
		{
			case 0: //"circle"
				result = new ShapeProperties();
				break;
			case 1: //"ellipse"
				result = new EllipseProperties();
				break;
			case 2: //"rect":
				result = new ViewportProperties();
				break;
			case 3: //"line":
				result = new MarkerEndProperties();
				break;
			case 4: //"polyline":
				result = new MarkerMidProperties();
				break;
			case 5: //"polygon":
				result = new MarkerStartProperties();
				break;
			case 6: //"path":
				result = new MarkerProperties();
				break;
			case 7: //"text":
				result = new WritingModeProperties();
				break;
			case 8: //"tspan":
				result = new BaselineProperties();
				break;
			case 9: //"tref":
				result = new BaselineShiftProperties();
				break;
			case 10: //"textPath":
				result = new AlignmentProperties();
				break;
			case 11: //"altGlyph":
				result = new ExtendedBaselineProperties();
				break;
			case 12: //"rawText":
				result = new GeometryProperties();
				break;
			case 13: //"use":
				result = new PaintPropertiesExtended();
				break;
			// For an unknown name such as foo, the caller gets default-element in canonicalName[0]
			// and a base AttributeNameList.
			default:
				canonicalName[0] = "default-element";
				result = new AttributeNameList();
				break;
		}
		return result;
	}

}
