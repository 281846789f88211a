/*
 * Models a text body container with one style:display attribute, six single declaration children,
 * an ordered list of content children and three region children. The reading constructor looks up
 * each child's name in ELEMENT_NAMES. It stores declarations and regions in their own fields, and
 * appends headings, paragraphs, lists, tables, sections, indexes and change marks to children as
 * ElementHolder entries tagged with the element name. writeTo emits the attribute, then the
 * declarations, then the children in the order they were added, then the regions. Regions
 * therefore come out last, wherever they appeared in the input.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TextBody extends XmlElementBase {
	/**
	 * Defaults to true; only a false value is ever written out.
	 */
	private boolean visible;
	private TrackedChangesElement trackedChanges;
	private VariableDeclarations variableDecls;
	private SequenceDeclaration sequenceDecls;
	private UserFieldDeclarations userFieldDecls;
	private DdeConnections ddeConnectionDecls;
	private XlinkRef autoMarkFileIndex;
	/**
	 * Keeps content children in document order; each entry's name tag decides the cast in writeTo,
	 * so it must match the target's class as set in the constructor.
	 */
	private ItemList<ElementHolder> children;

	private RegionElement regionLeft;
	private RegionElement regionCenter;
	private RegionElement regionRight;

	/**
	 * Indexes are the case labels of both switches: 0 is the attribute, 1 to 6 the single
	 * declarations, 7 to 22 the list children and 23 to 25 the regions. Inserting a name shifts
	 * every later case.
	 */
	private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap("style:display", "tracked-changes", "variable-decls", "sequence-decls", "user-field-decls", "dde-connection-decls", "alphabetical-index-auto-mark-file", "h", "p", "list", "table", "section", "table-of-content", "illustration-index", "table-index", "object-index", "user-index", "alphabetical-index", "bibliography", "index-title", "change", "change-start", "change-end", "region-left", "region-center", "region-right");

	public TextBody(XmlReader reader) {
		resetDefaults();

		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (ELEMENT_NAMES.indexOf(name)) {
					case 0:
						visible = ValueConverter.toBoolean(value);
						return true;
					default:
						return false;
				}
			}
		});
		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader current) {
				// Declarations and regions are single fields, so a repeated one replaces the
				// earlier one; list children accumulate, repeats included.
				switch (ELEMENT_NAMES.indexOf(reader.getName())) {
					case 1:
						trackedChanges = new TrackedChangesElement(reader);
						break;
					case 2:
						variableDecls = new VariableDeclarations(reader);
						break;
					case 3:
						sequenceDecls = new SequenceDeclaration(reader);
						break;
					case 4:
						userFieldDecls = new UserFieldDeclarations(reader);
						break;
					case 5:
						ddeConnectionDecls = new DdeConnections(reader);
						break;
					case 6:
						autoMarkFileIndex = new XlinkRef(reader);
						break;
					case 7: {
						OdfHeading item = new OdfHeading(reader);
						children.addItem(new ElementHolder("h", item));
						break;
					}
					case 8: {
						TextContainer2 item = new TextContainer2(reader);
						children.addItem(new ElementHolder("p", item));
						break;
					}
					case 9: {
						TextList2 item = new TextList2(reader);
						children.addItem(new ElementHolder("list", item));
						break;
					}
					case 10: {
						Table2 item = new Table2(reader);
						children.addItem(new ElementHolder("table", item));
						break;
					}
					case 11: {
						SectionElement item = new SectionElement(reader);
						children.addItem(new ElementHolder("section", item));
						break;
					}
					case 12: {
						TextSection item = new TextSection(reader);
						children.addItem(new ElementHolder("table-of-content", item));
						break;
					}
					case 13: {
						TextIndex item = new TextIndex(reader);
						children.addItem(new ElementHolder("illustration-index", item));
						break;
					}
					case 14: {
						TextIndexElement2 item = new TextIndexElement2(reader);
						children.addItem(new ElementHolder("table-index", item));
						break;
					}
					case 15: {
						TextSection2 item = new TextSection2(reader);
						children.addItem(new ElementHolder("object-index", item));
						break;
					}
					case 16: {
						TextIndexSection item = new TextIndexSection(reader);
						children.addItem(new ElementHolder("user-index", item));
						break;
					}
					case 17: {
						TextIndexElement3 item = new TextIndexElement3(reader);
						children.addItem(new ElementHolder("alphabetical-index", item));
						break;
					}
					case 18: {
						TextIndexElement item = new TextIndexElement(reader);
						children.addItem(new ElementHolder("bibliography", item));
						break;
					}
					case 19: {
						IndexTitle item = new IndexTitle(reader);
						children.addItem(new ElementHolder("index-title", item));
						break;
					}
					// change, change-start and change-end share ChangeIdElement and differ only in
					// the tag stored with them.
					case 20: {
						ChangeIdElement item = new ChangeIdElement(reader);
						children.addItem(new ElementHolder("change", item));
						break;
					}
					case 21: {
						ChangeIdElement item = new ChangeIdElement(reader);
						children.addItem(new ElementHolder("change-start", item));
						break;
					}
					case 22: {
						ChangeIdElement item = new ChangeIdElement(reader);
						children.addItem(new ElementHolder("change-end", item));
						break;
					}
					case 23:
						regionLeft = new RegionElement(reader);
						break;
					case 24:
						regionCenter = new RegionElement(reader);
						break;
					case 25:
						regionRight = new RegionElement(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	public TextBody() {
		resetDefaults();
	}

	/**
	 * Runs in both constructors before parsing; without it, addItem in the parse handler would be
	 * called on a null list.
	 */
	private void resetDefaults() {
		visible = true;
		children = new ItemList<ElementHolder>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
		writer.addRelationship(prefix, name, null);
		// The attribute appears only when visible is false, so its value is always "false".
		if (!visible) {
			writer.setAttribute("style:display", visible ? "true" : "false");
		}
		if (trackedChanges != null) {
			trackedChanges.writeTo("text", writer, "tracked-changes");
		}
		if (variableDecls != null) {
			variableDecls.writeTo("text", writer, "variable-decls");
		}
		if (sequenceDecls != null) {
			sequenceDecls.writeTo("text", writer, "sequence-decls");
		}
		if (userFieldDecls != null) {
			userFieldDecls.writeTo("text", writer, "user-field-decls");
		}
		if (ddeConnectionDecls != null) {
			ddeConnectionDecls.writeTo("text", writer, "dde-connection-decls");
		}
		if (autoMarkFileIndex != null) {
			autoMarkFileIndex.writeTo("text", writer, "alphabetical-index-auto-mark-file");
		}
		// If the iterator implements Disposable, the finally block disposes it even when a child's
		// writeTo throws.
		Iterator iterator = children.iterator();
		try {
			while (iterator.hasNext()) {
				ElementHolder item = (ElementHolder) iterator.next();
				switch (ELEMENT_NAMES.indexOf(item.getName())) {
					case 7:
						((OdfHeading) item.getTarget()).writeTo("text", writer, item.getName());
						break;
					case 8:
						((TextContainer2) item.getTarget()).writeTo("text", writer, item.getName());
						break;
					case 9:
						((TextList2) item.getTarget()).writeTo("text", writer, item.getName());
						break;
					// Tables are written under the "table" prefix; every other list child uses
					// "text".
					case 10:
						((Table2) item.getTarget()).writeTo("table", writer, item.getName());
						break;
					case 11:
						((SectionElement) item.getTarget()).writeTo("text", writer, item.getName());
						break;
					case 12:
						((TextSection) item.getTarget()).writeTo("text", writer, item.getName());
						break;
					case 13:
						((TextIndex) item.getTarget()).writeTo("text", writer, item.getName());
						break;
					case 14:
						((TextIndexElement2) item.getTarget()).writeTo("text", writer, item.getName());
						break;
					case 15:
						((TextSection2) item.getTarget()).writeTo("text", writer, item.getName());
						break;
					case 16:
						((TextIndexSection) item.getTarget()).writeTo("text", writer, item.getName());
						break;
					case 17:
						((TextIndexElement3) item.getTarget()).writeTo("text", writer, item.getName());
						break;
					case 18:
						((TextIndexElement) item.getTarget()).writeTo("text", writer, item.getName());
						break;
					case 19:
						((IndexTitle) item.getTarget()).writeTo("text", writer, item.getName());
						break;
					case 20:
						((ChangeIdElement) item.getTarget()).writeTo("text", writer, item.getName());
						break;
					case 21:
						((ChangeIdElement) item.getTarget()).writeTo("text", writer, item.getName());
						break;
					case 22:
						((ChangeIdElement) item.getTarget()).writeTo("text", writer, item.getName());
						break;
				}
			}
		} finally {
			if (TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		// Regions are written with the "style" prefix after all list children, regardless of input
		// order.
		if (regionLeft != null) {
			regionLeft.writeTo("style", writer, "region-left");
		}
		if (regionCenter != null) {
			regionCenter.writeTo("style", writer, "region-center");
		}
		if (regionRight != null) {
			regionRight.writeTo("style", writer, "region-right");
		}
		writer.writeEndElement();
	}
}
