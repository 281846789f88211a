/*
 * Reads a hyperlink element from an XmlReader into fields and an ordered list of child elements,
 * and writes the same data back through a TransitionalUriWriter. The reading constructor fills six
 * attribute fields, then wraps each recognised child in an ElementHolder tagged with its element
 * name. writeTo emits the attributes that are set, then replays the holders in stored order,
 * choosing each child's type and namespace prefix from that tag. One shared name table drives both
 * directions: positions 0 to 5 are attribute names and 6 to 37 are child element names, and every
 * switch in the class relies on those positions.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Nested hyperlinks are handled recursively: a hyperlink child is parsed as another Hyperlink5 and
 * written through its own writeTo.
 */
public class Hyperlink5 extends XmlElementBase {

	// Properties
	private String targetFrame;
	private String tooltip;
	private String docLocation;
	/**
	 * Kept as the int produced by BoolValues.parse, not as a boolean; 0 is treated as unset, so
	 * writeTo omits the attribute for any input that parses to 0.
	 */
	private int history;
	private String anchor;
	/**
	 * Written back as r:id; when it is non-null, writeTo also makes sure an r prefix is declared
	 * for the relationships namespace.
	 */
	private String relationId;
	/**
	 * Holds children in the order they were added, each tagged with its element name so writeTo
	 * can pick the right cast; both constructors call initialize, so it is non-null once
	 * construction finishes.
	 */
	private ItemList<ElementHolder> children;

	/**
	 * Name-to-index table shared by attribute parsing, child parsing and writing. Inserting,
	 * removing or reordering an entry shifts every later index, so all three switches must be
	 * renumbered together. For example, a stored "r" holder looks up to 9 again at write time and
	 * is cast to Run.
	 */
	private static final StringIndexMap childNames = new StringIndexMap("w_TgtFrame",
            "w_Tooltip", "w_DocLocation", "w_History", "w_Anchor", "r:id", "customXml", "smartTag", "sdt", "r",
            "proofErr", "permStart", "permEnd", "bookmarkStart", "bookmarkEnd", "moveFromRangeStart",
            "moveFromRangeEnd", "moveToRangeStart", "moveToRangeEnd", "commentRangeStart", "commentRangeEnd",
            "customXmlInsRangeStart", "customXmlInsRangeEnd", "customXmlDelRangeStart", "customXmlDelRangeEnd",
            "customXmlMoveFromRangeStart", "customXmlMoveFromRangeEnd", "customXmlMoveToRangeStart",
            "customXmlMoveToRangeEnd", "ins", "del", "moveFrom", "moveTo", "oMathPara", "oMath", "fldSimple",
            "hyperlink", "subDoc");

	// Constructors
	public Hyperlink5(XmlReader reader) {
		super();
		// initialize must run before parsing because the child handler appends to children, which
		// would otherwise still be null.
		initialize();
		// Each attribute name is looked up in the shared table, and only indexes 0 to 5 are
		// accepted; any other name, including a child element name that happens to appear as an
		// attribute, returns false.
		this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (childNames.indexOf(name)) {
                case 0:// "w_TgtFrame"
                    targetFrame = value;
                    return true;
                case 1:// "w_Tooltip"
                    tooltip = value;
                    return true;
                case 2:// "w_DocLocation"
                    docLocation = value;
                    return true;
                case 3:// "w_History"
                    // history receives BoolValues.parse's int result; see the field for how 0 is
                    // treated on output.
                    history = BoolValues.parse(value);
                    return true;
                case 4:// "w_Anchor"
                    anchor = value;
                    return true;
                case 5:// "r:id"
                    relationId = value;
                    return true;
                default:
                    return false;
                }
            }
        });

        // Children are appended in the order the reader delivers them, and writeTo replays that
        // order; repeated children of the same kind are all kept.
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                // Indexes 0 to 5 belong to attribute names, so such a tag falls to the default
                // like any unknown tag.
                switch (childNames.indexOf(reader.getLocalName())) {
                case 6: {// "customXml"
                    ContentBlock element = new ContentBlock(reader);
                    // Each case builds the element from the reader and records it with the same
                    // literal tag that is in the table. writeTo later looks that tag up to choose
                    // the cast, so the tag and the constructed type must stay paired or the cast
                    // there throws ClassCastException.
                    Hyperlink5.this.children.addItem(new ElementHolder("customXml", element));
                    break;
                }
                case 7: {// "smartTag"
                    BlockContentCollection element = new BlockContentCollection(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("smartTag", element));
                    break;
                }
                case 8: {// "sdt"
                    StructuredDocTag element = new StructuredDocTag(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("sdt", element));
                    break;
                }
                case 9: {// "r"
                    Run element = new Run(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("r", element));
                    break;
                }
                case 10: {// "proofErr"
                    WordTypeElement element = new WordTypeElement(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("proofErr", element));
                    break;
                }
                case 11: {// "permStart"
                    PermissionRangeMarker element = new PermissionRangeMarker(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("permStart", element));
                    break;
                }
                case 12: {// "permEnd"
                    ElementIdMarker element = new ElementIdMarker(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("permEnd", element));
                    break;
                }
                case 13: {// "bookmarkStart"
                    BookmarkStart element = new BookmarkStart(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("bookmarkStart", element));
                    break;
                }
                case 14: {// "bookmarkEnd"
                    ContentRangeMarker element = new ContentRangeMarker(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("bookmarkEnd", element));
                    break;
                }
                case 15: {// "moveFromRangeStart"
                    CommentAuthor element = new CommentAuthor(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("moveFromRangeStart", element));
                    break;
                }
                case 16: {// "moveFromRangeEnd"
                    ContentRangeMarker element = new ContentRangeMarker(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("moveFromRangeEnd", element));
                    break;
                }
                case 17: {// "moveToRangeStart"
                    CommentAuthor element = new CommentAuthor(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("moveToRangeStart", element));
                    break;
                }
                case 18: {// "moveToRangeEnd"
                    ContentRangeMarker element = new ContentRangeMarker(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("moveToRangeEnd", element));
                    break;
                }
                case 19: {// "commentRangeStart"
                    ContentRangeMarker element = new ContentRangeMarker(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("commentRangeStart", element));
                    break;
                }
                case 20: {// "commentRangeEnd"
                    ContentRangeMarker element = new ContentRangeMarker(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("commentRangeEnd", element));
                    break;
                }
                case 21: {// "customXmlInsRangeStart"
                    RevisionInfo element = new RevisionInfo(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("customXmlInsRangeStart", element));
                    break;
                }
                case 22: {// "customXmlInsRangeEnd"
                    WordIdElement element = new WordIdElement(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("customXmlInsRangeEnd", element));
                    break;
                }
                case 23: {// "customXmlDelRangeStart"
                    RevisionInfo element = new RevisionInfo(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("customXmlDelRangeStart", element));
                    break;
                }
                case 24: {// "customXmlDelRangeEnd"
                    WordIdElement element = new WordIdElement(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("customXmlDelRangeEnd", element));
                    break;
                }
                case 25: {// "customXmlMoveFromRangeStart"
                    RevisionInfo element = new RevisionInfo(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("customXmlMoveFromRangeStart", element));
                    break;
                }
                case 26: {// "customXmlMoveFromRangeEnd"
                    WordIdElement element = new WordIdElement(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("customXmlMoveFromRangeEnd", element));
                    break;
                }
                case 27: {// "customXmlMoveToRangeStart"
                    RevisionInfo element = new RevisionInfo(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("customXmlMoveToRangeStart", element));
                    break;
                }
                case 28: {// "customXmlMoveToRangeEnd"
                    WordIdElement element = new WordIdElement(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("customXmlMoveToRangeEnd", element));
                    break;
                }
                case 29: {// "ins"
                    InlineContent element = new InlineContent(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("ins", element));
                    break;
                }
                case 30: {// "del"
                    InlineContent element = new InlineContent(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("del", element));
                    break;
                }
                case 31: {// "moveFrom"
                    InlineContent element = new InlineContent(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("moveFrom", element));
                    break;
                }
                case 32: {// "moveTo"
                    InlineContent element = new InlineContent(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("moveTo", element));
                    break;
                }
                case 33: {// "oMathPara"
                    OfficeMathContainer element = new OfficeMathContainer(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("oMathPara", element));
                    break;
                }
                case 34: {// "oMath"
                    MathElement2 element = new MathElement2(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("oMath", element));
                    break;
                }
                case 35: {// "fldSimple"
                    SimpleField element = new SimpleField(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("fldSimple", element));
                    break;
                }
                case 36: {// "hyperlink"
                    // A nested hyperlink recurses into this constructor, so each level of nesting
                    // adds a stack frame.
                    Hyperlink5 element = new Hyperlink5(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("hyperlink", element));
                    break;
                }
                case 37: {// "subDoc"
                    RelationshipElement element = new RelationshipElement(reader);
                    Hyperlink5.this.children.addItem(new ElementHolder("subDoc", element));
                    break;
                }
                // Returning false reports an unrecognised child; nothing is added to children for
                // it.
                default:
                    return false;
                }
                // Reached only through a break, meaning the child was stored.
                return true;
            }
        });
    }

	/**
	 * Creates an empty hyperlink: no attributes set, history 0 and an empty child list, so writeTo
	 * sets no attributes and writes no children.
	 */
	public Hyperlink5() {
		initialize();
	}

	private void initialize() {
		this.history = 0;
		// Each instance gets its own list; holders are never shared between hyperlinks here.
		children = new ItemList<ElementHolder>();
	}

	// Methods
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
		// addRelationship is called first with the caller's prefix and name, and writeEndElement
		// last. Every attribute and child below is written between the two, and all attributes are
		// set before the first child.
		writer.addRelationship(prefix, name, null);
		// Optional string attributes are written only when non-null.
		if (targetFrame != null) {
			writer.setAttribute("w:tgtFrame", targetFrame);
		}
		if (tooltip != null) {
			writer.setAttribute("w:tooltip", tooltip);
		}
		if (docLocation != null) {
			writer.setAttribute("w:docLocation", docLocation);
		}
		// history 0 means unset; any other value is turned back into text by BoolValues.format.
		if (history != 0) {
			writer.setAttribute("w:history", BoolValues.format(history));
		}
		if (anchor != null) {
			writer.setAttribute("w:anchor", anchor);
		}
		if (relationId != null) {
			// If resolveUri returns null for the relationships namespace, an xmlns declaration for
			// prefix r is written first, so the r:id attribute set next has a bound prefix. When
			// the namespace already resolves, no second declaration is added.
			if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
				writer.writeRelationship("xmlns", "r", null,
						"http://schemas.openxmlformats.org/officeDocument/2006/relationships");
			}
			writer.setAttribute("r:id", relationId);
		}
		// Children are written in list order, which for parsed input is the order they were read.
		Iterator<ElementHolder> i = this.children.createIterator();
		try {
			while (i.hasNext()) {
				ElementHolder holder = i.next();
				// Each holder's tag is mapped back to its index, and the target is cast to the
				// type that index was parsed as. A tag with no case here, such as an attribute
				// name at indexes 0 to 5 or a name not in the table, matches nothing and is
				// skipped without output.
				switch (childNames.indexOf(holder.getName())) {                
                case 6:
					((ContentBlock) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                case 7:
					((BlockContentCollection) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                case 8:
					((StructuredDocTag) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                case 9:
					((Run) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                case 10:
					((WordTypeElement) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                case 11:
					((PermissionRangeMarker) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                case 12:
					((ElementIdMarker) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                case 13:
					((BookmarkStart) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                case 14:
					((ContentRangeMarker) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                case 15:
					((CommentAuthor) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                case 16:
					((ContentRangeMarker) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                case 17:
					((CommentAuthor) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                case 18:
					((ContentRangeMarker) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                case 19:
					((ContentRangeMarker) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                case 20:
					((ContentRangeMarker) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                case 21:
					((RevisionInfo) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                case 22:
					((WordIdElement) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                case 23:
					((RevisionInfo) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                case 24:
					((WordIdElement) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                case 25:
					((RevisionInfo) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                case 26:
					((WordIdElement) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                case 27:
					((RevisionInfo) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                case 28:
					((WordIdElement) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                case 29:
					((InlineContent) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                case 30:
					((InlineContent) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                case 31:
					((InlineContent) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                case 32:
					((InlineContent) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                // Math children are written with prefix m; all other children use w, whatever
                // prefix this element itself was written with.
                case 33:
					((OfficeMathContainer) holder.getTarget()).writeTo("m", writer, holder.getName());
					break;
                case 34:
					((MathElement2) holder.getTarget()).writeTo("m", writer, holder.getName());
					break;
                case 35:
					((SimpleField) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                // Nested hyperlinks recurse through this same method.
                case 36:
					((Hyperlink5) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
                case 37:
					((RelationshipElement) holder.getTarget()).writeTo("w", writer, holder.getName());
					break;
				}
			}
		} finally {
			// The iterator is disposed in finally, so it is released even if a child's writeTo
			// throws; the type check lets iterators that do not implement Disposable pass through
			// untouched.
			if (TypeUtil.isAssignable(i, Disposable.class)) {
				((Disposable) i).dispose();
			}
		}
		// Runs only after the loop completes normally; if a child write throws, the exception
		// propagates before this closing call is made.
		writer.writeEndElement();
	}
}
