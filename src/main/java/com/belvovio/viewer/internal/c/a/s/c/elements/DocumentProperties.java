/*
 * Reads and writes a package's core document properties: plain text values such as title, creator
 * and keywords, plus created, last-printed and modified timestamps. The reading constructor first
 * applies the no-argument defaults, then dispatches each child element by its position in
 * PROPERTY_NAMES, gathering text for string properties and parsing a single value for dates.
 * writeTo emits the core-properties element with its namespace declarations and writes each
 * property only when it differs from its default, the empty string or the epoch. Each date field
 * keeps one DateTimeValue instance for the object's lifetime, and parsing and setters copy into it
 * rather than replacing it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public final class DocumentProperties extends XmlElementBase {
	private String category;
	private String contentStatus;
	private String contentType;
	private DateTimeValue created;
	private String creator;
	private String description;
	private String keywords;
	private String lastModifiedBy;
	private DateTimeValue lastPrinted;
	private DateTimeValue modified;
	private String revision;
	private String subject;
	private String title;
	/**
	 * These are the defaults for the three dates. Each constructor copies from them into its own
	 * instances, so objects do not share a date instance.
	 */
	final static DateTimeValue EPOCH_CREATED = DateTimeValue.EPOCH.copy();
	final static DateTimeValue EPOCH_LAST_PRINTED = DateTimeValue.EPOCH.copy();
	final static DateTimeValue EPOCH_MODIFIED = DateTimeValue.EPOCH.copy();
	/**
	 * identifier, language and version have slots here, but they are skipped when read and have no
	 * fields.
	 */
	private final static StringIndexMap PROPERTY_NAMES = new StringIndexMap("category", "contentStatus", "contentType", "created", "creator", "description",
			"identifier", "keywords", "language", "lastModifiedBy", "lastPrinted", "modified", "revision", "subject", "title", "version");

	public DocumentProperties(final XmlReader reader) {
		// The defaults must be in place first: skipped properties keep them, and the date cases
		// copy into the instances created there.
		this();
		this.parseChildren(reader, new ChildHandler() {

			@Override
			public boolean handleChild(XmlReader current) {
				// text properties concatenate all text nodes up to the end element (node type 15)
				switch (DocumentProperties.PROPERTY_NAMES.indexOf(reader.getLocalName())) {
				case 0:
					// This takes the text at the current position. For an empty element such as an
					// empty title, the loop is skipped and the value is whatever readString
					// returned there.
					DocumentProperties.this.category = reader.readString();
					if (!reader.isEmpty()) {
						while (reader.getNodeType() != 15) {
							reader.advance();
							DocumentProperties.this.category = StringUtil.concat(DocumentProperties.this.category, reader.readString());
						}
					}
					break;
				case 1:
					DocumentProperties.this.contentStatus = reader.readString();
					if (!reader.isEmpty()) {
						while (reader.getNodeType() != 15) {
							reader.advance();
							DocumentProperties.this.contentStatus = StringUtil.concat(DocumentProperties.this.contentStatus, reader.readString());
						}
					}
					break;
				case 2:
					DocumentProperties.this.contentType = reader.readString();
					if (!reader.isEmpty()) {
						while (reader.getNodeType() != 15) {
							reader.advance();
							DocumentProperties.this.contentType = StringUtil.concat(DocumentProperties.this.contentType, reader.readString());
						}
					}
					break;
				case 3: {
					// The reader moves from the start tag to its content before reading. Only one
					// value is read, so date text is never concatenated.
					reader.advance();
					// Parsing uses the invariant culture, so the result does not depend on locale
					// settings.
					DateTimeValue value = DateTimeValue.parse(reader.readValue(), CultureInfo2.invariant(), 16);
					// The value is copied into the existing field rather than assigned, so an
					// object returned earlier by getCreated stays current.
					value.copyTo(DocumentProperties.this.created);
					break;
				}
				case 4:
					DocumentProperties.this.creator = reader.readString();
					if (!reader.isEmpty()) {
						while (reader.getNodeType() != 15) {
							reader.advance();
							DocumentProperties.this.creator = StringUtil.concat(DocumentProperties.this.creator, reader.readString());
						}
					}
					break;
				case 5:
					DocumentProperties.this.description = reader.readString();
					if (!reader.isEmpty()) {
						while (reader.getNodeType() != 15) {
							reader.advance();
							DocumentProperties.this.description = StringUtil.concat(DocumentProperties.this.description, reader.readString());
						}
					}
					break;
				case 6:
					// The whole element is skipped and reported as unhandled; language and version
					// are treated the same way.
					reader.skip();
					return false;
				case 7:
					DocumentProperties.this.keywords = reader.readString();
					if (!reader.isEmpty()) {
						while (reader.getNodeType() != 15) {
							reader.advance();
							DocumentProperties.this.keywords = StringUtil.concat(DocumentProperties.this.keywords, reader.readString());
						}
					}
					break;
				case 8:
					reader.skip();
					return false;
				case 9:
					DocumentProperties.this.lastModifiedBy = reader.readString();
					if (!reader.isEmpty()) {
						while (reader.getNodeType() != 15) {
							reader.advance();
							DocumentProperties.this.lastModifiedBy = StringUtil.concat(DocumentProperties.this.lastModifiedBy, reader.readString());
						}
					}
					break;
				case 10: {
					reader.advance();
					DateTimeValue value = DateTimeValue.parse(reader.readValue(), CultureInfo2.invariant(), 16);
					value.copyTo(DocumentProperties.this.lastPrinted);
					break;
				}
				case 11: {
					reader.advance();
					DateTimeValue value = DateTimeValue.parse(reader.readValue(), CultureInfo2.invariant(), 16);
					value.copyTo(DocumentProperties.this.modified);
					break;
				}
				case 12:
					DocumentProperties.this.revision = reader.readString();
					if (!reader.isEmpty()) {
						while (reader.getNodeType() != 15) {
							reader.advance();
							DocumentProperties.this.revision = StringUtil.concat(DocumentProperties.this.revision, reader.readString());
						}
					}
					break;
				case 13:
					DocumentProperties.this.subject = reader.readString();
					if (!reader.isEmpty()) {
						while (reader.getNodeType() != 15) {
							reader.advance();
							DocumentProperties.this.subject = StringUtil.concat(DocumentProperties.this.subject, reader.readString());
						}
					}
					break;
				case 14:
					DocumentProperties.this.title = reader.readString();
					if (!reader.isEmpty()) {
						while (reader.getNodeType() != 15) {
							reader.advance();
							DocumentProperties.this.title = StringUtil.concat(DocumentProperties.this.title, reader.readString());
						}
					}
					break;
				case 15:
					reader.skip();
					return false;
				default:
					return false;
				}

				// Only the cases that break out after storing a value reach this line.
				return true;
			}
		});
	}

	public DocumentProperties() {
		// Strings default to empty, which writeTo treats as unset. Dates start as copies of the
		// epoch constants and are likewise left out unless changed.
		this.category = "";
		this.contentStatus = "";
		this.contentType = "";
		this.created = new DateTimeValue();
		EPOCH_CREATED.copyTo(this.created);
		this.creator = "";
		this.description = "";
		this.keywords = "";
		this.lastModifiedBy = "";
		this.lastPrinted = new DateTimeValue();
		EPOCH_LAST_PRINTED.copyTo(this.lastPrinted);
		this.modified = new DateTimeValue();
		EPOCH_MODIFIED.copyTo(this.modified);
		this.revision = "";
		this.subject = "";
		this.title = "";
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		// The fixed cp prefix and the core-properties namespace are used regardless of the prefix
		// argument. The dc, dcterms, dcmitype and xsi namespaces used by the children below are
		// then declared.
		writer.addRelationship("cp", localName, "http://schemas.openxmlformats.org/package/2006/metadata/core-properties");
		writer.writeRelationship("xmlns", "dc", null, "http://purl.org/dc/elements/1.1/");
		writer.writeRelationship("xmlns", "dcterms", null, "http://purl.org/dc/terms/");
		writer.writeRelationship("xmlns", "dcmitype", null, "http://purl.org/dc/dcmitype/");
		writer.writeRelationship("xmlns", "xsi", null, "http://www.w3.org/2001/XMLSchema-instance");
		// Each string property is written as a simple element only when it is not empty. The order
		// is title, category, status, type, creator, description, keywords, last modified by and
		// revision, then the dates, with subject last.
		if (!"".equals(this.title)) {
			writer.writeElement(StringUtil.qualify("dc:", "title"), this.title);
		}

		if (!"".equals(this.category)) {
			writer.writeElement(StringUtil.qualify("cp:", "category"), this.category);
		}

		if (!"".equals(this.contentStatus)) {
			writer.writeElement(StringUtil.qualify("cp:", "contentStatus"), this.contentStatus);
		}

		if (!"".equals(this.contentType)) {
			writer.writeElement(StringUtil.qualify("cp:", "contentType"), this.contentType);
		}

		if (!"".equals(this.creator)) {
			writer.writeElement(StringUtil.qualify("dc:", "creator"), this.creator);
		}

		if (!"".equals(this.description)) {
			writer.writeElement(StringUtil.qualify("dc:", "description"), this.description);
		}

		if (!"".equals(this.keywords)) {
			writer.writeElement(StringUtil.qualify("cp:", "keywords"), this.keywords);
		}

		if (!"".equals(this.lastModifiedBy)) {
			writer.writeElement(StringUtil.qualify("cp:", "lastModifiedBy"), this.lastModifiedBy);
		}

		if (!"".equals(this.revision)) {
			writer.writeElement(StringUtil.qualify("cp:", "revision"), this.revision);
		}

		// A date is written only when it differs from DateTimeValue.EPOCH. lastPrinted keeps
		// milliseconds in its format, while created and modified use second precision with a Z
		// suffix.
		if (DateTimeValue.notEqual(this.lastPrinted, DateTimeValue.EPOCH)) {
			// A copy is formatted, so the stored instance is not handed to the converter.
			writer.writeElement(StringUtil.qualify("cp:", "lastPrinted"), ValueConverter.format(this.lastPrinted.copy(), "yyyy-MM-ddTHH:mm:ss.fff"));
		}

		if (DateTimeValue.notEqual(this.created, DateTimeValue.EPOCH)) {
			// created and modified are built element by element because, besides the text, they
			// carry an xsi:type attribute naming dcterms:W3CDTF.
			writer.addRelationship("dcterms", "created", null);
			writer.writeRelationship("xsi", "type", null, "dcterms:W3CDTF");
			writer.writeText(ValueConverter.format(this.created.copy(), "yyyy-MM-ddTHH:mm:ssZ"));
			writer.endElement();
		}

		if (DateTimeValue.notEqual(this.modified, DateTimeValue.EPOCH)) {
			writer.addRelationship("dcterms", "modified", null);
			writer.writeRelationship("xsi", "type", null, "dcterms:W3CDTF");
			writer.writeText(ValueConverter.format(this.modified.copy(), "yyyy-MM-ddTHH:mm:ssZ"));
			writer.endElement();
		}

		if (!"".equals(this.subject)) {
			writer.writeElement(StringUtil.qualify("dc:", "subject"), this.subject);
		}

		// This closes the element opened by addRelationship at the top.
		writer.endElement();
	}

	public final String getCategory() {
		return this.category;
	}

	public final void setCategory(String value) {
		// Unlike the date setters, the string setters store the reference, and an empty string
		// makes writeTo omit the property.
		this.category = value;
	}

	public final String getContentStatus() {
		return this.contentStatus;
	}

	public final void setContentStatus(String value) {
		this.contentStatus = value;
	}

	public final String getContentType() {
		return this.contentType;
	}

	public final void setContentType(String value) {
		this.contentType = value;
	}

	/**
	 * The live instance is returned, so a caller's changes to it show up in this object and in the
	 * next writeTo.
	 */
	public final DateTimeValue getCreated() {
		return this.created;
	}

	public final void setCreated(DateTimeValue value) {
		// The value's contents are copied into the held instance, and a null argument throws
		// NullPointerException here.
		value.copyTo(this.created);
	}

	public final String getCreator() {
		return this.creator;
	}

	public final void setCreator(String value) {
		this.creator = value;
	}

	public final String getDescription() {
		return this.description;
	}

	public final void setDescription(String value) {
		this.description = value;
	}

	public final String getKeywords() {
		return this.keywords;
	}

	public final void setKeywords(String value) {
		this.keywords = value;
	}

	public final String getLastModifiedBy() {
		return this.lastModifiedBy;
	}

	public final void setLastModifiedBy(String value) {
		this.lastModifiedBy = value;
	}

	public final DateTimeValue getLastPrinted() {
		return this.lastPrinted;
	}

	public final void setLastPrinted(DateTimeValue value) {
		value.copyTo(this.lastPrinted);
	}

	public final DateTimeValue getModified() {
		return this.modified;
	}

	public final void setModified(DateTimeValue value) {
		value.copyTo(this.modified);
	}

	public final String getRevision() {
		return this.revision;
	}

	public final void setRevision(String value) {
		this.revision = value;
	}

	public final String getSubject() {
		return this.subject;
	}

	public final void setSubject(String value) {
		this.subject = value;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String value) {
		this.title = value;
	}
}
