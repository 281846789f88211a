/*
 * Reads and writes the attributes of a permission range marker element with no children. Numeric
 * and enumerated attributes are converted through their mapper or XmlConvert on read and back on
 * write. Each of these is written only when it differs from 0, the default that resetDefaults
 * sets, while w:id is written in every case.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.bundled.docs.core.platform.system.xml.XmlConvert;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Permission range marker with editor group, editor, column range and id attributes.
 */
public class PermissionRangeMarker
	extends XmlElementBase {
	private int editGroup; // w:edGrp
	private String editor; // w:ed
	private int colFirst; // w:colFirst
	private int colLast; // w:colLast
	private String bookmarkId; // w:id
	private int displacedByCustomXml; // w:displacedByCustomXml

	private static final StringIndexMap childNames = new StringIndexMap(
		"w_EdGrp", "w_Ed", "w_ColFirst", "w_ColLast", "w_Id",
		"w_DisplacedByCustomXml");

	public PermissionRangeMarker(XmlReader reader) {
		resetDefaults();
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (childNames.indexOf(name)) {
					case 0:
						// EditingRestrictionValues maps the group name to an int; whatever it
						// returns, 0 is treated as absent on write.
						editGroup = EditingRestrictionValues.fromName(value);
						return true;
					case 1:
						editor = value;
						return true;
					case 2:
						// colFirst="0" parses to 0, which equals the default, so it is not written
						// back; only nonzero column indexes round-trip.
						colFirst = XmlConvert.parseInt(value);
						return true;
					case 3:
						colLast = XmlConvert.parseInt(value);
						return true;
					case 4:
						bookmarkId = value;
						return true;
					case 5:
						displacedByCustomXml = NavigationDirectionMap.parseDirection(value);
						return true;
					default:
						return false;
				}
			}
		});
		parseEmpty(reader);
	}

	public PermissionRangeMarker() {
		resetDefaults();
	}

	/**
	 * The string fields are not reset here and start as null, so editor is left out on write
	 * unless it is set.
	 */
	private void resetDefaults() {
		editGroup = 0;
		colFirst = 0;
		colLast = 0;
		displacedByCustomXml = 0;
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter writer, String elementName) {
		writer.addRelationship(ns, elementName, null);
		if (editGroup != 0)
			writer.setAttribute("w:edGrp", EditingRestrictionValues.toName(editGroup));
		if (editor != null)
			writer.setAttribute("w:ed", editor);
		if (colFirst != 0)
			writer.setAttribute("w:colFirst", XmlConvert.format(colFirst));
		if (colLast != 0)
			writer.setAttribute("w:colLast", XmlConvert.format(colLast));
		writer.setAttribute("w:id", bookmarkId);
		if (displacedByCustomXml != 0)
			writer.setAttribute("w:displacedByCustomXml", NavigationDirectionMap.formatDirection(displacedByCustomXml));
		writer.endElement();
	}
}
