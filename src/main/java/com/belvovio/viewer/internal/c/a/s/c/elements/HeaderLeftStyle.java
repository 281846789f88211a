/*
 * Holds the content of a left-page header style: a display flag, single declaration blocks such as
 * tracked changes and variable declarations, an ordered mix of body elements such as headings,
 * paragraphs, lists, tables and indexes, and left, center and right regions. Parsing routes each
 * child by its index in one shared name table. Declaration and region children fill single fields,
 * while body children are wrapped with their tag name in an ElementHolder and appended to the
 * children list. writeTo replays that list by looking up each stored name in the same table, so a
 * holder's name must match its table entry. Output order is fixed: the attribute, then
 * declarations, then the body list, then regions.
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

public class HeaderLeftStyle extends XmlElementBase {
	/**
	 * Starts as true in init and is written only when false.
	 */
	private boolean display;
	private TrackedChangesElement trackedChanges;
	private VariableDeclarations variableDecls;
	private SequenceDeclaration sequenceDecls;
	private UserFieldDeclarations userFieldDecls;
	private DdeConnections ddeConnectionDecls;
	private XlinkRef autoMarkFile;
	/**
	 * Keeps body children in document order; each holder pairs the tag name with the parsed object
	 * so that writeTo can cast the object back to its type.
	 */
	private ItemList<ElementHolder> children;
	private RegionElement regionLeft;
	private RegionElement regionCenter;
	private RegionElement regionRight;
	/**
	 * Index 0 is the attribute, 1 to 6 are the single declaration children, 7 to 22 are the list
	 * children and 23 to 25 are the regions; both the parser and writeTo switch on these
	 * positions.
	 */
	private static final StringIndexMap tagNames = new StringIndexMap(new String[]{"style:display", "tracked-changes", "variable-decls", "sequence-decls", "user-field-decls", "dde-connection-decls", "alphabetical-index-auto-mark-file", "h", "p", "list", "table", "section", "table-of-content", "illustration-index", "table-index", "object-index", "user-index", "alphabetical-index", "bibliography", "index-title", "change", "change-start", "change-end", "region-left", "region-center", "region-right"});

	public HeaderLeftStyle(XmlReader reader) {
		this.init();
		this.parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch(HeaderLeftStyle.tagNames.indexOf(name)) {
				case 0:
					HeaderLeftStyle.this.display = ValueConverter.parseBoolean(value);
					return true;
				default:
					return false;
				}
			}
		});
		this.parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader childReader) {
				// Declaration and region cases overwrite their field when a child repeats, while
				// body cases append, so mixed body content keeps both its order and its count.
				switch(HeaderLeftStyle.tagNames.indexOf(reader.getLocalName())) {
				case 1:
					HeaderLeftStyle.this.trackedChanges = new TrackedChangesElement(reader);
					break;
				case 2:
					HeaderLeftStyle.this.variableDecls = new VariableDeclarations(reader);
					break;
				case 3:
					HeaderLeftStyle.this.sequenceDecls = new SequenceDeclaration(reader);
					break;
				case 4:
					HeaderLeftStyle.this.userFieldDecls = new UserFieldDeclarations(reader);
					break;
				case 5:
					HeaderLeftStyle.this.ddeConnectionDecls = new DdeConnections(reader);
					break;
				case 6:
					HeaderLeftStyle.this.autoMarkFile = new XlinkRef(reader);
					break;
				// From here through case 22, each child is stored under the same literal name the
				// table holds, which is what lets writeTo find its case again.
				case 7:
					OdfHeading heading = new OdfHeading(reader);
					HeaderLeftStyle.this.children.addItem(new ElementHolder("h", heading));
					break;
				case 8:
					TextContainer2 paragraph = new TextContainer2(reader);
					HeaderLeftStyle.this.children.addItem(new ElementHolder("p", paragraph));
					break;
				case 9:
					TextList2 list = new TextList2(reader);
					HeaderLeftStyle.this.children.addItem(new ElementHolder("list", list));
					break;
				case 10:
					Table2 table = new Table2(reader);
					HeaderLeftStyle.this.children.addItem(new ElementHolder("table", table));
					break;
				case 11:
					SectionElement section = new SectionElement(reader);
					HeaderLeftStyle.this.children.addItem(new ElementHolder("section", section));
					break;
				case 12:
					TextSection tableOfContent = new TextSection(reader);
					HeaderLeftStyle.this.children.addItem(new ElementHolder("table-of-content", tableOfContent));
					break;
				case 13:
					TextIndex illustrationIndex = new TextIndex(reader);
					HeaderLeftStyle.this.children.addItem(new ElementHolder("illustration-index", illustrationIndex));
					break;
				case 14:
					TextIndexElement2 tableIndex = new TextIndexElement2(reader);
					HeaderLeftStyle.this.children.addItem(new ElementHolder("table-index", tableIndex));
					break;
				case 15:
					TextSection2 objectIndex = new TextSection2(reader);
					HeaderLeftStyle.this.children.addItem(new ElementHolder("object-index", objectIndex));
					break;
				case 16:
					TextIndexSection userIndex = new TextIndexSection(reader);
					HeaderLeftStyle.this.children.addItem(new ElementHolder("user-index", userIndex));
					break;
				case 17:
					TextIndexElement3 alphabeticalIndex = new TextIndexElement3(reader);
					HeaderLeftStyle.this.children.addItem(new ElementHolder("alphabetical-index", alphabeticalIndex));
					break;
				case 18:
					TextIndexElement bibliography = new TextIndexElement(reader);
					HeaderLeftStyle.this.children.addItem(new ElementHolder("bibliography", bibliography));
					break;
				case 19:
					IndexTitle indexTitle = new IndexTitle(reader);
					HeaderLeftStyle.this.children.addItem(new ElementHolder("index-title", indexTitle));
					break;
				// Three tag names share ChangeIdElement, and only the stored name tells them apart
				// on output.
				case 20:
					ChangeIdElement change = new ChangeIdElement(reader);
					HeaderLeftStyle.this.children.addItem(new ElementHolder("change", change));
					break;
				case 21:
					ChangeIdElement changeStart = new ChangeIdElement(reader);
					HeaderLeftStyle.this.children.addItem(new ElementHolder("change-start", changeStart));
					break;
				case 22:
					ChangeIdElement changeEnd = new ChangeIdElement(reader);
					HeaderLeftStyle.this.children.addItem(new ElementHolder("change-end", changeEnd));
					break;
				case 23:
					HeaderLeftStyle.this.regionLeft = new RegionElement(reader);
					break;
				case 24:
					HeaderLeftStyle.this.regionCenter = new RegionElement(reader);
					break;
				case 25:
					HeaderLeftStyle.this.regionRight = new RegionElement(reader);
					break;
				default:
					return false;
				}

				return true;
			}
		});
	}

	public HeaderLeftStyle() {
		this.init();
	}

	/**
	 * Both constructors call this, so the children list is never null and display starts as true.
	 */
	private void init() {
		this.display = true;
		this.children = new ItemList<>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		writer.addRelationship(prefix, localName, null);
		// The attribute is emitted only when display is false, so the value written here is always
		// "false".
		if(!this.display) {
			writer.setAttribute("style:display", this.display?"true":"false");
		}

		// Each declaration is written under the text prefix only when present, in a fixed order
		// that does not depend on the order it was parsed in.
		if(this.trackedChanges != null) {
			this.trackedChanges.writeTo("text", writer, "tracked-changes");
		}

		if(this.variableDecls != null) {
			this.variableDecls.writeTo("text", writer, "variable-decls");
		}

		if(this.sequenceDecls != null) {
			this.sequenceDecls.writeTo("text", writer, "sequence-decls");
		}

		if(this.userFieldDecls != null) {
			this.userFieldDecls.writeTo("text", writer, "user-field-decls");
		}

		if(this.ddeConnectionDecls != null) {
			this.ddeConnectionDecls.writeTo("text", writer, "dde-connection-decls");
		}

		if(this.autoMarkFile != null) {
			this.autoMarkFile.writeTo("text", writer, "alphabetical-index-auto-mark-file");
		}

		Iterator iterator = this.children.getEnumerator();

		try {
			while(iterator.hasNext()) {
				ElementHolder holder = (ElementHolder)iterator.next();
				// The stored name selects the cast; a name outside 7 to 22 matches no case and
				// nothing is written for that holder.
				switch(tagNames.indexOf(holder.getName())) {
				case 7:
					((OdfHeading)holder.getTarget()).writeTo("text", writer, holder.getName());
					break;
				case 8:
					((TextContainer2)holder.getTarget()).writeTo("text", writer, holder.getName());
					break;
				case 9:
					((TextList2)holder.getTarget()).writeTo("text", writer, holder.getName());
					break;
				case 10:
					((Table2)holder.getTarget()).writeTo("table", writer, holder.getName());
					break;
				case 11:
					((SectionElement)holder.getTarget()).writeTo("text", writer, holder.getName());
					break;
				case 12:
					((TextSection)holder.getTarget()).writeTo("text", writer, holder.getName());
					break;
				case 13:
					((TextIndex)holder.getTarget()).writeTo("text", writer, holder.getName());
					break;
				case 14:
					((TextIndexElement2)holder.getTarget()).writeTo("text", writer, holder.getName());
					break;
				case 15:
					((TextSection2)holder.getTarget()).writeTo("text", writer, holder.getName());
					break;
				case 16:
					((TextIndexSection)holder.getTarget()).writeTo("text", writer, holder.getName());
					break;
				case 17:
					((TextIndexElement3)holder.getTarget()).writeTo("text", writer, holder.getName());
					break;
				case 18:
					((TextIndexElement)holder.getTarget()).writeTo("text", writer, holder.getName());
					break;
				case 19:
					((IndexTitle)holder.getTarget()).writeTo("text", writer, holder.getName());
					break;
				// All three change tags share one write path, and passing the stored name lets
				// each keep its own tag.
				case 20:
				case 21:
				case 22:
					((ChangeIdElement)holder.getTarget()).writeTo("text", writer, holder.getName());
				}
			}
		} finally {
			// Disposal happens in finally, so the iterator is released even if a child's writeTo
			// throws.
			if(TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable)iterator).dispose();
			}

		}

		// Regions are written after all body content, under the style prefix, in left, center,
		// right order.
		if(this.regionLeft != null) {
			this.regionLeft.writeTo("style", writer, "region-left");
		}

		if(this.regionCenter != null) {
			this.regionCenter.writeTo("style", writer, "region-center");
		}

		if(this.regionRight != null) {
			this.regionRight.writeTo("style", writer, "region-right");
		}

		writer.writeEndElement();
	}
}
