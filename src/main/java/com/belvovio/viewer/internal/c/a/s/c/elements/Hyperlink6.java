/*
 * Reads one element with xlink, office and text attributes and mixed content from an XmlReader
 * into an object tree, and writes it back through a TransitionalUriWriter. A single name table,
 * KNOWN_NAMES, drives every step. Indexes 0-8 name the nine attributes, 9-132 the child elements
 * and 133 text content, so the parsing constructor, writeTo and createElement all switch on the
 * same positions. Parsing fills the attribute fields and appends each recognised child or text run
 * to the ordered children list as an ElementHolder keyed by its qualified name. writeTo emits
 * attributes that differ from their defaults, then replays the children in list order by looking
 * their names up again.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Holds one parsed link element: nine attribute values in fields and the mixed content in
 * children. An instance is built in one of two ways: by reading, through the XmlReader
 * constructor, or empty, through the no-argument constructor followed by setters and
 * createElement. Both constructors call initFields first, so defaults are always in place before
 * anything else touches the fields.
 */
public class Hyperlink6 extends XmlElementBase
{
	/**
	 * The String attributes, from officeName to visitedStyleName, stay null when absent from the
	 * input. writeTo tests each of them except href for null and omits the null ones, so an
	 * attribute that was not read and not set is not written back.
	 */
	private String officeName;
	private String officeTitle;
	/**
	 * Filled from xlink:href while parsing. It is the only attribute field here with both a getter
	 * and a setter.
	 */
	private String href;
	/**
	 * Holds the index that SimpleKindCodec.indexOfName returns, not the attribute text. It
	 * defaults to SIMPLE, and writeTo writes xlink:type only when the value differs from SIMPLE,
	 * turning it back into text with SimpleKindCodec.nameAt.
	 */
	private int type;
	/**
	 * Holds the int that OnRequestEventType.parse returns for xlink:actuate. It is 0 after
	 * initFields, writeTo leaves the attribute out while it is 0, and any other value is turned
	 * back into text with OnRequestEventType.format.
	 */
	private int actuate;
	private String targetFrameName;
	/**
	 * Works like actuate, but goes through LayerList.parse and LayerList.format for xlink:show. A
	 * value of 0 is left out of the output.
	 */
	private int show;
	private String styleName;
	private String visitedStyleName;
	/**
	 * Ordered content of the element, elements and text alike, each an ElementHolder whose name is
	 * a KNOWN_NAMES entry from index 9 up. writeTo uses that name to choose the cast and the
	 * output tag, so list order is output order, and a holder whose name is not in the table is
	 * written as nothing.
	 */
	private ItemList<ElementHolder> children;
	
	/**
	 * The index SimpleKindCodec gives to the name simple. It is the default for type and the one
	 * value writeTo treats as not needing an xlink:type attribute. Being a static final, it is
	 * computed once, when the class is initialised.
	 */
	public static final int SIMPLE = SimpleKindCodec.indexOfName("simple");
	
	/**
	 * Positions in this table are the case labels used throughout the class. Inserting, removing
	 * or reordering an entry would require renumbering every switch in the constructor, writeTo
	 * and createElement together. For example, text:span sits at index 14, which is why case 14
	 * builds a SpanElement when reading, casts to SpanElement when writing and creates one in
	 * createElement. The last entry, _TEXT at index 133, contains no colon, so it can never match
	 * a prefix-colon-localName string built from the reader.
	 */
	private static final StringIndexMap KNOWN_NAMES = new StringIndexMap(
			"office:name",
			"office:title",
			"xlink:href",
			"xlink:type",
			"xlink:actuate",
			"office:target-frame-name",
			"xlink:show",
			"text:style-name",
			"text:visited-style-name",
			"office:event-listeners",
			"text:s",
			"text:tab",
			"text:line-break",
			"text:soft-page-break",
			"text:span",
			"text:a",
			"text:bookmark",
			"text:bookmark-start",
			"text:bookmark-end",
			"text:reference-mark",
			"text:reference-mark-start",
			"text:reference-mark-end",
			"text:note",
			"text:ruby",
			"office:annotation",
			"text:change-marks",
			"draw:rect",
			"draw:line",
			"draw:polyline",
			"draw:polygon",
			"draw:regular-polygon",
			"draw:path",
			"draw:circle",
			"draw:ellipse",
			"draw:g",
			"draw:page-thumbnail",
			"draw:frame",
			"draw:measure",
			"draw:caption",
			"draw:connector",
			"draw:control",
			"dr3d:scene",
			"draw:custom-shape",
			"draw:a", "text:date",
			"text:time",
			"text:page-number",
			"text:page-continuation",
			"text:sender-firstname",
			"text:sender-lastname",
			"text:sender-initials",
			"text:sender-title",
			"text:sender-position",
			"text:sender-email",
			"text:sender-phone-private",
			"text:sender-fax",
			"text:sender-company",
			"text:sender-phone-work",
			"text:sender-street",
			"text:sender-city",
			"text:sender-postal-code",
			"text:sender-country",
			"text:sender-state-or-province",
			"text:author-name",
			"text:author-initials",
			"text:chapter",
			"text:file-name",
			"text:template-name",
			"text:sheet-name",
			"text:variable-set",
			"text:variable-get",
			"text:variable-input",
			"text:user-field-get",
			"text:user-field-input",
			"text:sequence",
			"text:expression",
			"text:text-input",
			"text:initial-creator",
			"text:creation-date",
			"text:creation-time",
			"text:description",
			"text:user-defined",
			"text:print-time",
			"text:print-date",
			"text:printed-by",
			"text:title",
			"text:subject",
			"text:keywords",
			"text:editing-cycles",
			"text:editing-duration",
			"text:modification-time",
			"text:modification-date",
			"text:creator",
			"text:page-count",
			"text:paragraph-count",
			"text:word-count",
			"text:character-count",
			"text:table-count",
			"text:image-count",
			"text:object-count",
			"text:database-display",
			"text:database-next",
			"text:database-row-select",
			"text:database-row-number",
			"text:database-name",
			"text:page-variable-set",
			"text:page-variable-get",
			"text:placeholder",
			"text:conditional-text",
			"text:hidden-text",
			"text:reference-ref",
			"text:bookmark-ref",
			"text:note-ref",
			"text:sequence-ref",
			"text:script",
			"text:execute-macro",
			"text:hidden-paragraph",
			"text:dde-connection",
			"text:measure",
			"text:table-formula",
			"text:toc-mark-start",
			"text:toc-mark-end",
			"text:toc-mark",
			"text:user-index-mark-start",
			"text:user-index-mark-end",
			"text:user-index-mark",
			"text:alphabetical-index-mark-start",
			"text:alphabetical-index-mark-end",
			"text:alphabetical-index-mark",
			"text:bibliography-mark",
			"presentation:header",
			"presentation:footer",
			"presentation:date-time",
			"_TEXT");
	
	/**
	 * Parses the element the reader currently stands on: its attributes first, then, unless it is
	 * self-closing, every node up to its closing end node. initFields must run before parsing so
	 * that defaults exist for attributes to override, and so that children is not null when the
	 * loop adds to it. A self-closing element leaves children empty and every unlisted attribute
	 * at its default.
	 */
	public Hyperlink6(XmlReader reader)
	{
		initFields();
		// The anonymous handler is called with each attribute name and value. For names at indexes
		// 0-8 it stores the value and returns true. For every other name, including child element
		// names that share the same table, it returns false and stores nothing.
		parseAttributes(reader, new XmlElementBase.AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				// Each case assigns unconditionally, so if the same name reached the handler
				// twice, the later value would replace the earlier one.
				switch (KNOWN_NAMES.indexOf(name))
				{
					case 0:
					{
						officeName = value;
						return true;
					}
					case 1:
					{
						officeTitle = value;
						return true;
					}
					case 2:
					{
						href = value;
						return true;
					}
					case 3:
					{
						// The text is converted to a codec index at once. For xlink:type="simple"
						// this yields SIMPLE, so the attribute is dropped on output exactly as if
						// it had been absent.
						type = SimpleKindCodec.indexOfName(value);
						return true;
					}
					case 4:
					{
						// Only the parsed int is kept for actuate, and for show in case 6, not the
						// original text. writeTo rebuilds the text through the matching format
						// call.
						actuate = OnRequestEventType.parse(value);
						return true;
					}
					case 5:
					{
						targetFrameName = value;
						return true;
					}
					case 6:
					{
						show = LayerList.parse(value);
						return true;
					}
					case 7:
					{
						styleName = value;
						return true;
					}
					case 8:
					{
						visitedStyleName = value;
						return true;
					}
					// Reached by names at index 9 and above and by names not in the table; none of
					// them is an attribute of this element.
					default:
					{
						return false;
					}
				}
			}
		});
		// isEmptyElement is checked before any read, while the reader is still on the start node.
		// After the first read it would describe some other node.
		if (!reader.isEmptyElement())
		{
			// The local name is captured now because the reader is about to move. Only the local
			// name, without the prefix, is compared with end nodes, so any end node whose local
			// name equals it stops the loop, whatever its prefix.
			String _startName = reader.getLocalName();
			// The flag is true only for the single loop test that follows a skip. It is cleared at
			// the top of every iteration, so every other iteration advances with read().
			boolean _processContent = false;
			// After a skip the reader already stands on the next node; stop at the matching end element (node type 15)
			while ((_processContent && !reader.isEof() || reader.read()) && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), _startName)))
			{
				_processContent = false;
				// Nodes of type 1 are dispatched on their qualified name, built as prefix, colon
				// and local name. For example, prefix text and local name span give text:span,
				// index 14.
				if (reader.getNodeType() == 1)
				{
					// Matching uses the literal prefix as written in the document. An element
					// whose prefix differs from the table's spelling is not recognised and goes to
					// the default branch.
					switch (KNOWN_NAMES.indexOf(StringUtil.concat(reader.getPrefix(), ":", reader.getLocalName())))
					{
						case 9:
						{
							// Each case hands the reader to the child's constructor, which reads
							// on from the current position, and the loop then continues from
							// wherever that constructor leaves the reader. The holder name is
							// rebuilt with concat so that it equals the table entry for this
							// index, here office:event-listeners at 9, which writeTo looks up
							// again.
							EventListeners element = new EventListeners(reader);
							children.addItem(new ElementHolder(StringUtil.concat("office:", "event-listeners"), element));
							break;
						}
						case 10:
						{
							// text:s, text:tab, text:line-break and text:soft-page-break, indexes
							// 10-13, are parsed like every other child, each into its own class,
							// even when they carry no content.
							ColumnSpan element = new ColumnSpan(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "s"), element));
							break;
						}
						case 11:
						{
							TabReferenceElement element = new TabReferenceElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "tab"), element));
							break;
						}
						case 12:
						{
							DefaultElement3 element = new DefaultElement3(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "line-break"), element));
							break;
						}
						case 13:
						{
							EmptyCollection element = new EmptyCollection(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "soft-page-break"), element));
							break;
						}
						case 14:
						{
							// A span is stored as a SpanElement under text:span. It sits in the
							// list at the position it had among the text runs, which keeps the
							// mixed content in document order.
							SpanElement element = new SpanElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "span"), element));
							break;
						}
						case 15:
						{
							// A nested link is parsed by this same constructor recursively, so a
							// text:a inside a text:a becomes a Hyperlink6 child with its own
							// attributes and children. Its inner loop ends on the first end node
							// with local name a that it reaches, and control then returns here.
							Hyperlink6 element = new Hyperlink6(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "a"), element));
							break;
						}
						case 16:
						{
							// Indexes 16-21 are the bookmark and reference-mark children and their
							// start and end forms. Each is built by the class named here and keeps
							// the tag spelling from the table.
							TextName3 element = new TextName3(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "bookmark"), element));
							break;
						}
						case 17:
						{
							TextNameElement element = new TextNameElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "bookmark-start"), element));
							break;
						}
						case 18:
						{
							IndexNameElement element = new IndexNameElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "bookmark-end"), element));
							break;
						}
						case 19:
						{
							TextName element = new TextName(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "reference-mark"), element));
							break;
						}
						case 20:
						{
							TextName2 element = new TextName2(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "reference-mark-start"), element));
							break;
						}
						case 21:
						{
							NamedElement2 element = new NamedElement2(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "reference-mark-end"), element));
							break;
						}
						case 22:
						{
							TextNote element = new TextNote(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "note"), element));
							break;
						}
						case 23:
						{
							RubyElement2 element = new RubyElement2(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "ruby"), element));
							break;
						}
						case 24:
						{
							// office:annotation is one of the two children under the office
							// prefix, with office:event-listeners. Both are later written back
							// with prefix office.
							DrawShape3 element = new DrawShape3(reader);
							children.addItem(new ElementHolder(StringUtil.concat("office:", "annotation"), element));
							break;
						}
						case 25:
						{
							ChangeIdElement element = new ChangeIdElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "change-marks"), element));
							break;
						}
						case 26:
						{
							// Indexes 26 to 43 are the draw and dr3d children. Each is built by
							// the class named in its case and keeps its prefix in the holder name,
							// for instance draw:rect or dr3d:scene, so writeTo can pass that
							// prefix back.
							DrawShapeElement element = new DrawShapeElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("draw:", "rect"), element));
							break;
						}
						case 27:
						{
							DrawShapeElement2 element = new DrawShapeElement2(reader);
							children.addItem(new ElementHolder(StringUtil.concat("draw:", "line"), element));
							break;
						}
						case 28:
						{
							DrawShape2 element = new DrawShape2(reader);
							children.addItem(new ElementHolder(StringUtil.concat("draw:", "polyline"), element));
							break;
						}
						case 29:
						{
							DrawPolygon element = new DrawPolygon(reader);
							children.addItem(new ElementHolder(StringUtil.concat("draw:", "polygon"), element));
							break;
						}
						case 30:
						{
							DrawShape4 element = new DrawShape4(reader);
							children.addItem(new ElementHolder(StringUtil.concat("draw:", "regular-polygon"), element));
							break;
						}
						case 31:
						{
							Shape2 element = new Shape2(reader);
							children.addItem(new ElementHolder(StringUtil.concat("draw:", "path"), element));
							break;
						}
						case 32:
						{
							DrawingShape3 element = new DrawingShape3(reader);
							children.addItem(new ElementHolder(StringUtil.concat("draw:", "circle"), element));
							break;
						}
						case 33:
						{
							EllipseElement element = new EllipseElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("draw:", "ellipse"), element));
							break;
						}
						case 34:
						{
							GroupShape4 element = new GroupShape4(reader);
							children.addItem(new ElementHolder(StringUtil.concat("draw:", "g"), element));
							break;
						}
						case 35:
						{
							DrawingShape2 element = new DrawingShape2(reader);
							children.addItem(new ElementHolder(StringUtil.concat("draw:", "page-thumbnail"), element));
							break;
						}
						case 36:
						{
							DrawShapeProperties element = new DrawShapeProperties(reader);
							children.addItem(new ElementHolder(StringUtil.concat("draw:", "frame"), element));
							break;
						}
						case 37:
						{
							MeasureShape element = new MeasureShape(reader);
							children.addItem(new ElementHolder(StringUtil.concat("draw:", "measure"), element));
							break;
						}
						case 38:
						{
							DrawShape element = new DrawShape(reader);
							children.addItem(new ElementHolder(StringUtil.concat("draw:", "caption"), element));
							break;
						}
						case 39:
						{
							ConnectorShape2 element = new ConnectorShape2(reader);
							children.addItem(new ElementHolder(StringUtil.concat("draw:", "connector"), element));
							break;
						}
						case 40:
						{
							Control element = new Control(reader);
							children.addItem(new ElementHolder(StringUtil.concat("draw:", "control"), element));
							break;
						}
						case 41:
						{
							Scene3D element = new Scene3D(reader);
							children.addItem(new ElementHolder(StringUtil.concat("dr3d:", "scene"), element));
							break;
						}
						case 42:
						{
							DrawingShapeElement element = new DrawingShapeElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("draw:", "custom-shape"), element));
							break;
						}
						case 43:
						{
							// draw:a at index 43 is kept apart from text:a at index 15. Only the
							// prefix tells them apart, and each is built by a different class.
							HyperlinkElement3 element = new HyperlinkElement3(reader);
							children.addItem(new ElementHolder(StringUtil.concat("draw:", "a"), element));
							break;
						}
						case 44:
						{
							// From index 44 to 129 the children all use the text prefix. Each is
							// parsed by the class named in its case and stored under its full
							// text: name.
							DateTimeField element = new DateTimeField(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "date"), element));
							break;
						}
						case 45:
						{
							TimeField element = new TimeField(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "time"), element));
							break;
						}
						case 46:
						{
							PageNumberFormat element = new PageNumberFormat(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "page-number"), element));
							break;
						}
						case 47:
						{
							PageNumberField element = new PageNumberField(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "page-continuation"), element));
							break;
						}
						case 48:
						{
							// The sender fields, indexes 48 to 62, are each bound to a distinct
							// class. Swapping two names here without swapping the matching writeTo
							// and createElement cases would make the casts in writeTo fail.
							FixedTextField3 element = new FixedTextField3(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-firstname"), element));
							break;
						}
						case 49:
						{
							FixedTextElement2 element = new FixedTextElement2(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-lastname"), element));
							break;
						}
						case 50:
						{
							FixedTextField element = new FixedTextField(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-initials"), element));
							break;
						}
						case 51:
						{
							FixedTextField2 element = new FixedTextField2(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-title"), element));
							break;
						}
						case 52:
						{
							TextFixed2 element = new TextFixed2(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-position"), element));
							break;
						}
						case 53:
						{
							FixedText2 element = new FixedText2(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-email"), element));
							break;
						}
						case 54:
						{
							FixedTextSettings element = new FixedTextSettings(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-phone-private"), element));
							break;
						}
						case 55:
						{
							SenderFaxElement element = new SenderFaxElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-fax"), element));
							break;
						}
						case 56:
						{
							FixedTextElement4 element = new FixedTextElement4(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-company"), element));
							break;
						}
						case 57:
						{
							SenderPhoneWorkElement element = new SenderPhoneWorkElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-phone-work"), element));
							break;
						}
						case 58:
						{
							FixedTextItem element = new FixedTextItem(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-street"), element));
							break;
						}
						case 59:
						{
							SenderCityElement element = new SenderCityElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-city"), element));
							break;
						}
						case 60:
						{
							FixedTextElement5 element = new FixedTextElement5(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-postal-code"), element));
							break;
						}
						case 61:
						{
							FixedTextElement3 element = new FixedTextElement3(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-country"), element));
							break;
						}
						case 62:
						{
							FixedTextAttributes element = new FixedTextAttributes(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-state-or-province"), element));
							break;
						}
						case 63:
						{
							TextPropertiesElement element = new TextPropertiesElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "author-name"), element));
							break;
						}
						case 64:
						{
							FixedTextElement element = new FixedTextElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "author-initials"), element));
							break;
						}
						case 65:
						{
							OutlineElement element = new OutlineElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "chapter"), element));
							break;
						}
						case 66:
						{
							TextDisplayStyle element = new TextDisplayStyle(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "file-name"), element));
							break;
						}
						case 67:
						{
							TextDisplayStyle2 element = new TextDisplayStyle2(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "template-name"), element));
							break;
						}
						case 68:
						{
							// Unless self-closing, the sheet-name content is read as the single
							// next node. It is stored as a plain String, not as an element object.
							// The sheet-name end tag is then passed over by the next read() of the
							// outer loop, because its local name differs from the start name.
							// writeTo emits this string through writeText, and createElement seeds
							// the same slot with a String, so the target is always a String for
							// index 68.
							if (!reader.isEmptyElement())
							{
								reader.read();
							}
							String sheetName = reader.getValue();
							children.addItem(new ElementHolder(StringUtil.concat("text:", "sheet-name"), sheetName));
							break;
						}
						case 69:
						{
							// The variable, user-field, sequence and expression children, indexes
							// 69-75, follow the same pattern: the class named in the case consumes
							// the element and the holder is appended in order.
							CellValueElement element = new CellValueElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "variable-set"), element));
							break;
						}
						case 70:
						{
							TextSequenceField element = new TextSequenceField(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "variable-get"), element));
							break;
						}
						case 71:
						{
							TextFieldElement element = new TextFieldElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "variable-input"), element));
							break;
						}
						case 72:
						{
							Chapter element = new Chapter(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "user-field-get"), element));
							break;
						}
						case 73:
						{
							FieldDeclaration2 element = new FieldDeclaration2(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "user-field-input"), element));
							break;
						}
						case 74:
						{
							SequenceField element = new SequenceField(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "sequence"), element));
							break;
						}
						case 75:
						{
							OdfCellValue element = new OdfCellValue(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "expression"), element));
							break;
						}
						case 76:
						{
							DescriptionElement element = new DescriptionElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "text-input"), element));
							break;
						}
						case 77:
						{
							TextFixed3 element = new TextFixed3(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "initial-creator"), element));
							break;
						}
						case 78:
						{
							TextDateField element = new TextDateField(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "creation-date"), element));
							break;
						}
						case 79:
						{
							DateTimeField2 element = new DateTimeField2(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "creation-time"), element));
							break;
						}
						case 80:
						{
							TextFixed element = new TextFixed(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "description"), element));
							break;
						}
						case 81:
						{
							ValueElement5 element = new ValueElement5(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "user-defined"), element));
							break;
						}
						case 82:
						{
							TextTimeElement element = new TextTimeElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "print-time"), element));
							break;
						}
						case 83:
						{
							TextField element = new TextField(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "print-date"), element));
							break;
						}
						case 84:
						{
							TextFixedField2 element = new TextFixedField2(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "printed-by"), element));
							break;
						}
						case 85:
						{
							FixedText element = new FixedText(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "title"), element));
							break;
						}
						case 86:
						{
							FixedField element = new FixedField(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "subject"), element));
							break;
						}
						case 87:
						{
							TextFixedField element = new TextFixedField(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "keywords"), element));
							break;
						}
						case 88:
						{
							EditingCyclesElement element = new EditingCyclesElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "editing-cycles"), element));
							break;
						}
						case 89:
						{
							TextVariableElement element = new TextVariableElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "editing-duration"), element));
							break;
						}
						case 90:
						{
							TimeField2 element = new TimeField2(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "modification-time"), element));
							break;
						}
						case 91:
						{
							DateField element = new DateField(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "modification-date"), element));
							break;
						}
						case 92:
						{
							TextFixedElement element = new TextFixedElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "creator"), element));
							break;
						}
						case 93:
						{
							// The count children, indexes 93-99, each have their own class, and
							// writeTo casts back to exactly that class.
							NumberFormatStyle element = new NumberFormatStyle(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "page-count"), element));
							break;
						}
						case 94:
						{
							NumberStyle2 element = new NumberStyle2(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "paragraph-count"), element));
							break;
						}
						case 95:
						{
							NumberFormatStyle2 element = new NumberFormatStyle2(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "word-count"), element));
							break;
						}
						case 96:
						{
							NumberStyle4 element = new NumberStyle4(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "character-count"), element));
							break;
						}
						case 97:
						{
							ListNumberFormatElement element = new ListNumberFormatElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "table-count"), element));
							break;
						}
						case 98:
						{
							NumberFormatElement4 element = new NumberFormatElement4(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "image-count"), element));
							break;
						}
						case 99:
						{
							NumberFormatting element = new NumberFormatting(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "object-count"), element));
							break;
						}
						case 100:
						{
							// The database children, indexes 100-104, are parsed by the classes
							// named in their cases. Their targets must keep those classes for
							// writeTo's casts to succeed.
							TextTable element = new TextTable(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "database-display"), element));
							break;
						}
						case 101:
						{
							TableSource element = new TableSource(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "database-next"), element));
							break;
						}
						case 102:
						{
							DatabaseRangeElement element = new DatabaseRangeElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "database-row-select"), element));
							break;
						}
						case 103:
						{
							DatabaseTableRange element = new DatabaseTableRange(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "database-row-number"), element));
							break;
						}
						case 104:
						{
							TableSource4 element = new TableSource4(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "database-name"), element));
							break;
						}
						case 105:
						{
							TextPageAdjust element = new TextPageAdjust(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "page-variable-set"), element));
							break;
						}
						case 106:
						{
							TextNumberStyle element = new TextNumberStyle(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "page-variable-get"), element));
							break;
						}
						case 107:
						{
							PlaceholderElement3 element = new PlaceholderElement3(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "placeholder"), element));
							break;
						}
						case 108:
						{
							ConditionalText element = new ConditionalText(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "conditional-text"), element));
							break;
						}
						case 109:
						{
							HiddenTextElement element = new HiddenTextElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "hidden-text"), element));
							break;
						}
						case 110:
						{
							ReferenceField element = new ReferenceField(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "reference-ref"), element));
							break;
						}
						case 111:
						{
							TextReference element = new TextReference(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "bookmark-ref"), element));
							break;
						}
						case 112:
						{
							NoteRefElement element = new NoteRefElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "note-ref"), element));
							break;
						}
						case 113:
						{
							ReferenceText element = new ReferenceText(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "sequence-ref"), element));
							break;
						}
						case 114:
						{
							// text:script at index 114 is built as a Hyperlink2, a different class
							// from this one, and is written back through that class's own writeTo.
							Hyperlink2 element = new Hyperlink2(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "script"), element));
							break;
						}
						case 115:
						{
							TextElement3 element = new TextElement3(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "execute-macro"), element));
							break;
						}
						case 116:
						{
							HiddenParagraphElement element = new HiddenParagraphElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "hidden-paragraph"), element));
							break;
						}
						case 117:
						{
							ConnectionNameElement element = new ConnectionNameElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "dde-connection"), element));
							break;
						}
						case 118:
						{
							TextKind element = new TextKind(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "measure"), element));
							break;
						}
						case 119:
						{
							TextFormula element = new TextFormula(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "table-formula"), element));
							break;
						}
						case 120:
						{
							// The table-of-contents, user-index and alphabetical-index marks,
							// indexes 120-128, come as start, end and single forms. Each form has
							// its own table entry and class.
							HeadingElement element = new HeadingElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "toc-mark-start"), element));
							break;
						}
						case 121:
						{
							TextIdReference element = new TextIdReference(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "toc-mark-end"), element));
							break;
						}
						case 122:
						{
							OutlineNumbering element = new OutlineNumbering(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "toc-mark"), element));
							break;
						}
						case 123:
						{
							TocIndexEntry element = new TocIndexEntry(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "user-index-mark-start"), element));
							break;
						}
						case 124:
						{
							TextUserIndexMarkEnd element = new TextUserIndexMarkEnd(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "user-index-mark-end"), element));
							break;
						}
						case 125:
						{
							TextUserIndexMark element = new TextUserIndexMark(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "user-index-mark"), element));
							break;
						}
						case 126:
						{
							IndexEntry element = new IndexEntry(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "alphabetical-index-mark-start"), element));
							break;
						}
						case 127:
						{
							TextIdentifier element = new TextIdentifier(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "alphabetical-index-mark-end"), element));
							break;
						}
						case 128:
						{
							IndexEntryElement element = new IndexEntryElement(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "alphabetical-index-mark"), element));
							break;
						}
						case 129:
						{
							BibliographyEntry element = new BibliographyEntry(reader);
							children.addItem(new ElementHolder(StringUtil.concat("text:", "bibliography-mark"), element));
							break;
						}
						case 130:
						{
							// Indexes 130 to 132 carry the presentation prefix. It is used both in
							// the holder name and later as the prefix argument to the child's
							// writeTo.
							PlainElement7 element = new PlainElement7(reader);
							children.addItem(new ElementHolder(StringUtil.concat("presentation:", "header"), element));
							break;
						}
						case 131:
						{
							PlainElement5 element = new PlainElement5(reader);
							children.addItem(new ElementHolder(StringUtil.concat("presentation:", "footer"), element));
							break;
						}
						case 132:
						{
							EmptyElement6 element = new EmptyElement6(reader);
							children.addItem(new ElementHolder(StringUtil.concat("presentation:", "date-time"), element));
							break;
						}
						default:
						{
							// Unrecognised elements are passed over with reader.skip and stored
							// nowhere, so they do not appear when the object is written out again.
							// This covers both names absent from the table and element names equal
							// to attribute entries 0-8.
							reader.skip();
							// Without this flag, the next loop test would call read() and step
							// over the node the skip landed on. That would lose a sibling, such as
							// text directly following the skipped element, or the closing end node
							// itself.
							_processContent = true;
							break;
						}
					}
				}
				else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)
				{
					// Nodes of types 3, 13 and 14 are all kept as text under the _TEXT name, index
					// 133, one item per node. Two adjacent such nodes therefore become two items.
					// Node types other than these three, 1 and the closing end node are passed
					// over without being stored.
					String text = reader.getValue();
					children.addItem(new ElementHolder("_TEXT", text));
				}
			}
		}
	}
	
	/**
	 * Builds an instance with defaults only: no string attributes, type SIMPLE, 0 for actuate and
	 * show, and an empty children list. createElement uses it for new text:a children.
	 */
	public Hyperlink6()
	{
		initFields();
	}
	
	/**
	 * Sets the defaults both constructors need. The String fields are left at Java's null, which
	 * writeTo reads as absent for every one except href, so only the three int fields and the list
	 * are assigned.
	 */
	private void initFields()
	{
		// type is set explicitly because SIMPLE is whatever index the codec returns for simple.
		// Nothing in the shown code ties that index to Java's default int value.
		type = SIMPLE;
		actuate = 0;
		show = 0;
		// A new list for each instance, so children are never shared between elements.
		children = new ItemList<ElementHolder>();
	}
	
	/**
	 * Writes this element under the prefix and local name the caller supplies. addRelationship
	 * comes first, then the attributes, then each child in list order, then writer.finish().
	 * Attributes must all be set before the first child, because children write through the same
	 * writer. The same object is written as text:a when a parent Hyperlink6 writes it.
	 */
	@Override
	public void writeTo(String prefix, final TransitionalUriWriter writer, String localName)
	{
		// Called with a null third argument before any attribute is set; every setAttribute below
		// follows it.
		writer.addRelationship(prefix, localName, null);
		// Each optional string attribute is written only when it is non-null. For example, an
		// element parsed without office:name produces no office:name on output.
		if (officeName != null)
		{
			writer.setAttribute("office:name", officeName);
		}
		if (officeTitle != null)
		{
			writer.setAttribute("office:title", officeTitle);
		}
		writer.setAttribute("xlink:href", href);
		// Worked example: a parsed xlink:type of simple gives type == SIMPLE, so nothing is
		// written. A value set through setType to any other index is turned back into text with
		// SimpleKindCodec.nameAt.
		if (type != SIMPLE)
		{
			writer.setAttribute("xlink:type", SimpleKindCodec.nameAt(type));
		}
		// 0, the initFields default, means the attribute is left out. A parsed value that
		// OnRequestEventType.parse mapped to 0 is therefore left out as well.
		if (actuate != 0)
		{
			writer.setAttribute("xlink:actuate", OnRequestEventType.format(actuate));
		}
		if (targetFrameName != null)
		{
			writer.setAttribute("office:target-frame-name", targetFrameName);
		}
		// Same rule as actuate: a show of 0, whether it is the default or a parsed value, writes
		// no xlink:show.
		if (show != 0)
		{
			writer.setAttribute("xlink:show", LayerList.format(show));
		}
		if (styleName != null)
		{
			writer.setAttribute("text:style-name", styleName);
		}
		if (visitedStyleName != null)
		{
			writer.setAttribute("text:visited-style-name", visitedStyleName);
		}
		// The iterator is kept in a variable so that the finally block can dispose of it when it
		// implements Disposable, even if a child's writeTo throws partway through the list.
		Iterator<ElementHolder> _itemEnumerator = children.iterator();
		try
		{
			while (_itemEnumerator.hasNext())
			{
				ElementHolder it = _itemEnumerator.next();
				// The holder's name is looked up again in KNOWN_NAMES, so dispatch depends on the
				// name string matching a table entry exactly. A name that matches no case,
				// including attribute names 0-8, falls out of the switch and writes nothing for
				// that item.
				switch (KNOWN_NAMES.indexOf(it.getName()))
				{
					// Each case casts the target to the class stored for that index and lets it
					// write itself under a fixed prefix and local name. A target of any other
					// class would fail the cast with ClassCastException.
					case 9:
					{
						((EventListeners)it.getTarget()).writeTo("office", writer, "event-listeners");
						// continue moves straight to the next item. Nothing follows the switch in
						// the loop body, so it acts like break here.
						continue;
					}
					case 10:
					{
						((ColumnSpan)it.getTarget()).writeTo("text", writer, "s");
						continue;
					}
					case 11:
					{
						((TabReferenceElement)it.getTarget()).writeTo("text", writer, "tab");
						continue;
					}
					case 12:
					{
						((DefaultElement3)it.getTarget()).writeTo("text", writer, "line-break");
						continue;
					}
					case 13:
					{
						((EmptyCollection)it.getTarget()).writeTo("text", writer, "soft-page-break");
						continue;
					}
					case 14:
					{
						((SpanElement)it.getTarget()).writeTo("text", writer, "span");
						continue;
					}
					// Nested links write themselves through this same method, so writing recurses
					// as deep as text:a elements are nested.
					case 15:
					{
						((Hyperlink6)it.getTarget()).writeTo("text", writer, "a");
						continue;
					}
					case 16:
					{
						((TextName3)it.getTarget()).writeTo("text", writer, "bookmark");
						continue;
					}
					case 17:
					{
						((TextNameElement)it.getTarget()).writeTo("text", writer, "bookmark-start");
						continue;
					}
					case 18:
					{
						((IndexNameElement)it.getTarget()).writeTo("text", writer, "bookmark-end");
						continue;
					}
					case 19:
					{
						((TextName)it.getTarget()).writeTo("text", writer, "reference-mark");
						continue;
					}
					case 20:
					{
						((TextName2)it.getTarget()).writeTo("text", writer, "reference-mark-start");
						continue;
					}
					case 21:
					{
						((NamedElement2)it.getTarget()).writeTo("text", writer, "reference-mark-end");
						continue;
					}
					case 22:
					{
						((TextNote)it.getTarget()).writeTo("text", writer, "note");
						continue;
					}
					case 23:
					{
						((RubyElement2)it.getTarget()).writeTo("text", writer, "ruby");
						continue;
					}
					case 24:
					{
						((DrawShape3)it.getTarget()).writeTo("office", writer, "annotation");
						continue;
					}
					case 25:
					{
						((ChangeIdElement)it.getTarget()).writeTo("text", writer, "change-marks");
						continue;
					}
					// The draw cases, 26 to 43, pass the draw prefix, except case 41, which passes
					// dr3d. Each prefix matches the one in the holder name created while parsing.
					case 26:
					{
						((DrawShapeElement)it.getTarget()).writeTo("draw", writer, "rect");
						continue;
					}
					case 27:
					{
						((DrawShapeElement2)it.getTarget()).writeTo("draw", writer, "line");
						continue;
					}
					case 28:
					{
						((DrawShape2)it.getTarget()).writeTo("draw", writer, "polyline");
						continue;
					}
					case 29:
					{
						((DrawPolygon)it.getTarget()).writeTo("draw", writer, "polygon");
						continue;
					}
					case 30:
					{
						((DrawShape4)it.getTarget()).writeTo("draw", writer, "regular-polygon");
						continue;
					}
					case 31:
					{
						((Shape2)it.getTarget()).writeTo("draw", writer, "path");
						continue;
					}
					case 32:
					{
						((DrawingShape3)it.getTarget()).writeTo("draw", writer, "circle");
						continue;
					}
					case 33:
					{
						((EllipseElement)it.getTarget()).writeTo("draw", writer, "ellipse");
						continue;
					}
					case 34:
					{
						((GroupShape4)it.getTarget()).writeTo("draw", writer, "g");
						continue;
					}
					case 35:
					{
						((DrawingShape2)it.getTarget()).writeTo("draw", writer, "page-thumbnail");
						continue;
					}
					case 36:
					{
						((DrawShapeProperties)it.getTarget()).writeTo("draw", writer, "frame");
						continue;
					}
					case 37:
					{
						((MeasureShape)it.getTarget()).writeTo("draw", writer, "measure");
						continue;
					}
					case 38:
					{
						((DrawShape)it.getTarget()).writeTo("draw", writer, "caption");
						continue;
					}
					case 39:
					{
						((ConnectorShape2)it.getTarget()).writeTo("draw", writer, "connector");
						continue;
					}
					case 40:
					{
						((Control)it.getTarget()).writeTo("draw", writer, "control");
						continue;
					}
					case 41:
					{
						((Scene3D)it.getTarget()).writeTo("dr3d", writer, "scene");
						continue;
					}
					case 42:
					{
						((DrawingShapeElement)it.getTarget()).writeTo("draw", writer, "custom-shape");
						continue;
					}
					case 43:
					{
						((HyperlinkElement3)it.getTarget()).writeTo("draw", writer, "a");
						continue;
					}
					// From here to case 129, every child is written with the text prefix and the
					// local name that follows text: in its table entry.
					case 44:
					{
						((DateTimeField)it.getTarget()).writeTo("text", writer, "date");
						continue;
					}
					case 45:
					{
						((TimeField)it.getTarget()).writeTo("text", writer, "time");
						continue;
					}
					case 46:
					{
						((PageNumberFormat)it.getTarget()).writeTo("text", writer, "page-number");
						continue;
					}
					case 47:
					{
						((PageNumberField)it.getTarget()).writeTo("text", writer, "page-continuation");
						continue;
					}
					case 48:
					{
						((FixedTextField3)it.getTarget()).writeTo("text", writer, "sender-firstname");
						continue;
					}
					case 49:
					{
						((FixedTextElement2)it.getTarget()).writeTo("text", writer, "sender-lastname");
						continue;
					}
					case 50:
					{
						((FixedTextField)it.getTarget()).writeTo("text", writer, "sender-initials");
						continue;
					}
					case 51:
					{
						((FixedTextField2)it.getTarget()).writeTo("text", writer, "sender-title");
						continue;
					}
					case 52:
					{
						((TextFixed2)it.getTarget()).writeTo("text", writer, "sender-position");
						continue;
					}
					case 53:
					{
						((FixedText2)it.getTarget()).writeTo("text", writer, "sender-email");
						continue;
					}
					case 54:
					{
						((FixedTextSettings)it.getTarget()).writeTo("text", writer, "sender-phone-private");
						continue;
					}
					case 55:
					{
						((SenderFaxElement)it.getTarget()).writeTo("text", writer, "sender-fax");
						continue;
					}
					case 56:
					{
						((FixedTextElement4)it.getTarget()).writeTo("text", writer, "sender-company");
						continue;
					}
					case 57:
					{
						((SenderPhoneWorkElement)it.getTarget()).writeTo("text", writer, "sender-phone-work");
						continue;
					}
					case 58:
					{
						((FixedTextItem)it.getTarget()).writeTo("text", writer, "sender-street");
						continue;
					}
					case 59:
					{
						((SenderCityElement)it.getTarget()).writeTo("text", writer, "sender-city");
						continue;
					}
					case 60:
					{
						((FixedTextElement5)it.getTarget()).writeTo("text", writer, "sender-postal-code");
						continue;
					}
					case 61:
					{
						((FixedTextElement3)it.getTarget()).writeTo("text", writer, "sender-country");
						continue;
					}
					case 62:
					{
						((FixedTextAttributes)it.getTarget()).writeTo("text", writer, "sender-state-or-province");
						continue;
					}
					case 63:
					{
						((TextPropertiesElement)it.getTarget()).writeTo("text", writer, "author-name");
						continue;
					}
					case 64:
					{
						((FixedTextElement)it.getTarget()).writeTo("text", writer, "author-initials");
						continue;
					}
					case 65:
					{
						((OutlineElement)it.getTarget()).writeTo("text", writer, "chapter");
						continue;
					}
					case 66:
					{
						((TextDisplayStyle)it.getTarget()).writeTo("text", writer, "file-name");
						continue;
					}
					case 67:
					{
						((TextDisplayStyle2)it.getTarget()).writeTo("text", writer, "template-name");
						continue;
					}
					case 68:
					{
						writeText("text", writer, "sheet-name", (String)it.getTarget(), false);
						continue;
					}
					case 69:
					{
						((CellValueElement)it.getTarget()).writeTo("text", writer, "variable-set");
						continue;
					}
					case 70:
					{
						((TextSequenceField)it.getTarget()).writeTo("text", writer, "variable-get");
						continue;
					}
					case 71:
					{
						((TextFieldElement)it.getTarget()).writeTo("text", writer, "variable-input");
						continue;
					}
					case 72:
					{
						((Chapter)it.getTarget()).writeTo("text", writer, "user-field-get");
						continue;
					}
					case 73:
					{
						((FieldDeclaration2)it.getTarget()).writeTo("text", writer, "user-field-input");
						continue;
					}
					case 74:
					{
						((SequenceField)it.getTarget()).writeTo("text", writer, "sequence");
						continue;
					}
					case 75:
					{
						((OdfCellValue)it.getTarget()).writeTo("text", writer, "expression");
						continue;
					}
					case 76:
					{
						((DescriptionElement)it.getTarget()).writeTo("text", writer, "text-input");
						continue;
					}
					case 77:
					{
						((TextFixed3)it.getTarget()).writeTo("text", writer, "initial-creator");
						continue;
					}
					case 78:
					{
						((TextDateField)it.getTarget()).writeTo("text", writer, "creation-date");
						continue;
					}
					case 79:
					{
						((DateTimeField2)it.getTarget()).writeTo("text", writer, "creation-time");
						continue;
					}
					case 80:
					{
						((TextFixed)it.getTarget()).writeTo("text", writer, "description");
						continue;
					}
					case 81:
					{
						((ValueElement5)it.getTarget()).writeTo("text", writer, "user-defined");
						continue;
					}
					case 82:
					{
						((TextTimeElement)it.getTarget()).writeTo("text", writer, "print-time");
						continue;
					}
					case 83:
					{
						((TextField)it.getTarget()).writeTo("text", writer, "print-date");
						continue;
					}
					case 84:
					{
						((TextFixedField2)it.getTarget()).writeTo("text", writer, "printed-by");
						continue;
					}
					case 85:
					{
						((FixedText)it.getTarget()).writeTo("text", writer, "title");
						continue;
					}
					case 86:
					{
						((FixedField)it.getTarget()).writeTo("text", writer, "subject");
						continue;
					}
					case 87:
					{
						((TextFixedField)it.getTarget()).writeTo("text", writer, "keywords");
						continue;
					}
					case 88:
					{
						((EditingCyclesElement)it.getTarget()).writeTo("text", writer, "editing-cycles");
						continue;
					}
					case 89:
					{
						((TextVariableElement)it.getTarget()).writeTo("text", writer, "editing-duration");
						continue;
					}
					case 90:
					{
						((TimeField2)it.getTarget()).writeTo("text", writer, "modification-time");
						continue;
					}
					case 91:
					{
						((DateField)it.getTarget()).writeTo("text", writer, "modification-date");
						continue;
					}
					case 92:
					{
						((TextFixedElement)it.getTarget()).writeTo("text", writer, "creator");
						continue;
					}
					case 93:
					{
						((NumberFormatStyle)it.getTarget()).writeTo("text", writer, "page-count");
						continue;
					}
					case 94:
					{
						((NumberStyle2)it.getTarget()).writeTo("text", writer, "paragraph-count");
						continue;
					}
					case 95:
					{
						((NumberFormatStyle2)it.getTarget()).writeTo("text", writer, "word-count");
						continue;
					}
					case 96:
					{
						((NumberStyle4)it.getTarget()).writeTo("text", writer, "character-count");
						continue;
					}
					case 97:
					{
						((ListNumberFormatElement)it.getTarget()).writeTo("text", writer, "table-count");
						continue;
					}
					case 98:
					{
						((NumberFormatElement4)it.getTarget()).writeTo("text", writer, "image-count");
						continue;
					}
					case 99:
					{
						((NumberFormatting)it.getTarget()).writeTo("text", writer, "object-count");
						continue;
					}
					case 100:
					{
						((TextTable)it.getTarget()).writeTo("text", writer, "database-display");
						continue;
					}
					case 101:
					{
						((TableSource)it.getTarget()).writeTo("text", writer, "database-next");
						continue;
					}
					case 102:
					{
						((DatabaseRangeElement)it.getTarget()).writeTo("text", writer, "database-row-select");
						continue;
					}
					case 103:
					{
						((DatabaseTableRange)it.getTarget()).writeTo("text", writer, "database-row-number");
						continue;
					}
					case 104:
					{
						((TableSource4)it.getTarget()).writeTo("text", writer, "database-name");
						continue;
					}
					case 105:
					{
						((TextPageAdjust)it.getTarget()).writeTo("text", writer, "page-variable-set");
						continue;
					}
					case 106:
					{
						((TextNumberStyle)it.getTarget()).writeTo("text", writer, "page-variable-get");
						continue;
					}
					case 107:
					{
						((PlaceholderElement3)it.getTarget()).writeTo("text", writer, "placeholder");
						continue;
					}
					case 108:
					{
						((ConditionalText)it.getTarget()).writeTo("text", writer, "conditional-text");
						continue;
					}
					case 109:
					{
						((HiddenTextElement)it.getTarget()).writeTo("text", writer, "hidden-text");
						continue;
					}
					case 110:
					{
						((ReferenceField)it.getTarget()).writeTo("text", writer, "reference-ref");
						continue;
					}
					case 111:
					{
						((TextReference)it.getTarget()).writeTo("text", writer, "bookmark-ref");
						continue;
					}
					case 112:
					{
						((NoteRefElement)it.getTarget()).writeTo("text", writer, "note-ref");
						continue;
					}
					case 113:
					{
						((ReferenceText)it.getTarget()).writeTo("text", writer, "sequence-ref");
						continue;
					}
					case 114:
					{
						((Hyperlink2)it.getTarget()).writeTo("text", writer, "script");
						continue;
					}
					case 115:
					{
						((TextElement3)it.getTarget()).writeTo("text", writer, "execute-macro");
						continue;
					}
					case 116:
					{
						((HiddenParagraphElement)it.getTarget()).writeTo("text", writer, "hidden-paragraph");
						continue;
					}
					case 117:
					{
						((ConnectionNameElement)it.getTarget()).writeTo("text", writer, "dde-connection");
						continue;
					}
					case 118:
					{
						((TextKind)it.getTarget()).writeTo("text", writer, "measure");
						continue;
					}
					case 119:
					{
						((TextFormula)it.getTarget()).writeTo("text", writer, "table-formula");
						continue;
					}
					case 120:
					{
						((HeadingElement)it.getTarget()).writeTo("text", writer, "toc-mark-start");
						continue;
					}
					case 121:
					{
						((TextIdReference)it.getTarget()).writeTo("text", writer, "toc-mark-end");
						continue;
					}
					case 122:
					{
						((OutlineNumbering)it.getTarget()).writeTo("text", writer, "toc-mark");
						continue;
					}
					case 123:
					{
						((TocIndexEntry)it.getTarget()).writeTo("text", writer, "user-index-mark-start");
						continue;
					}
					case 124:
					{
						((TextUserIndexMarkEnd)it.getTarget()).writeTo("text", writer, "user-index-mark-end");
						continue;
					}
					case 125:
					{
						((TextUserIndexMark)it.getTarget()).writeTo("text", writer, "user-index-mark");
						continue;
					}
					case 126:
					{
						((IndexEntry)it.getTarget()).writeTo("text", writer, "alphabetical-index-mark-start");
						continue;
					}
					case 127:
					{
						((TextIdentifier)it.getTarget()).writeTo("text", writer, "alphabetical-index-mark-end");
						continue;
					}
					case 128:
					{
						((IndexEntryElement)it.getTarget()).writeTo("text", writer, "alphabetical-index-mark");
						continue;
					}
					case 129:
					{
						((BibliographyEntry)it.getTarget()).writeTo("text", writer, "bibliography-mark");
						continue;
					}
					// Presentation children receive the presentation prefix as their writeTo
					// argument, mirroring their holder names.
					case 130:
					{
						((PlainElement7)it.getTarget()).writeTo("presentation", writer, "header");
						continue;
					}
					case 131:
					{
						((PlainElement5)it.getTarget()).writeTo("presentation", writer, "footer");
						continue;
					}
					case 132:
					{
						((EmptyElement6)it.getTarget()).writeTo("presentation", writer, "date-time");
						continue;
					}
					case 133:
					{
						// Text items, index 133, go straight to writer.writeValue at their place
						// in the list, so text and elements come out interleaved in the order they
						// were read or created.
						writer.writeValue((String)it.getTarget());
						continue;
					}
				}
			}
		}
		finally
		{
			// TypeUtil.isAssignable tests the iterator against Disposable before the cast, so an
			// iterator that does not implement it is left alone rather than causing a
			// ClassCastException.
			if (TypeUtil.isAssignable(_itemEnumerator, Disposable.class))
			{
				((Disposable)_itemEnumerator).dispose();
			}
		}
		// finish runs after the finally block, and only when every child has been written without
		// throwing. On an exception the iterator is still disposed, but finish is not called.
		writer.finish();
	}
	
	/**
	 * Appends a new child built with its no-argument constructor and returns its holder. The name
	 * must be a KNOWN_NAMES entry from 9 to 133. For example, createElement("text:span") finds
	 * index 14 and appends a holder for a new SpanElement at the end of children.
	 * createElement("xlink:href") finds index 2, reaches default and throws InvalidStateException
	 * with the message Wrong element: xlink:href.
	 */
	public final ElementHolder createElement(String name)
	{
		// Every case either assigns holder or throws, so the value added below is never null.
		ElementHolder holder = null;
		switch (KNOWN_NAMES.indexOf(name))
		{
			case 9:
			{
				// Each holder name is rebuilt with the same concat call as in parsing, so a
				// created child is looked up in writeTo exactly as a parsed one is.
				holder = new ElementHolder(StringUtil.concat("office:", "event-listeners"), new EventListeners());
				break;
			}
			case 10:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "s"), new ColumnSpan());
				break;
			}
			case 11:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "tab"), new TabReferenceElement());
				break;
			}
			case 12:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "line-break"), new DefaultElement3());
				break;
			}
			case 13:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "soft-page-break"), new EmptyCollection());
				break;
			}
			case 14:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "span"), new SpanElement());
				break;
			}
			case 15:
			{
				// A new Hyperlink6 comes from the no-argument constructor, so it starts with
				// default attributes and no children of its own.
				holder = new ElementHolder(StringUtil.concat("text:", "a"), new Hyperlink6());
				break;
			}
			case 16:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "bookmark"), new TextName3());
				break;
			}
			case 17:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "bookmark-start"), new TextNameElement());
				break;
			}
			case 18:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "bookmark-end"), new IndexNameElement());
				break;
			}
			case 19:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "reference-mark"), new TextName());
				break;
			}
			case 20:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "reference-mark-start"), new TextName2());
				break;
			}
			case 21:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "reference-mark-end"), new NamedElement2());
				break;
			}
			case 22:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "note"), new TextNote());
				break;
			}
			case 23:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "ruby"), new RubyElement2());
				break;
			}
			case 24:
			{
				holder = new ElementHolder(StringUtil.concat("office:", "annotation"), new DrawShape3());
				break;
			}
			case 25:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "change-marks"), new ChangeIdElement());
				break;
			}
			case 26:
			{
				holder = new ElementHolder(StringUtil.concat("draw:", "rect"), new DrawShapeElement());
				break;
			}
			case 27:
			{
				holder = new ElementHolder(StringUtil.concat("draw:", "line"), new DrawShapeElement2());
				break;
			}
			case 28:
			{
				holder = new ElementHolder(StringUtil.concat("draw:", "polyline"), new DrawShape2());
				break;
			}
			case 29:
			{
				holder = new ElementHolder(StringUtil.concat("draw:", "polygon"), new DrawPolygon());
				break;
			}
			case 30:
			{
				holder = new ElementHolder(StringUtil.concat("draw:", "regular-polygon"), new DrawShape4());
				break;
			}
			case 31:
			{
				holder = new ElementHolder(StringUtil.concat("draw:", "path"), new Shape2());
				break;
			}
			case 32:
			{
				holder = new ElementHolder(StringUtil.concat("draw:", "circle"), new DrawingShape3());
				break;
			}
			case 33:
			{
				holder = new ElementHolder(StringUtil.concat("draw:", "ellipse"), new EllipseElement());
				break;
			}
			case 34:
			{
				holder = new ElementHolder(StringUtil.concat("draw:", "g"), new GroupShape4());
				break;
			}
			case 35:
			{
				holder = new ElementHolder(StringUtil.concat("draw:", "page-thumbnail"), new DrawingShape2());
				break;
			}
			case 36:
			{
				holder = new ElementHolder(StringUtil.concat("draw:", "frame"), new DrawShapeProperties());
				break;
			}
			case 37:
			{
				holder = new ElementHolder(StringUtil.concat("draw:", "measure"), new MeasureShape());
				break;
			}
			case 38:
			{
				holder = new ElementHolder(StringUtil.concat("draw:", "caption"), new DrawShape());
				break;
			}
			case 39:
			{
				holder = new ElementHolder(StringUtil.concat("draw:", "connector"), new ConnectorShape2());
				break;
			}
			case 40:
			{
				holder = new ElementHolder(StringUtil.concat("draw:", "control"), new Control());
				break;
			}
			case 41:
			{
				holder = new ElementHolder(StringUtil.concat("dr3d:", "scene"), new Scene3D());
				break;
			}
			case 42:
			{
				holder = new ElementHolder(StringUtil.concat("draw:", "custom-shape"), new DrawingShapeElement());
				break;
			}
			case 43:
			{
				holder = new ElementHolder(StringUtil.concat("draw:", "a"), new HyperlinkElement3());
				break;
			}
			case 44:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "date"), new DateTimeField());
				break;
			}
			case 45:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "time"), new TimeField());
				break;
			}
			case 46:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "page-number"), new PageNumberFormat());
				break;
			}
			case 47:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "page-continuation"), new PageNumberField());
				break;
			}
			case 48:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "sender-firstname"), new FixedTextField3());
				break;
			}
			case 49:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "sender-lastname"), new FixedTextElement2());
				break;
			}
			case 50:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "sender-initials"), new FixedTextField());
				break;
			}
			case 51:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "sender-title"), new FixedTextField2());
				break;
			}
			case 52:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "sender-position"), new TextFixed2());
				break;
			}
			case 53:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "sender-email"), new FixedText2());
				break;
			}
			case 54:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "sender-phone-private"), new FixedTextSettings());
				break;
			}
			case 55:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "sender-fax"), new SenderFaxElement());
				break;
			}
			case 56:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "sender-company"), new FixedTextElement4());
				break;
			}
			case 57:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "sender-phone-work"), new SenderPhoneWorkElement());
				break;
			}
			case 58:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "sender-street"), new FixedTextItem());
				break;
			}
			case 59:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "sender-city"), new SenderCityElement());
				break;
			}
			case 60:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "sender-postal-code"), new FixedTextElement5());
				break;
			}
			case 61:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "sender-country"), new FixedTextElement3());
				break;
			}
			case 62:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "sender-state-or-province"), new FixedTextAttributes());
				break;
			}
			case 63:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "author-name"), new TextPropertiesElement());
				break;
			}
			case 64:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "author-initials"), new FixedTextElement());
				break;
			}
			case 65:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "chapter"), new OutlineElement());
				break;
			}
			case 66:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "file-name"), new TextDisplayStyle());
				break;
			}
			case 67:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "template-name"), new TextDisplayStyle2());
				break;
			}
			case 68:
			{
				// No object is created for sheet-name. The holder target is the static constant
				// StringUtil.DEFAULT_FONT, so this slot is seeded without any new allocation.
				holder = new ElementHolder(StringUtil.concat("text:", "sheet-name"), StringUtil.DEFAULT_FONT);
				break;
			}
			case 69:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "variable-set"), new CellValueElement());
				break;
			}
			case 70:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "variable-get"), new TextSequenceField());
				break;
			}
			case 71:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "variable-input"), new TextFieldElement());
				break;
			}
			case 72:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "user-field-get"), new Chapter());
				break;
			}
			case 73:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "user-field-input"), new FieldDeclaration2());
				break;
			}
			case 74:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "sequence"), new SequenceField());
				break;
			}
			case 75:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "expression"), new OdfCellValue());
				break;
			}
			case 76:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "text-input"), new DescriptionElement());
				break;
			}
			case 77:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "initial-creator"), new TextFixed3());
				break;
			}
			case 78:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "creation-date"), new TextDateField());
				break;
			}
			case 79:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "creation-time"), new DateTimeField2());
				break;
			}
			case 80:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "description"), new TextFixed());
				break;
			}
			case 81:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "user-defined"), new ValueElement5());
				break;
			}
			case 82:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "print-time"), new TextTimeElement());
				break;
			}
			case 83:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "print-date"), new TextField());
				break;
			}
			case 84:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "printed-by"), new TextFixedField2());
				break;
			}
			case 85:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "title"), new FixedText());
				break;
			}
			case 86:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "subject"), new FixedField());
				break;
			}
			case 87:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "keywords"), new TextFixedField());
				break;
			}
			case 88:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "editing-cycles"), new EditingCyclesElement());
				break;
			}
			case 89:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "editing-duration"), new TextVariableElement());
				break;
			}
			case 90:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "modification-time"), new TimeField2());
				break;
			}
			case 91:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "modification-date"), new DateField());
				break;
			}
			case 92:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "creator"), new TextFixedElement());
				break;
			}
			case 93:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "page-count"), new NumberFormatStyle());
				break;
			}
			case 94:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "paragraph-count"), new NumberStyle2());
				break;
			}
			case 95:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "word-count"), new NumberFormatStyle2());
				break;
			}
			case 96:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "character-count"), new NumberStyle4());
				break;
			}
			case 97:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "table-count"), new ListNumberFormatElement());
				break;
			}
			case 98:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "image-count"), new NumberFormatElement4());
				break;
			}
			case 99:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "object-count"), new NumberFormatting());
				break;
			}
			case 100:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "database-display"), new TextTable());
				break;
			}
			case 101:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "database-next"), new TableSource());
				break;
			}
			case 102:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "database-row-select"), new DatabaseRangeElement());
				break;
			}
			case 103:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "database-row-number"), new DatabaseTableRange());
				break;
			}
			case 104:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "database-name"), new TableSource4());
				break;
			}
			case 105:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "page-variable-set"), new TextPageAdjust());
				break;
			}
			case 106:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "page-variable-get"), new TextNumberStyle());
				break;
			}
			case 107:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "placeholder"), new PlaceholderElement3());
				break;
			}
			case 108:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "conditional-text"), new ConditionalText());
				break;
			}
			case 109:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "hidden-text"), new HiddenTextElement());
				break;
			}
			case 110:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "reference-ref"), new ReferenceField());
				break;
			}
			case 111:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "bookmark-ref"), new TextReference());
				break;
			}
			case 112:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "note-ref"), new NoteRefElement());
				break;
			}
			case 113:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "sequence-ref"), new ReferenceText());
				break;
			}
			case 114:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "script"), new Hyperlink2());
				break;
			}
			case 115:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "execute-macro"), new TextElement3());
				break;
			}
			case 116:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "hidden-paragraph"), new HiddenParagraphElement());
				break;
			}
			case 117:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "dde-connection"), new ConnectionNameElement());
				break;
			}
			case 118:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "measure"), new TextKind());
				break;
			}
			case 119:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "table-formula"), new TextFormula());
				break;
			}
			case 120:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "toc-mark-start"), new HeadingElement());
				break;
			}
			case 121:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "toc-mark-end"), new TextIdReference());
				break;
			}
			case 122:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "toc-mark"), new OutlineNumbering());
				break;
			}
			case 123:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "user-index-mark-start"), new TocIndexEntry());
				break;
			}
			case 124:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "user-index-mark-end"), new TextUserIndexMarkEnd());
				break;
			}
			case 125:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "user-index-mark"), new TextUserIndexMark());
				break;
			}
			case 126:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "alphabetical-index-mark-start"), new IndexEntry());
				break;
			}
			case 127:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "alphabetical-index-mark-end"), new TextIdentifier());
				break;
			}
			case 128:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "alphabetical-index-mark"), new IndexEntryElement());
				break;
			}
			case 129:
			{
				holder = new ElementHolder(StringUtil.concat("text:", "bibliography-mark"), new BibliographyEntry());
				break;
			}
			case 130:
			{
				// As in parsing and writing, indexes 130 to 132 use the presentation prefix in the
				// holder name.
				holder = new ElementHolder(StringUtil.concat("presentation:", "header"), new PlainElement7());
				break;
			}
			case 131:
			{
				holder = new ElementHolder(StringUtil.concat("presentation:", "footer"), new PlainElement5());
				break;
			}
			case 132:
			{
				holder = new ElementHolder(StringUtil.concat("presentation:", "date-time"), new EmptyElement6());
				break;
			}
			case 133:
			{
				// _TEXT creates a text item seeded with the same constant. writeTo later sends it
				// to writer.writeValue after a String cast.
				holder = new ElementHolder("_TEXT", StringUtil.DEFAULT_FONT);
				break;
			}
			default:
			{
				// Reached for attribute names at indexes 0-8 and for any name not in the table.
				// The throw happens before addItem, so a failed call leaves children unchanged.
				throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
			}
		}
		// New children always go to the end of the list, so they are written after everything
		// parsed or created before them.
		children.addItem(holder);
		return holder;
	}
	
	/**
	 * Returns the xlink:href text as parsed or last set, or null when it was neither read nor set.
	 */
	public final String getHref()
	{
		return href;
	}
	
	/**
	 * Replaces the value writeTo sends as xlink:href the next time the element is written.
	 */
	public final void setHref(String value)
	{
		href = value;
	}
	
	/**
	 * Takes a SimpleKindCodec index, not attribute text; the value is stored as given. writeTo
	 * converts it with nameAt, and passing SIMPLE means no xlink:type is written.
	 */
	public final void setType(int value)
	{
		type = value;
	}
	
	/**
	 * Returns the list object itself rather than a copy, so items added, removed or reordered
	 * through it change what writeTo outputs. Every holder placed in it needs a name from the
	 * table and a target of the class that name's writeTo case casts to.
	 */
	public final ItemList<ElementHolder> getChildren()
	{
		return children;
	}
}
