/*
 * Models a drawing shape element. It reads the element's many attributes and child elements from
 * an XmlReader into fields, lets code build or edit one through accessors and createShape, and
 * writes it back with writeTo. One name table, drawAttributes, drives all three paths: the
 * constructor, writeTo and createShape each switch on the same index into it. Numeric and flag
 * fields start at sentinel values set in initShapes that mean absent, and writeTo skips any field
 * still at its sentinel or null. Shape children are kept as name-tagged holders in one list so
 * their order is preserved.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.office.text.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/// <summary>
/// Represents elements drawShape
/// </summary>
public class DrawShapeProperties extends XmlElementBase
{
    /**
     * Indices 0 to 26 are attribute names, 27 to 34 are the shape kinds stored in shapes, and 35
     * to 41 are the other children. Reordering entries would silently change which case each
     * switch below takes.
     */
    final private static StringIndexMap drawAttributes = new StringIndexMap(
                    "draw:z-index",                //member 0
                    "draw:id",                     //member 1
                    "draw:layer",                  //member 2
                    "draw:style-name",             //member 3 
                    "draw:class-names",            //member 4
                    "presentation:style-name",     //member 5
                    "presentation:class-names",    //member 6
                    "draw:transform",              //member 7
                    "draw:name",                   //member 8
                    "table:end-cell-address",      //member 9
                    "table:end-x",                 //member 10
                    "table:end-y",                 //member 11
                    "table:table-background",      //member 12
                    "text:anchor-type",            //member 13
                    "text:anchor-page-number",     //member 14
                    "draw:text-style-name",        //member 15
                    "svg:x",                       //member 16
                    "svg:y",                       //member 17
                    "svg:width",                   //member 18
                    "svg:height",                  //member 19
                    "style:rel-width",             //member 20
                    "style:rel-height",            //member 21
                    "draw:caption-id",             //member 22
                    "presentation:class",          //member 23
                    "presentation:placeholder",    //member 24
                    "presentation:user-transformed",//member 25
                    "draw:copy-of",                //member 26

                    "text-box",                    //member 27 
                    "image",                       //member 28 
                    "object",                      //member 29 
                    "object-ole",                  //member 30 
                    "applet",                      //member 31 
                    "floating-frame",              //member 32 
                    "plugin",                      //member 33 
                    "table",                       //member 34 

                    "event-listeners",             //member 35
                    "glue-point",                  //member 36
                    "image-map",                   //member 37
                    "title",                       //member 38
                    "desc",                        //member 39
                    "contour-polygon",             //member 40
                    "contour-path"                 //member 41 
                );

    /**
     * Held as a long; 0xFFFFFFFF marks it unset, and writeTo then omits the attribute.
     */
    private long zIndex;
    private String id;
    private String layer;

    private String styleName;
    private String classNames;

    private String presentationStyleName;
    private String presentationClassNames;

    private String transform;
    private String name;

    private String endCellAddress;
    private String endX;
    private String endY;
    /**
     * Tri-state flag: 1 is written as true, (byte)0xFF means absent, and any other value is
     * written as false. The placeholder and userTransformed fields use the same encoding.
     */
    private byte tableBackground;

    /**
     * Index into WrapTypeEnum; 0 means absent and is not written.
     */
    private int anchorType;
    /**
     * Uses the same 0xFFFFFFFF unset sentinel as zIndex.
     */
    private long anchorPageNumber;

    private String textStyleName;
    private String x;
    private String y;
    private String width;
    private String height;
    private String relWidth;
    private String relHeight;

    private String captionId;

    /**
     * Index into PlaceholderTypes; 0 means absent and is not written.
     */
    private int presentationClass;
    private byte placeholder;
    private byte userTransformed;

    private String copyOf;

    /**
     * Each holder pairs a child element name with its object, and writeTo uses that name to choose
     * the cast.
     */
    private ItemList<ElementHolder> shapes; //drawObject | image | textBox | table

    private EventListeners eventListeners;
    /**
     * Glue points are kept in input order and written after the event listeners.
     */
    private ItemList<DrawFrameElement> gluePoints;
    private ImageMapAreas imageMap;

    private String title;
    private String desc;

    /**
     * Only one contour is kept, so a later contour child of either kind replaces an earlier one.
     */
    private ElementHolder contour; //contourPolygon | contourPath

    public DrawShapeProperties(final XmlReader reader)
    {
        // The sentinels must be in place before attributes are parsed, so any attribute missing
        // from the input stays marked absent rather than reading as zero or false.
        initShapes();

        parseAttributes(
                        reader,
                        (name, value) ->
                        {
                            // Returning true marks the attribute as consumed. The default case
                            // returns false for any name at index 27 or above and for any name not
                            // in the table.
                            switch (drawAttributes.indexOf(name))
                            {
                                case 0: //draw:z-index
                                    zIndex = parseUnsignedLong(value);
                                    return true;
                                case 1: //draw:id
                                    id = value;
                                    return true;
                                case 2: //draw:layer
                                    layer = value;
                                    return true;
                                case 3: //draw:style-name
                                    styleName = value;
                                    return true;
                                case 4: //draw:class-names
                                    classNames = value;
                                    return true;
                                case 5: //presentation:style-name
                                    presentationStyleName = value;
                                    return true;
                                case 6: //presentation:class-names
                                    presentationClassNames = value;
                                    return true;
                                case 7: //draw:transform
                                    transform = value;
                                    return true;
                                case 8: //draw:name
                                    // this.name is needed because the lambda parameter called name
                                    // shadows the field.
                                    this.name = value;
                                    return true;
                                case 9: //table:end-cell-address
                                    endCellAddress = value;
                                    return true;
                                case 10: //table:end-x
                                    endX = value;
                                    return true;
                                case 11: //table:end-y
                                    endY = value;
                                    return true;
                                case 12: //table:table-background
                                    // The parsed byte is interpreted by writeTo as described on
                                    // the tableBackground field.
                                    tableBackground = parseBooleanByte(value);
                                    return true;
                                case 13: //text:anchor-type
                                    // Any value that WrapTypeEnum maps to 0 is treated as absent
                                    // when the shape is written back.
                                    anchorType = WrapTypeEnum.indexOf(value);
                                    return true;
                                case 14: //text:anchor-page-number
                                    anchorPageNumber = parseUnsignedLong(value);
                                    return true;
                                case 15: //draw:text-style-name
                                    textStyleName = value;
                                    return true;
                                case 16: //svg:x
                                    x = value;
                                    return true;
                                case 17: //svg:y
                                    y = value;
                                    return true;
                                case 18: //svg:width
                                    width = value;
                                    return true;
                                case 19: //svg:height
                                    height = value;
                                    return true;
                                case 20: //style:rel-width
                                    relWidth = value;
                                    return true;
                                case 21: //style:rel-height
                                    relHeight = value;
                                    return true;
                                case 22: //draw:caption-id
                                    captionId = value;
                                    return true;

                                case 23: //presentation:class
                                    // Any value that PlaceholderTypes maps to 0 is dropped on
                                    // write, just as for anchorType.
                                    presentationClass = PlaceholderTypes.indexOf(value);
                                    return true;
                                case 24: //presentation:placeholder
                                    placeholder = parseBooleanByte(value);
                                    return true;
                                case 25: //presentation:user-transformed
                                    userTransformed = parseBooleanByte(value);
                                    return true;

                                case 26: //draw:copy-of
                                    copyOf = value;
                                    return true;
                                default:
                                    return false;
                            }
                        }
                    );

        parseChildren(
                        reader,
                        (xmlReader) ->
                        {
                            // Each case that stores a child breaks to the shared return true; only
                            // unrecognised names return false.
                            switch (drawAttributes.indexOf(reader.getLocalName()))
                            {
                                case 27: //text-box
                                    {
                                        TextBox item = new TextBox(reader);
                                        // The holder's name must equal the table entry, because
                                        // writeTo looks it up again to pick the cast.
                                        shapes.addItem(new ElementHolder("text-box", item));
                                    }
                                    break;
                                case 28: //image
                                    {
                                        ImageFilterElement item = new ImageFilterElement(reader);
                                        shapes.addItem(new ElementHolder("image", item));
                                    }
                                    break;
                                case 29: //object
                                    {
                                        // Children named object are read as HyperlinkProperties.
                                        // writeTo and createShape use the same type for this name,
                                        // so all three places must stay in step.
                                        HyperlinkProperties item = new HyperlinkProperties(reader);
                                        shapes.addItem(new ElementHolder("object", item));
                                    }
                                    break;
                                case 30: //object-ole
                                    {
                                        ObjectOleShape item = new ObjectOleShape(reader);
                                        shapes.addItem(new ElementHolder("object-ole", item));
                                    }
                                    break;

                                case 31: //applet
                                    {
                                        EmbeddedObjectElement item = new EmbeddedObjectElement(reader);
                                        shapes.addItem(new ElementHolder("applet", item));
                                    }
                                    break;
                                case 32: //floating-frame
                                    {
                                        FrameHyperlinkElement item = new FrameHyperlinkElement(reader);
                                        shapes.addItem(new ElementHolder("floating-frame", item));
                                    }
                                    break;
                                case 33: //plugin
                                    {
                                        DrawObject item = new DrawObject(reader);
                                        shapes.addItem(new ElementHolder("plugin", item));
                                    }
                                    break;
                                case 34: //table
                                    {
                                        // Tables are stored like the other shapes, but writeTo
                                        // gives them the namespace alias table instead of draw.
                                        Table2 item = new Table2(reader);
                                        shapes.addItem(new ElementHolder("table", item));
                                    }
                                    break;

                                case 35: //event-listeners
                                    // A second event-listeners child replaces the first; the same
                                    // holds for image-map, title and desc.
                                    eventListeners = new EventListeners(reader);
                                    break;
                                case 36: //glue-point
                                    {
                                        DrawFrameElement item = new DrawFrameElement(reader);
                                        // Glue points are appended, so repeated children are all
                                        // kept in input order.
                                        gluePoints.addItem(item);
                                    }
                                    break;
                                case 37: //image-map
                                    imageMap = new ImageMapAreas(reader);
                                    break;
                                case 38: //title
                                    // The title starts with the text read at the current position.
                                    title = reader.readString();
                                    // At end of input the text gathered so far is kept as the
                                    // title.
                                    if (reader.isEof()) { break; }
            // collect text content until node type 15 is reached
            while (reader.getNodeType() != 15)
            {
                // Each step advances the reader and appends its string, so successive reads are
                // joined. For example, "Sales" followed by " chart" gives "Sales chart".
                reader.read();
                title = StringUtil.concat(title, reader.readString());
            }
            break;
                                case 39: //desc
                                    // Gathers the description text the same way as the title.
                                    desc = reader.readString();
                                    if (reader.isEof()) { break; }
            while (reader.getNodeType() != 15)
            {
                reader.read();
                desc = StringUtil.concat(desc, reader.readString());
            }
            break;
                                case 40:  //contour-polygon
                                    // contour-polygon and contour-path share one field, so reading
                                    // either one overwrites the other.
                                    contour = new ElementHolder("contour-polygon", new ContourPolygon(reader));
                                    break;
                                case 41: //contour-path
                                    // contour-path is read as ImageData, which matches the cast in
                                    // writeTo's case 41.
                                    contour = new ElementHolder("contour-path", new ImageData(reader));
                                    break;

                                default:
                                    return false;
                            }

                            return true;
                        }
                    );
    }

    public DrawShapeProperties()
    {
        // The no-argument constructor gets the same sentinels and empty lists, so writeTo omits
        // everything not set later.
        initShapes();
    }

    private void initShapes()
    {
        // This is the unset marker that writeTo tests with a 32-bit mask.
        zIndex = 0xFFFFFFFFL;
        // (byte)0xFF is -1 as a Java byte; writeTo compares against the same cast, so the marker
        // matches.
        tableBackground = (byte)0xFF;
        anchorType = 0;
        anchorPageNumber = 0xFFFFFFFFL;
        presentationClass = 0;
        placeholder = (byte)0xFF;
        userTransformed = (byte)0xFF;
        // Both lists are created here because writeTo iterates them without null checks.
        shapes = new ItemList<>();
        gluePoints = new ItemList<>();
    }

    @Override
    public void writeTo(String nsAlias, TransitionalUriWriter writer, String nodeName)
    {
        // addRelationship opens the element. Every attribute below is set before any child is
        // written, and writeEndElement at the end closes the element.
        writer.addRelationship(nsAlias, nodeName, null);

        // Masking compares only the low 32 bits, so the sentinel 0xFFFFFFFF is skipped. A z-index
        // of 5 is written as "5".
        if ((zIndex & 0xFFFFFFFFL) != 0xFFFFFFFFL)
        {
            writer.setAttribute("draw:z-index", ValueConverter.toXmlString(zIndex));
        }

        if (id != null)
        {
            writer.setAttribute("draw:id", id);
        }

        if (layer != null)
        {
            writer.setAttribute("draw:layer", layer);
        }

        if (styleName != null)
        {
            writer.setAttribute("draw:style-name", styleName);
        }

        if (classNames != null)
        {
            writer.setAttribute("draw:class-names", classNames);
        }

        if (presentationStyleName != null)
        {
            writer.setAttribute("presentation:style-name", presentationStyleName);
        }
        if (presentationClassNames != null)
        {
            writer.setAttribute("presentation:class-names", presentationClassNames);
        }

        if (transform != null)
        {
            writer.setAttribute("draw:transform", transform);
        }

        if (name != null)
        {
            writer.setAttribute("draw:name", name);
        }

        if (endCellAddress != null)
        {
            writer.setAttribute("table:end-cell-address", endCellAddress);
        }

        if (endX != null)
        {
            writer.setAttribute("table:end-x", endX);
        }

        if (endY != null)
        {
            writer.setAttribute("table:end-y", endY);
        }

        if (tableBackground != (byte)0xFF)
        {
            // Only byte 1 gives true; 0, or any value other than the sentinel, gives false.
            writer.setAttribute("table:table-background", tableBackground == 1 ? "true" : "false");
        }

        if (anchorType != 0)
        {
            // The stored index is turned back into its keyword, so a value read from input is
            // written as the same name.
            writer.setAttribute("text:anchor-type", WrapTypeEnum.nameOf(anchorType));
        }

        // Uses the same 32-bit sentinel test as the z-index.
        if ((anchorPageNumber & 0xFFFFFFFFL) != 0xFFFFFFFFL)
        {
            writer.setAttribute("text:anchor-page-number", ValueConverter.toXmlString(anchorPageNumber));
        }

        if (textStyleName != null)
        {
            writer.setAttribute("draw:text-style-name", textStyleName);
        }

        if (x != null)
        {
            writer.setAttribute("svg:x", x);
        }

        if (y != null)
        {
            writer.setAttribute("svg:y", y);
        }

        if (width != null)
        {
            writer.setAttribute("svg:width", width);
        }

        if (height != null)
        {
            writer.setAttribute("svg:height", height);
        }

        if (relWidth != null)
        {
            writer.setAttribute("style:rel-width", relWidth);
        }

        if (relHeight != null)
        {
            writer.setAttribute("style:rel-height", relHeight);
        }

        if (captionId != null)
        {
            writer.setAttribute("draw:caption-id", captionId);
        }

        // A nonzero index is written back as a name through PlaceholderTypes.nameAt.
        if (presentationClass != 0)
        {
            writer.setAttribute("presentation:class", PlaceholderTypes.nameAt(presentationClass));
        }

        if (placeholder != (byte)0xFF)
        {
            writer.setAttribute("presentation:placeholder", placeholder == 1 ? "true" : "false");
        }

        if (userTransformed != (byte)0xFF)
        {
            writer.setAttribute("presentation:user-transformed", userTransformed == 1 ? "true" : "false");
        }

        if (copyOf != null)
        {
            writer.setAttribute("draw:copy-of", copyOf);
        }

        //children:
        Iterator<ElementHolder> shapeIterator = shapes.getEnumerator();
        // Shapes are written first, in list order, each under the namespace alias draw except
        // table.
        try
        {
            ElementHolder shapeItem;
            while (shapeIterator.hasNext())
            {
                shapeItem = shapeIterator.next();

                // A holder whose name is not one of the eight shape kinds matches no case and is
                // not written.
                switch (drawAttributes.indexOf(shapeItem.getName()))
                {
                    case 27: //"text-box"
                        ((TextBox)shapeItem.getTarget()).writeTo("draw", writer, shapeItem.getName());
                        break;
                    case 28: //"image"
                        ((ImageFilterElement)shapeItem.getTarget()).writeTo("draw", writer, shapeItem.getName());
                        break;
                    case 29: //"object"
                        ((HyperlinkProperties)shapeItem.getTarget()).writeTo("draw", writer, shapeItem.getName());
                        break;
                    case 30: //"object-ole"
                        ((ObjectOleShape)shapeItem.getTarget()).writeTo("draw", writer, shapeItem.getName());
                        break;
                    case 31: //"applet"
                        ((EmbeddedObjectElement)shapeItem.getTarget()).writeTo("draw", writer, shapeItem.getName());
                        break;
                    case 32: //"floating-frame"
                        ((FrameHyperlinkElement)shapeItem.getTarget()).writeTo("draw", writer, shapeItem.getName());
                        break;
                    case 33: //"plugin"
                        ((DrawObject)shapeItem.getTarget()).writeTo("draw", writer, shapeItem.getName());
                        break;
                    // Tables are written with the namespace alias table rather than draw.
                    case 34: //"table"
                        ((Table2)shapeItem.getTarget()).writeTo("table", writer, shapeItem.getName());
                        break;
                    default:
                        break;
                }
            }
        }
        finally
        {
            // The finally block disposes the iterator when it implements Disposable, even if a
            // child write throws; the glue-point loop below does the same.
            if (TypeUtil.isInstanceOf(shapeIterator, Disposable.class))
                ((Disposable)shapeIterator).dispose();
        }


        // The children after the shapes follow a fixed order whatever their input order was: event
        // listeners, glue points, image map, title, desc, then contour.
        if (eventListeners != null)
        {
            eventListeners.writeTo("office", writer, "event-listeners");
        }

        Iterator<DrawFrameElement> gluePointIterator = gluePoints.getEnumerator();
        try
        {
            DrawFrameElement gluePoint;
            while (gluePointIterator.hasNext())
            {
                gluePoint = gluePointIterator.next();

                // Every glue point is written under draw with the element name glue-point.
                gluePoint.writeTo("draw", writer, "glue-point");
            }
        }
        finally
        {
            if (TypeUtil.isInstanceOf(gluePointIterator, Disposable.class))
                ((Disposable)gluePointIterator).dispose();
        }

        if (imageMap != null)
        {
            // The image map is written only when one was read from input.
            imageMap.writeTo("draw", writer, "image-map");
        }

        if (title != null)
        {
            // Title and desc are written as text elements under the namespace alias svg.
            writeText("svg", writer, "title", title, false);
        }

        if (desc != null)
        {
            writeText("svg", writer, "desc", desc, false);
        }

        if (contour != null)
        {
            // The contour's name picks the cast; the constructor, the only place that sets
            // contour, gives it one of these two names.
            switch (drawAttributes.indexOf(contour.getName()))
            {
                case 40:
                    ((ContourPolygon)contour.getTarget()).writeTo("draw", writer, contour.getName());
                    break;
                case 41:
                    ((ImageData)contour.getTarget()).writeTo("draw", writer, contour.getName());
                    break;
                default:
                    break;
            }
        }

        // Closes the element opened by addRelationship at the top of writeTo.
        writer.writeEndElement();
    }

    /**
     * Builds an empty shape of the named kind, appends it to shapes and returns its holder so the
     * caller can fill in the target. Any name outside the eight shape kinds throws, for example
     * "title" or "glue-point".
     */
    public final ElementHolder createShape(String name)
    {
        ElementHolder holder;

        switch (drawAttributes.indexOf(name))
        {
            case 27:
                holder = new ElementHolder("text-box", new TextBox());
                break;
            case 28:
                holder = new ElementHolder("image", new ImageFilterElement());
                break;
            case 29:
                holder = new ElementHolder("object", new HyperlinkProperties());
                break;
            case 30:
                holder = new ElementHolder("object-ole", new ObjectOleShape());
                break;
            case 31:
                holder = new ElementHolder("applet", new EmbeddedObjectElement());
                break;
            case 32:
                holder = new ElementHolder("floating-frame", new FrameHyperlinkElement());
                break;
            case 33:
                holder = new ElementHolder("plugin", new DrawObject());
                break;
            case 34:
                holder = new ElementHolder("table", new Table2());
                break;
            default:
                // The message includes the rejected name.
                throw new InvalidStateException(StringUtil.combine("Wrong element: ", name));
        }

        // The new shape goes at the end, so it is written after every parsed or earlier-created
        // shape.
        shapes.addItem(holder);

        return holder;
    }

    public final String getId()
    {
        // Returns the draw:id value as read, or null when the attribute was absent.
        return id;
    }

    public final String getLayer()
    {
        // Returns draw:layer as read; there is no setter, so only parsing fills it.
        return layer;
    }

    /// <summary>
    /// Gets or sets name of style for this shape.
    /// </summary>
    public final String getStyleName()
    {
        return styleName;
    }

    /**
     * Setting null removes draw:style-name from the output.
     */
    public final void setStyleName(String value)
    {
        styleName = value;
    }

    public final String getPresentationStyleName()
    {
        return presentationStyleName;
    }

    /**
     * Setting null removes presentation:style-name from the output.
     */
    public final void setPresentationStyleName(String value)
    {
        presentationStyleName = value;
    }

    /// <summary>
    /// Gets or sets shape transformation string.
    /// </summary>
    public final String getTransform()
    {
        return transform;
    }

    /**
     * Setting null removes draw:transform from the output.
     */
    public final void setTransform(String value)
    {
        transform = value;
    }

    /**
     * Returns the draw:name value; there is no setter, so only parsing fills it.
     */
    public final String getName()
    {
        return name;
    }

    /// <summary>
    /// Gets or sets the name of the text style.
    /// </summary>
    public final String getTextStyleName()
    {
        return textStyleName;
    }

    /**
     * Setting null removes draw:text-style-name from the output.
     */
    public final void setTextStyleName(String value)
    {
        textStyleName = value;
    }

    /// <summary>
    /// Gets or sets x-coordinate of top left corner of the shape frame.
    /// </summary>
    public final String getX()
    {
        return x;
    }

    /**
     * Position and size values are kept as the raw attribute strings; setting any of them to null
     * omits it.
     */
    public final void setX(String value)
    {
        x = value;
    }

    /// <summary>
    /// Gets or sets y-coordinate of top left corner of the shape frame.
    /// </summary>
    public final String getY()
    {
        return y;
    }

    public final void setY(String value)
    {
        y = value;
    }

    /// <summary>
    /// Gets or sets shape frame width.
    /// </summary>
    public final String getWidth()
    {
        return width;
    }

    public final void setWidth(String value)
    {
        width = value;
    }

    /// <summary>
    /// Gets or sets shape frame height.
    /// </summary>
    public final String getHeight()
    {
        return height;
    }

    public final void setHeight(String value)
    {
        height = value;
    }

    /// <summary>
    /// Gets or sets the presentation class.
    /// </summary>
    public final int getPresentationClass()
    {
        // Returns the index into PlaceholderTypes; 0 means no presentation:class attribute.
        return presentationClass;
    }

    /**
     * A value of 0 removes the attribute on write; any other value is turned back into a name
     * through PlaceholderTypes.nameAt.
     */
    public final void setPresentationClass(int value)
    {
        presentationClass = value;
    }

    /// <summary>
    /// Sets the presentation:placeholder flag.
    /// </summary>
    public final void setPlaceholder(byte value)
    {
        // Pass 1 for true, 0 for false, or (byte)0xFF to leave the attribute out.
        placeholder = value;
    }

    /// <summary>
    /// Gets or sets the presentation:user-transformed flag.
    /// </summary>
    public final byte getUserTransformed()
    {
        // Returns 1, 0 or (byte)0xFF, with the same meaning as the placeholder flag.
        return userTransformed;
    }

    public final void setUserTransformed(byte value)
    {
        userTransformed = value;
    }

    /**
     * Returns the field itself, so items added through it are written by writeTo.
     */
    public final ItemList<ElementHolder> getShapes()
    {
        return shapes;
    }
}
