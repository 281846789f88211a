/*
 * Models the root of an OpenDocument styles part: an office version attribute and up to four child
 * sections, namely font-face declarations, styles, automatic styles and master styles. Each
 * section is held in its own field and owned by this object. A caller building a document from
 * scratch adds sections through the create methods, each of which succeeds only once. writeTo
 * emits the start element, the namespace declarations, the version attribute, the sections that
 * are present in a fixed order, and then the end element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DocumentStyles extends ElementBase {
	private String officeVersion;
	private FontFaceStyles fontFaceDecls;
	private StyleCollection styles;
	private StyleElementList automaticStyles;
	private MasterPageList masterStyles;

	/**
	 * One table serves both handlers: index 0 is matched only as an attribute and indices 1 to 4
	 * only as child element names, so a child called office:version falls to the default branch.
	 */
	private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap(
		"office:version",
		"font-face-decls",
		"styles",
		"automatic-styles",
		"master-styles");

	public DocumentStyles(XmlReader reader) {
		this.parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (ELEMENT_NAMES.indexOf(name)) {
				case 0:
					officeVersion = value;
					return true;
				}
				return false;
			}
		});
		this.parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader element) {
				// A section that appears twice is parsed twice, and the later one replaces the
				// earlier in its field.
				switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
				case 1:
					fontFaceDecls = new FontFaceStyles(reader);
					break;
				case 2:
					styles = new StyleCollection(reader);
					break;
				case 3:
					automaticStyles = new StyleElementList(reader);
					break;
				case 4:
					masterStyles = new MasterPageList(reader);
					break;
				default:
					return false;
				}
				return true;
			}
		});
	}

	public DocumentStyles() {
	}

	@Override
	public void writeTo(String source, TransitionalUriWriter writer, String relationship) {
		// The office prefix is bound on this element itself, and the ooo and officeooo prefixes
		// are declared on every call.
		writer.addRelationship("office", relationship, "urn:oasis:names:tc:opendocument:xmlns:office:1.0");
		writer.writeRelationship("xmlns", "ooo", null, "http://openoffice.org/2004/office");
		writer.writeRelationship("xmlns", "officeooo", null, "http://openoffice.org/2009/office");
		// Each remaining namespace is declared only when resolveUri returns null for its URI, so a
		// namespace the writer can already resolve gets no new declaration here.
		if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:style:1.0") == null)
			writer.writeRelationship("xmlns", "style", null, "urn:oasis:names:tc:opendocument:xmlns:style:1.0");
		if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0") == null)
			writer.writeRelationship("xmlns", "svg", null,
				"urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0");
		if (writer.resolveUri("http://www.w3.org/1999/xlink") == null)
			writer.writeRelationship("xmlns", "xlink", null, "http://www.w3.org/1999/xlink");
		if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:chart:1.0") == null)
			writer.writeRelationship("xmlns", "chart", null,
				"urn:oasis:names:tc:opendocument:xmlns:chart:1.0");
		if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
			writer.writeRelationship("xmlns", "text", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
		if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:drawing:1.0") == null)
			writer.writeRelationship("xmlns", "draw", null,
				"urn:oasis:names:tc:opendocument:xmlns:drawing:1.0");
		if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0") == null)
			writer.writeRelationship("xmlns", "fo", null,
				"urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0");
		if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:dr3d:1.0") == null)
			writer.writeRelationship("xmlns", "dr3d", null, "urn:oasis:names:tc:opendocument:xmlns:dr3d:1.0");
		if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:table:1.0") == null)
			writer.writeRelationship("xmlns", "table", null,
				"urn:oasis:names:tc:opendocument:xmlns:table:1.0");
		if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:presentation:1.0") == null)
			writer.writeRelationship("xmlns", "presentation", null,
				"urn:oasis:names:tc:opendocument:xmlns:presentation:1.0");
		if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:smil-compatible:1.0") == null)
			writer.writeRelationship("xmlns", "smil", null,
				"urn:oasis:names:tc:opendocument:xmlns:smil-compatible:1.0");
		if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0") == null)
			writer.writeRelationship("xmlns", "number", null,
				"urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");
		if (writer.resolveUri("http://purl.org/dc/elements/1.1/") == null)
			writer.writeRelationship("xmlns", "dc", null, "http://purl.org/dc/elements/1.1/");
		if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:script:1.0") == null)
			writer.writeRelationship("xmlns", "script", null,
				"urn:oasis:names:tc:opendocument:xmlns:script:1.0");
		if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:meta:1.0") == null)
			writer.writeRelationship("xmlns", "meta", null,
				"urn:oasis:names:tc:opendocument:xmlns:meta:1.0");
		if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:form:1.0") == null)
			writer.writeRelationship("xmlns", "form", null,
				"urn:oasis:names:tc:opendocument:xmlns:form:1.0");
		if (writer.resolveUri("http://www.w3.org/2002/xforms") == null)
			writer.writeRelationship("xmlns", "xforms", null, "http://www.w3.org/2002/xforms");
		if (writer.resolveUri("http://openoffice.org/2010/draw") == null)
			writer.writeRelationship("xmlns", "drawooo", null, "http://openoffice.org/2010/draw");
		if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:config:1.0") == null)
			writer.writeRelationship("xmlns", "config", null,
				"urn:oasis:names:tc:opendocument:xmlns:config:1.0");
		if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:animation:1.0") == null)
			writer.writeRelationship("xmlns", "anim", null,
				"urn:oasis:names:tc:opendocument:xmlns:animation:1.0");
		// All namespace declarations and the version attribute are written before the first child
		// section; the version attribute is omitted when none was read or set.
		if (this.officeVersion != null)
			writer.setAttribute("office:version", this.officeVersion);
		// Sections are written under the office prefix in the order font-face-decls, styles,
		// automatic-styles, master-styles, and any null section is skipped, so an object with no
		// sections still writes a start and an end element.
		if (this.fontFaceDecls != null)
			this.fontFaceDecls.writeTo("office", writer, "font-face-decls");
		if (this.styles != null)
			this.styles.writeTo("office", writer, "styles");
		if (this.automaticStyles != null)
			this.automaticStyles.writeTo("office", writer, "automatic-styles");
		if (this.masterStyles != null)
			this.masterStyles.writeTo("office", writer, "master-styles");
		writer.writeEndElement();
	}

	/**
	 * Creates an empty styles section and returns it for the caller to fill. It throws
	 * InvalidStateException if one already exists, whether it came from parsing or from an earlier
	 * call.
	 */
	public final StyleCollection createStyles() {
		if (this.styles != null) {
			throw new InvalidStateException("Only one <styles> element can be added.");
		}
		this.styles = new StyleCollection();
		return this.styles;
	}

	/**
	 * Same once-only rule as createStyles, applied to the automatic styles section.
	 */
	public final StyleElementList createAutomaticStyles() {
		if (this.automaticStyles != null) {
			throw new InvalidStateException("Only one <automatic_styles> element can be added.");
		}
		this.automaticStyles = new StyleElementList();
		return this.automaticStyles;
	}

	/**
	 * Same once-only rule, applied to the master styles section; a parsed master-styles child
	 * counts as existing.
	 */
	public final MasterPageList createMasterStyles() {
		if (this.masterStyles != null) {
			throw new InvalidStateException("Only one <master_styles> element can be added.");
		}
		this.masterStyles = new MasterPageList();
		return this.masterStyles;
	}

	public final StyleCollection getStyles() {
		return this.styles;
	}

	public final StyleElementList getAutomaticStyles() {
		return this.automaticStyles;
	}

	public final MasterPageList getMasterStyles() {
		return this.masterStyles;
	}
}
