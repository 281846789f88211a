/*
 * Reads and writes a drawing shape element. Its attributes are stored field by field, mostly as
 * raw strings, and its title and desc children are stored as text. Numeric attributes are kept as
 * unsigned longs, boolean ones as bytes and two enumerated ones as indices. Each has a sentinel,
 * set by initDefaults, that means absent, and writeElement emits only values that differ from
 * their sentinel. Both constructors run initDefaults first, so attributes missing from the input
 * keep the sentinel and are left out again on writing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * DrawingShape.
 */
public class DrawingShape2 extends XmlElementBase
{



	/**
	 * PageNumber.
	 */
	private long pageNumber;

	/**
	 * X position (svg:x).
	 */
	private String x;

	/**
	 * Y position (svg:y).
	 */
	private String y;

	/**
	 * Width of the shape (svg:width).
	 */
	private String width;

	/**
	 * Height of the shape (svg:height).
	 */
	private String height;

	/**
	 * CurrentPresentationClass.
	 */
	private int presentationClass;

	/**
	 * Placeholder.
	 */
	private byte placeholder;

	/**
	 * UserTransformed.
	 */
	private byte userTransformed;

	/**
	 * ZIndex.
	 */
	private long zIndex;

	/**
	 * Id.
	 */
	private String drawId;

	/**
	 * Layer.
	 */
	private String layer;

	/**
	 * StyleName.
	 */
	private String styleName;

	/**
	 * DrawClass.
	 */
	private String classNames;

	/**
	 * PresentationStyleName.
	 */
	private String presentationStyleName;

	/**
	 * PresentationClassNames.
	 */
	private String presentationClassNames;

	/**
	 * Transform.
	 */
	private String transform;

	/**
	 * Name.
	 */
	private String name;

	/**
	 * EndCellAddress.
	 */
	private String endCellAddress;

	/**
	 * EndX.
	 */
	private String endX;

	/**
	 * EndY.
	 */
	private String endY;

	/**
	 * TableBackground.
	 */
	private byte tableBackground;

	/**
	 * AnchorType.
	 */
	private int anchorType;

	/**
	 * AnchorPageNumber.
	 */
	private long anchorPageNumber;

	/**
	 * CaptionId.
	 */
	private String captionId;

	/**
	 * Title.
	 */
	private String title;

	/**
	 * Desc.
	 */
	private String desc;

	/**
	 * One table serves two lookups. Entries 0 to 23 are matched against attribute qualified names,
	 * and entries 24 and 25 against child element names, so the attribute handler never stores
	 * title or desc.
	 */
	@SuppressWarnings("serial")private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
		"draw:page-number",
		"svg:x",
		"svg:y",
		"svg:width",
		"svg:height",
		"presentation:class",
		"presentation:placeholder",
		"presentation:user-transformed",
		"draw:z-index",
		"draw:id",
		"draw:layer",
		"draw:style-name",
		"draw:class-names",
		"presentation:style-name",
		"presentation:class-names",
		"draw:transform",
		"draw:name",
		"table:end-cell-address",
		"table:end-x",
		"table:end-y",
		"table:table-background",
		"text:anchor-type",
		"text:anchor-page-number",
		"draw:caption-id",
		"title",
		"desc"
		);

	/**
	 * Construct.
	 */
	public DrawingShape2(final XmlReader reader)
	{
		// Must run before parsing so that attributes present in the input overwrite the sentinels,
		// not the reverse.
		this.initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        // Stored in a long so the whole unsigned range fits; 0xFFFFFFFF is
                        // reserved by initDefaults as the unset value.
                        pageNumber = parseUnsignedLong(value);
                        return true;
                    case 1:
                        x = value;
                        return true;
                    case 2:
                        y = value;
                        return true;
                    case 3:
                        width = value;
                        return true;
                    case 4:
                        height = value;
                        return true;
                    case 5:
                        // The name is converted to a PlaceholderTypes index; index 0 is treated as
                        // unset when writing.
                        presentationClass = PlaceholderTypes.indexOf(value);
                        return true;
                    case 6:
                        // Booleans become bytes through parseBooleanByte. writeElement reads 1 as
                        // "true", -1 as absent and any other value as "false".
                        placeholder = XmlElementBase.parseBooleanByte(value);
                        return true;
                    case 7:
                        userTransformed = XmlElementBase.parseBooleanByte(value);
                        return true;
                    case 8:
                        zIndex = parseUnsignedLong(value);
                        return true;
                    case 9:
                        drawId = value;
                        return true;
                    case 10:
                        layer = value;
                        return true;
                    case 11:
                        styleName = value;
                        return true;
                    case 12:
                        classNames = value;
                        return true;
                    case 13:
                        presentationStyleName = value;
                        return true;
                    case 14:
                        presentationClassNames = value;
                        return true;
                    case 15:
                        transform = value;
                        return true;
                    case 16:
                        name = value;
                        return true;
                    case 17:
                        endCellAddress = value;
                        return true;
                    case 18:
                        endX = value;
                        return true;
                    case 19:
                        endY = value;
                        return true;
                    case 20:
                        tableBackground = parseBooleanByte(value);
                        return true;
                    case 21:
                        // Stored as a WrapTypeEnum index and written back through
                        // WrapTypeEnum.nameOf unless it is 0.
                        anchorType = WrapTypeEnum.indexOf(value);
                        return true;
                    case 22:
                        anchorPageNumber = parseUnsignedLong(value);
                        return true;
                    case 23:
                        captionId = value;
                        return true;
                }
                return false;
            }
        });
        // Children are matched on qualified name, not local name, so only a title or desc element
        // whose name equals the table entry reaches cases 24 and 25.
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader e) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getName()))
                {
                    case 24:
                    {
                        // For an empty element the loop below is skipped and this first readString
                        // result is the whole value.
                        DrawingShape2.this.title = reader.readString();

                        if (reader.isEmptyElement())
                        {
                            break;
                        }

                        // Otherwise the reader is advanced and each further readString result is
                        // appended until node type 15 is reached, so content spread over several
                        // nodes ends up in one string.
                        while (reader.getNodeType() != 15)
                        {
                            reader.read();

                            DrawingShape2.this.title = StringUtil.concat(
                                DrawingShape2.this.title,
                                reader.readString());
                        }
                        break;
                    }
                    case 25:
                    {
                        // Same gathering as for title, stored in desc.
                        DrawingShape2.this.desc = reader.readString();

                        if (reader.isEmptyElement())
                        {
                            break;
                        }

                        while (reader.getNodeType() != 15)
                        {
                            reader.read();

                            DrawingShape2.this.desc = StringUtil.concat(
                                DrawingShape2.this.desc,
                                reader.readString());
                        }
                        break;
                    }
                    default:
                        // Any other child is reported as not handled.
                        return false;
                }
                // Both title and desc, including their empty-element breaks, end here and report
                // the child as handled.
                return true;
            }
        });
	}

	/**
	 * DrawingShape.
	 */
	public DrawingShape2()
	{
		this.initDefaults();
	}

	/**
	 * Sentinels that mean not given: 0xFFFFFFFF for the three unsigned numbers, -1 for the three
	 * booleans and 0 for the two enumerated indices. String fields stay null.
	 */
	private void initDefaults()
	{

		this.pageNumber = 0xFFFFFFFFL;
		this.presentationClass = 0;
		this.placeholder = -1;
		this.userTransformed = -1;
		this.zIndex = 0xFFFFFFFFL;
		this.tableBackground = -1;
		this.anchorType = 0;
		this.anchorPageNumber = 0xFFFFFFFFL;
	}

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String qName)
    {
        // Opens the element. Every setAttribute below applies to it, and the title and desc
        // children follow after all attributes.
        writer.addRelationship(prefix, qName, null);


        // Masking keeps the low 32 bits. A stored 0xFFFFFFFF is treated as unset and omitted,
        // while a page number of 3 gives 3 & 0xFFFFFFFF = 3 and is written.
        if ((this.pageNumber & 0xFFFFFFFFL) != 0xFFFFFFFFL) writer.setAttribute("draw:page-number", ValueConverter.format(this.pageNumber));
        if (this.x != null) writer.setAttribute("svg:x", this.x);
        if (this.y != null) writer.setAttribute("svg:y", this.y);
        if (this.width != null) writer.setAttribute("svg:width", this.width);
        if (this.height != null) writer.setAttribute("svg:height", this.height);
        // The index is turned back into the name PlaceholderTypes gives for it.
        if (this.presentationClass != 0) writer.setAttribute("presentation:class", PlaceholderTypes.nameAt(this.presentationClass));
        // Three-state byte: -1 omits the attribute, 1 writes "true" and any other value writes
        // "false".
        if (this.placeholder != -1) writer.setAttribute("presentation:placeholder", this.placeholder == 1 ? "true" : "false");
        if (this.userTransformed != -1) writer.setAttribute("presentation:user-transformed", this.userTransformed == 1 ? "true" : "false");
        if ((this.zIndex & 0xFFFFFFFFL) != 0xFFFFFFFFL) writer.setAttribute("draw:z-index", ValueConverter.format(this.zIndex));
        if (this.drawId != null) writer.setAttribute("draw:id", this.drawId);
        if (this.layer != null) writer.setAttribute("draw:layer", this.layer);
        if (this.styleName != null) writer.setAttribute("draw:style-name", this.styleName);
        if (this.classNames != null) writer.setAttribute("draw:class-names", this.classNames);
        if (this.presentationStyleName != null) writer.setAttribute("presentation:style-name", this.presentationStyleName);
        if (this.presentationClassNames != null) writer.setAttribute("presentation:class-names", this.presentationClassNames);
        if (this.transform != null) writer.setAttribute("draw:transform", this.transform);
        if (this.name != null) writer.setAttribute("draw:name", this.name);
        if (this.endCellAddress != null) writer.setAttribute("table:end-cell-address", this.endCellAddress);
        if (this.endX != null) writer.setAttribute("table:end-x", this.endX);
        if (this.endY != null) writer.setAttribute("table:end-y", this.endY);
        // Same three-state rule as placeholder.
        if (this.tableBackground != -1) writer.setAttribute("table:table-background", this.tableBackground == 1 ? "true" : "false");
        // Index 0 is the unset value, so it is never written.
        if (this.anchorType != 0) writer.setAttribute("text:anchor-type", WrapTypeEnum.nameOf(this.anchorType));
        if ((this.anchorPageNumber & 0xFFFFFFFFL) != 0xFFFFFFFFL) writer.setAttribute("text:anchor-page-number", ValueConverter.format(this.anchorPageNumber));
        if (this.captionId != null) writer.setAttribute("draw:caption-id", this.captionId);
        // Title and desc are written as svg-prefixed child elements through writeText, after every
        // attribute has been set.
        if (this.title != null) writeText("svg", writer, "title", this.title, false);
        if (this.desc != null) writeText("svg", writer, "desc", this.desc, false);

        // Closes the element opened by addRelationship.
        writer.writeEndElement();
    }
}
