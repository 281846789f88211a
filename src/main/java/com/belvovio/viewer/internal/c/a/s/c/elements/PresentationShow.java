/*
 * Reads and writes the slide show settings element: four attributes, at most one of "sldAll",
 * "sldRg" or "custShow", and an optional extension list. One name table is shared by both passes,
 * with indexes 0 to 3 matching attributes and 4 to 7 matching children. The chosen slide set is
 * kept in an ElementHolder that records the child's name, and writeTo uses that name to cast it
 * back to its concrete type. Attributes equal to their defaults are left out on write, while
 * "r:id" is always written.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Represents the slide show settings element of PresentationML.
 */
public class PresentationShow extends XmlElementBase {
	private boolean showSpeakerNotes;
	private int pubBrowser;
	private String title;
	private String relationshipId;
	private ElementHolder show;
	private ExtensionList7 extensionList;

	/**
	 * The default is the index that CompatibilityVersion gives for "v3v4", computed once when the
	 * class loads.
	 */
	public final static int defaultPubBrowser = CompatibilityVersion.parseIndex("v3v4");
	private final static StringIndexMap attrNames = new StringIndexMap("showSpeakerNotes", "pubBrowser",
			"title", "r:id",
			"sldAll", "sldRg", "custShow", "extLst");

	public PresentationShow(XmlReader reader) {
		resetDefaults();

		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String localName, String value) {
				switch (attrNames.indexOf(localName)) {
				case 0:
					PresentationShow.this.showSpeakerNotes = ValueConverter.parseBoolean(value);
					return true;

				case 1:
					PresentationShow.this.pubBrowser = CompatibilityVersion.parseIndex(value);
					return true;

				case 2:
					PresentationShow.this.title = value;
					return true;

				case 3:
					PresentationShow.this.relationshipId = value;
					return true;
				}

				return false;
			}
		});

		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader child) {
				switch (attrNames.indexOf(reader.getLocalName())) {
				case 4:
					// Each of these three cases overwrites show, so if more than one is present
					// only the last one read survives.
					PresentationShow.this.show = new ElementHolder("sldAll",
							new MathSimpleElement(reader));
					return true;

				case 5:
					PresentationShow.this.show = new ElementHolder("sldRg",
							new TimeRange(reader));
					return true;

				case 6:
					PresentationShow.this.show = new ElementHolder("custShow",
							new IdElement(reader));
					return true;

				case 7:
					extensionList = new ExtensionList7(reader);
					return true;
				}

				return false;
			}
		});
	}

	public PresentationShow() {
		resetDefaults();
	}

	private void resetDefaults() {
		// These are the same values writeTo compares against, so a field that still holds its
		// default is not written.
		this.showSpeakerNotes = true;
		this.pubBrowser = defaultPubBrowser;
		this.title = "";
	}

	/** {@inheritDoc} */
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		writer.addRelationship(prefix, localName, null);

		if (!showSpeakerNotes) {
			writer.setAttribute("showSpeakerNotes", showSpeakerNotes ? "1" : "0");
		}
		if (pubBrowser != defaultPubBrowser) {
			writer.setAttribute("pubBrowser", CompatibilityVersion.formatName(pubBrowser));
		}
		if (!"".equals(title)) {
			writer.setAttribute("title", title);
		}

		// Declare the relationship namespace if required.
		if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
			writer.writeRelationship("xmlns", "r", null,
					"http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		}

		writer.setAttribute("r:id", relationshipId);

		if (show != null) {
			// The stored name is looked up in the shared table again to pick the matching cast,
			// and it is also used as the written element name.
			switch (attrNames.indexOf(show.getName())) {
			case 4:
				((MathSimpleElement) show.getTarget()).writeTo("p", writer, show.getName());
				break;

			case 5:
				((TimeRange) show.getTarget()).writeTo("p", writer, show.getName());
				break;

			case 6:
				((IdElement) show.getTarget()).writeTo("p", writer, show.getName());
				break;
			}
		}
		if (extensionList != null) {
			extensionList.writeTo("p", writer, "extLst");
		}

		writer.writeEndElement();
	}
}
