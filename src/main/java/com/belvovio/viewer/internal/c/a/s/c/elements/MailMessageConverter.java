/*
 * Models one XML element with five name attributes, optional header, footer, forms and notes
 * children, a list of style children and an ordered list of shape children, read from an XmlReader
 * and written back through a TransitionalUriWriter. The single elementNames table serves
 * attributes, children, writeTo and addShape, each using its own index range. Shapes are kept as
 * ElementHolder pairs of element name and object, and writeTo matches the name again to choose the
 * cast and prefix. writeTo emits children in a fixed order whatever the input order; only styles
 * and shapes keep their insertion order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.engine.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class MailMessageConverter extends XmlElementBase
{
    private String styleName;
    private String displayName;
    private String pageLayoutName;
    private String drawStyleName;
    private String nextStyleName;
    private TextContainer headerStyle;       // Header
    private HeaderLeftStyle headerLeftStyle;   // HeaderLeft
    private TextBody footerStyle;       // Footer
    private TextBody2 footerLeftStyle;   // FooterLeft
    private FormControls formsStyle;       // Forms
    /**
     * pageStyles gathers every "style" child in reading order; shapes does the same for the
     * seventeen shape kinds at indices 11 to 27 of elementNames.
     */
    private ItemList<StyleElement> pageStyles;       // Style
    private ItemList<ElementHolder> shapes;
    private PageStyle3 notesStyle;       // NotesStyle
    /**
     * Indices 0-4 are attribute names, 5-10 the header, footer, forms and style children, 11-27
     * the shape elements and 28 notes. The switch cases in both handlers, in writeTo and in
     * addShape hard-code these positions, so inserting a name shifts every later case.
     */
    private static final StringIndexMap elementNames = new StringIndexMap(
    	"style:name",
    	"style:display-name",
    	"style:page-layout-name",
    	"draw:style-name",
    	"style:next-style-name",
    	"header",
    	"header-left",
    	"footer",
    	"footer-left",
    	"forms",
    	"style",
    	"rect",
    	"line",
    	"polyline",
    	"polygon",
    	"regular-polygon",
    	"path",
    	"circle",
    	"ellipse",
    	"g",
    	"page-thumbnail",
    	"frame",
    	"measure",
    	"caption",
    	"connector",
    	"control",
    	"scene",
    	"custom-shape",
    	"notes"
    );

    public MailMessageConverter(final XmlReader reader)
    {
        super();
        // The lists must exist before parseChildren appends styles and shapes to them.
        initCollections();
        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                // Attribute lookup uses the whole table, so an attribute whose name matches a
                // child entry such as "header" reaches default and returns false like any unknown
                // name.
                switch (elementNames.indexOf(name))
                {
	                case 0: // StyleName
	                    styleName = value;
	                    return true;
	                case 1: // DisplayName
	                    displayName = value;
	                    return true;
	                case 2: // PageLayoutName
	                    pageLayoutName = value;
	                    return true;
	                case 3: // DrawStyleName
	                    drawStyleName = value;
	                    return true;
	                case 4: // NextStyleName
	                    nextStyleName = value;
	                    return true;
	                default:
	            }
	            return false;
            }
        });
        parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader element)
            {
                // Child lookup likewise uses the whole table: a child named like an attribute, for
                // example "style:name", gets index 0, has no case here and returns false.
                switch (elementNames.indexOf(reader.readName()))
                {
	                // Header, header-left, footer, footer-left, forms and notes each occupy one
	                // field, so a repeated child replaces the earlier one.
	                case 5: // Header
	                    headerStyle = new TextContainer(reader);
	                    break;
	                case 6: // HeaderLeft
	                    headerLeftStyle = new HeaderLeftStyle(reader);
	                    break;
	                case 7: // Footer
	                    footerStyle = new TextBody(reader);
	                    break;
	                case 8: // FooterLeft
	                    footerLeftStyle = new TextBody2(reader);
	                    break;
	                case 9: // Forms
	                    formsStyle = new FormControls(reader);
	                    break;
	                case 10: // Style
	                    StyleElement style = new StyleElement(reader);
	                    pageStyles.addItem(style);
	                    break;
	                case 11: // Rect
	                    // Each shape is wrapped with its element name so writeTo can restore the
	                    // concrete type; the list keeps document order, which is also the order
	                    // shapes are written.
	                    DrawShapeElement drawShape = new DrawShapeElement(reader);
	                    shapes.addItem(new ElementHolder("rect", drawShape));
	                    break;
	                case 12: // Line
	                    DrawShapeElement2 line = new DrawShapeElement2(reader);
	                    shapes.addItem(new ElementHolder("line", line));
	                    break;
	                case 13: // Polyline
	                    DrawShape2 polyline = new DrawShape2(reader);
	                    shapes.addItem(new ElementHolder("polyline", polyline));
	                    break;
	                case 14: // Polygon
	                    DrawPolygon polygon = new DrawPolygon(reader);
	                    shapes.addItem(new ElementHolder("polygon", polygon));
	                    break;
	                case 15: // RegularPolygon
	                    DrawShape4 regularPolygon = new DrawShape4(reader);
	                    shapes.addItem(new ElementHolder("regular-polygon", regularPolygon));
	                    break;
	                case 16: // Path
	                    Shape2 path = new Shape2(reader);
	                    shapes.addItem(new ElementHolder("path", path));
	                    break;
	                case 17: // Circle
	                    DrawingShape3 circle = new DrawingShape3(reader);
	                    shapes.addItem(new ElementHolder("circle", circle));
	                    break;
	                case 18: // Ellipse
	                    EllipseElement ellipse = new EllipseElement(reader);
	                    shapes.addItem(new ElementHolder("ellipse", ellipse));
	                    break;
	                case 19: // G
	                    GroupShape4 group = new GroupShape4(reader);
	                    shapes.addItem(new ElementHolder("g", group));
	                    break;
	                case 20: // PageThumbnail
	                    DrawingShape2 pageThumbnail = new DrawingShape2(reader);
	                    shapes.addItem(new ElementHolder("page-thumbnail", pageThumbnail));
	                    break;
	                case 21: // Frame
	                    DrawShapeProperties frame = new DrawShapeProperties(reader);
	                    shapes.addItem(new ElementHolder("frame", frame));
	                    break;
	                case 22: // Measure
	                    MeasureShape measure = new MeasureShape(reader);
	                    shapes.addItem(new ElementHolder("measure", measure));
	                    break;
	                case 23: // Caption
	                    DrawShape caption = new DrawShape(reader);
	                    shapes.addItem(new ElementHolder("caption", caption));
	                    break;
	                case 24: // Connector
	                    ConnectorShape2 connector = new ConnectorShape2(reader);
	                    shapes.addItem(new ElementHolder("connector", connector));
	                    break;
	                case 25: // Control
	                    Control control = new Control(reader);
	                    shapes.addItem(new ElementHolder("control", control));
	                    break;
	                case 26: // Scene
	                    Scene3D scene = new Scene3D(reader);
	                    shapes.addItem(new ElementHolder("scene", scene));
	                    break;
	                case 27: // CustomShape
	                    DrawingShapeElement customShape = new DrawingShapeElement(reader);
	                    shapes.addItem(new ElementHolder("custom-shape", customShape));
	                    break;
	                case 28: // Notes
	                    notesStyle = new PageStyle3(reader);
	                    break;
	                default:
	                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Besides the empty lists, builds an empty header and footer, so a newly created element
     * writes those two children.
     */
    public MailMessageConverter()
    {
        super();
        initCollections();
        headerStyle = new TextContainer();
        footerStyle = new TextBody();
    }

    private void initCollections()
    {
        pageStyles = new ItemList<StyleElement>();
        shapes = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        // style:name and style:page-layout-name are passed on even when null, while the other
        // three attributes are skipped when null.
        writer.setAttribute("style:name", styleName);
        if (displayName != null)
        {
            writer.setAttribute("style:display-name", displayName);
        }
        writer.setAttribute("style:page-layout-name", pageLayoutName);
        if (drawStyleName != null)
        {
            writer.setAttribute("draw:style-name", drawStyleName);
        }
        if (nextStyleName != null)
        {
            writer.setAttribute("style:next-style-name", nextStyleName);
        }
        // Children follow a fixed order: header, header-left, footer, footer-left, forms, styles,
        // shapes, then notes.
        if (headerStyle != null)
        {
            headerStyle.writeTo("style", writer, "header");
        }
        if (headerLeftStyle != null)
        {
            headerLeftStyle.writeTo("style", writer, "header-left");
        }
        if (footerStyle != null)
        {
            footerStyle.writeTo("style", writer, "footer");
        }
        if (footerLeftStyle != null)
        {
            footerLeftStyle.writeTo("style", writer, "footer-left");
        }
        if (formsStyle != null)
        {
            formsStyle.writeTo("office", writer, "forms");
        }

	    // An iterator that implements Disposable is disposed in the finally block, so it is
	    // released even if a style's writeTo throws.
	    final Iterator pageStyleIterator = pageStyles.iterator();
	    try {
	       while (pageStyleIterator.hasNext()) {
	               ((StyleElement)pageStyleIterator.next()).writeTo("style", writer, "style");
	       }
	    }
	    finally {
	       if (TypeUtil.isAssignable(pageStyleIterator, Disposable.class)) {
	            ((Disposable)pageStyleIterator).dispose();
	       }
	    }
	    
	    final Iterator shapeIterator = shapes.iterator();
	    try {
	       while (shapeIterator.hasNext()) {
	            final ElementHolder holder = (ElementHolder)shapeIterator.next();
	            // The name stored in the holder picks both the cast and the prefix; every shape
	            // uses "draw" except "scene", which uses "dr3d".
	            switch (elementNames.indexOf(holder.getName())) {
	                case 11:
	                    ((DrawShapeElement)holder.getTarget()).writeTo("draw", writer, holder.getName());
	                    break;
	                case 12:
	                    ((DrawShapeElement2)holder.getTarget()).writeTo("draw", writer, holder.getName());
	                    break;
	                case 13:
	                    ((DrawShape2)holder.getTarget()).writeTo("draw", writer, holder.getName());
	                    break;
	                case 14:
	                    ((DrawPolygon)holder.getTarget()).writeTo("draw", writer, holder.getName());
	                    break;
	                case 15:
	                    ((DrawShape4)holder.getTarget()).writeTo("draw", writer, holder.getName());
	                    break;
	                case 16:
	                    ((Shape2)holder.getTarget()).writeTo("draw", writer, holder.getName());
	                    break;
	                case 17:
	                    ((DrawingShape3)holder.getTarget()).writeTo("draw", writer, holder.getName());
	                    break;
	                case 18:
	                    ((EllipseElement)holder.getTarget()).writeTo("draw", writer, holder.getName());
	                    break;
	                case 19:
	                    ((GroupShape4)holder.getTarget()).writeTo("draw", writer, holder.getName());
	                    break;
	                case 20:
	                    ((DrawingShape2)holder.getTarget()).writeTo("draw", writer, holder.getName());
	                    break;
	                case 21:
	                    ((DrawShapeProperties)holder.getTarget()).writeTo("draw", writer, holder.getName());
	                    break;
	                case 22:
	                    ((MeasureShape)holder.getTarget()).writeTo("draw", writer, holder.getName());
	                    break;
	                case 23:
	                    ((DrawShape)holder.getTarget()).writeTo("draw", writer, holder.getName());
	                    break;
	                case 24:
	                    ((ConnectorShape2)holder.getTarget()).writeTo("draw", writer, holder.getName());
	                    break;
	                case 25:
	                    ((Control)holder.getTarget()).writeTo("draw", writer, holder.getName());
	                    break;
	                case 26:
	                    ((Scene3D)holder.getTarget()).writeTo("dr3d", writer, holder.getName());
	                    break;
	                case 27:
	                    ((DrawingShapeElement)holder.getTarget()).writeTo("draw", writer, holder.getName());
	                    break;
	                // A holder whose name is not one of the shape entries 11-27 is skipped without
	                // output.
	                default:
	                    break;
	            }
	       }
	    }
	    finally {
	       if (TypeUtil.isAssignable(shapeIterator, Disposable.class)) {
	            ((Disposable)shapeIterator).dispose();
	       }
	    }

        if (notesStyle != null)
        {
            notesStyle.writeTo("presentation", writer, "notes");
        }
        writer.endElement();
    }

    /**
     * Creates an empty shape for a shape element name, appends it to shapes and returns the holder
     * so the caller can fill it in; for example addShape("circle") adds a DrawingShape3 under
     * "circle".
     */
    public final ElementHolder addShape(String elementName)
    {
        ElementHolder holder;
	    switch (elementNames.indexOf(elementName)) {
	        case 11:
	            holder = new ElementHolder("rect", new DrawShapeElement());
	            break;
	        case 12:
	            holder = new ElementHolder("line", new DrawShapeElement2());
	            break;
	        case 13:
	            holder = new ElementHolder("polyline", new DrawShape2());
	            break;
	        case 14:
	            holder = new ElementHolder("polygon", new DrawPolygon());
	            break;
	        case 15:
	            holder = new ElementHolder("regular-polygon", new DrawShape4());
	            break;
	        case 16:
	            holder = new ElementHolder("path", new Shape2());
	            break;
	        case 17:
	            holder = new ElementHolder("circle", new DrawingShape3());
	            break;
	        case 18:
	            holder = new ElementHolder("ellipse", new EllipseElement());
	            break;
	        case 19:
	            holder = new ElementHolder("g", new GroupShape4());
	            break;
	        case 20:
	            holder = new ElementHolder("page-thumbnail", new DrawingShape2());
	            break;
	        case 21:
	            holder = new ElementHolder("frame", new DrawShapeProperties());
	            break;
	        case 22:
	            holder = new ElementHolder("measure", new MeasureShape());
	            break;
	        case 23:
	            holder = new ElementHolder("caption", new DrawShape());
	            break;
	        case 24:
	            holder = new ElementHolder("connector", new ConnectorShape2());
	            break;
	        case 25:
	            holder = new ElementHolder("control", new Control());
	            break;
	        case 26:
	            holder = new ElementHolder("scene", new Scene3D());
	            break;
	        case 27:
	            holder = new ElementHolder("custom-shape", new DrawingShapeElement());
	            break;
	        default:
	            // Names outside 11-27 throw InvalidStateException before shapes is touched,
	            // including table entries such as "header" or "notes".
	            throw new InvalidStateException(StringUtil.concat("Wrong element: ", elementName));
	    }
	    shapes.addItem(holder);
	    return holder;
	}
    
    public final String getStyleName()
    {
        return styleName;
    }

    public final void setStyleName(String styleName)
    {
        this.styleName = styleName;
    }

    // NOTE: mandatory

    public final String getPageLayoutName()
    {
        return pageLayoutName;
    }

    public final void setPageLayoutName(String pageLayoutName)
    {
        this.pageLayoutName = pageLayoutName;
    }

    public final String getDrawStyleName()
    {
        return drawStyleName;
    }

    public final void setDrawStyleName(String drawStyleName)
    {
        this.drawStyleName = drawStyleName;
    }

    /**
     * Returns the live list, so holders added through it are written by writeTo like parsed ones.
     */
    public final ItemList<ElementHolder> getShapes()
    {
        return shapes;
    }

    /**
     * null unless a notes child was read; the no-argument constructor does not create one.
     */
    public final PageStyle3 getNotesStyle()
    {
        return notesStyle;
    }
}
