/*
 * Models one page element: the reader constructor copies its attributes into string fields and its
 * children into typed objects, and writeTo emits them in a fixed order. The names map gives each
 * attribute or child name a position, and those positions are the literal case numbers in the
 * parsing, writing and createElement switches, so all three depend on its entry order. Shape
 * children collect in elements, animation-type children replace a single animationHolder, a notes
 * child becomes pageStyle and annotations gather in their own list. A page can also be built
 * empty, filled through createElement and setters, then written.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.formats.common.errors.InvalidStateException;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Uses the base class's parseAttributes and parseChildren callbacks for reading and overrides
 * writeTo for output.
 */
public class SheetPage extends XmlElementBase {

    private String headerName;
    private String footerName;
    private String dateTimeName;
    private String name;
    private String styleName;
    private String masterPageName;
    private String pageLayoutName;
    private String id;
    private String navOrder;
    /**
     * Null unless a forms child was read; writeTo skips forms while it stays null.
     */
    private FormControls formControls;
    /**
     * Shape children in read or creation order, each tagged with its element name; writeTo chooses
     * the cast from that tag, so tag and target class must match a pair used in the switches.
     */
    private ItemList<ElementHolder> elements;
    /**
     * Holds at most one animation-type child; a later one read from the same page overwrites the
     * earlier.
     */
    private ElementHolder animationHolder;
    /**
     * Null unless a notes child was read; a later notes child replaces it.
     */
    private PageStyle3 pageStyle;
    /**
     * All annotation children, kept in read order and written after the notes.
     */
    private ItemList<OdfShapeProperties> annotations;
    /**
     * Positions 0 to 8 are qualified attribute names and 9 to 40 are child local names, e.g. rect
     * is 10 and annotation is 40; inserting or moving an entry shifts every later case number in
     * all three switches.
     */
    private static final StringIndexMap names = new StringIndexMap(
            "presentation:use-header-name",
            "presentation:use-footer-name",
            "presentation:use-date-time-name",
            "draw:name",
            "draw:style-name",
            "draw:master-page-name",
            "presentation:presentation-page-layout-name",
            "draw:id",
            "draw:nav-order",
            "forms",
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
            "animations",
            "animate",
            "set",
            "animateMotion",
            "animateColor",
            "animateTransform",
            "transitionFilter",
            "par",
            "seq",
            "iterate",
            "audio",
            "command",
            "notes",
            "annotation");

    public SheetPage(XmlReader reader) {
        // Collections must exist before parseChildren runs, since its handler appends to them.
        initCollections();

        // Attribute parsing finishes before children are parsed, so every field set here is filled
        // before any child object is built.
        parseAttributes(reader, new AttributeHandler() {

            @Override
            public boolean handleAttribute(String name, String value) {
                // Attributes match on the full qualified name, e.g. draw:style-name gives 4 and
                // fills styleName.
                switch (names.indexOf(name)) {
                    case 0: {
                        headerName = value;
                        return true;
                    }

                    case 1: {
                        footerName = value;
                        return true;
                    }

                    case 2: {
                        dateTimeName = value;
                        return true;
                    }

                    case 3: {
                        // Qualified with SheetPage.this because the handler's own parameter
                        // shadows the field name.
                        SheetPage.this.name = value;
                        return true;
                    }

                    case 4: {
                        styleName = value;
                        return true;

                    }

                    case 5: {
                        masterPageName = value;
                        return true;
                    }

                    case 6: {
                        pageLayoutName = value;
                        return true;
                    }


                    case 7: {
                        id = value;
                        return true;
                    }

                    case 8: {
                        navOrder = value;
                        return true;
                    }

                    // Unlisted attributes, e.g. xml:id, return false and are not stored.
                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {

            @Override
            public boolean handleChild(XmlReader childReader) {
                // Children match on local name only, without checking the prefix, and each object
                // below is built from this outer reader; e.g. any element whose local name is
                // circle gives 16 and becomes a DrawingShape3. Local names hold no colon, so
                // positions 0 to 8 never match here.
                switch (names.indexOf(reader.getLocalName())) {
                    case 9: {
                        // A repeated forms child replaces the earlier FormControls.
                        formControls = new FormControls(reader);
                        break;
                    }

                    case 10: {
                        DrawShapeElement drawShapeElement = new DrawShapeElement(reader);
                        // Each shape case stores a name literal equal to its names entry, so
                        // writeTo later finds the same position and the same cast.
                        elements.addItem(new ElementHolder("rect", drawShapeElement));
                        break;
                    }

                    case 11: {
                        DrawShapeElement2 drawShapeElement2 = new DrawShapeElement2(reader);
                        elements.addItem(new ElementHolder("line", drawShapeElement2));
                        break;
                    }

                    case 12: {
                        DrawShape2 drawShape2 = new DrawShape2(reader);
                        elements.addItem(new ElementHolder("polyline", drawShape2));
                        break;
                    }

                    case 13: {
                        DrawPolygon drawPolygon = new DrawPolygon(reader);
                        elements.addItem(new ElementHolder("polygon", drawPolygon));
                        break;

                    }

                    case 14: {
                        DrawShape4 drawShape4 = new DrawShape4(reader);
                        elements.addItem(new ElementHolder("regular-polygon", drawShape4));
                        break;
                    }


                    case 15: {
                        Shape2 shape2 = new Shape2(reader);
                        elements.addItem(new ElementHolder("path", shape2));
                        break;

                    }

                    case 16: {
                        DrawingShape3 drawingShape3 = new DrawingShape3(reader);
                        elements.addItem(new ElementHolder("circle", drawingShape3));
                        break;
                    }

                    case 17: {
                        EllipseElement ellipse = new EllipseElement(reader);
                        elements.addItem(new ElementHolder("ellipse", ellipse));
                        break;

                    }

                    case 18: {
                        GroupShape4 groupShape4 = new GroupShape4(reader);
                        elements.addItem(new ElementHolder("g", groupShape4));
                        break;
                    }

                    case 19: {
                        DrawingShape2 drawingShape2 = new DrawingShape2(reader);
                        elements.addItem(new ElementHolder("page-thumbnail", drawingShape2));
                        break;

                    }

                    case 20: {
                        DrawShapeProperties drawShapeProperties = new DrawShapeProperties(reader);
                        elements.addItem(new ElementHolder("frame", drawShapeProperties));
                        break;
                    }

                    case 21: {
                        MeasureShape measureShape = new MeasureShape(reader);
                        elements.addItem(new ElementHolder("measure", measureShape));
                        break;

                    }

                    case 22: {
                        DrawShape drawShape = new DrawShape(reader);
                        elements.addItem(new ElementHolder("caption", drawShape));
                        break;
                    }

                    case 23: {
                        ConnectorShape2 connectorShape2 = new ConnectorShape2(reader);
                        elements.addItem(new ElementHolder("connector", connectorShape2));
                        break;
                    }

                    case 24: {
                        Control control = new Control(reader);
                        elements.addItem(new ElementHolder("control", control));
                        break;

                    }

                    case 25: {
                        Scene3D scene3D = new Scene3D(reader);
                        elements.addItem(new ElementHolder("scene", scene3D));
                        break;
                    }

                    case 26: {
                        DrawingShapeElement drawingShapeElement = new DrawingShapeElement(reader);
                        elements.addItem(new ElementHolder("custom-shape", drawingShapeElement));
                        break;

                    }

                    case 27: {
                        // Only this case's target is written with the presentation prefix; cases
                        // 28 to 38 use anim. Whichever case runs last decides the animation kept,
                        // e.g. an animations child followed by a par child leaves only the
                        // TimeContainer.
                        animationHolder = new ElementHolder(
                                "animations",
                                new PresentationAnimations(reader));
                        break;
                    }

                    case 28: {
                        animationHolder = new ElementHolder(
                                "animate",
                                new AnimationElement(reader));
                        break;

                    }

                    case 29: {
                        animationHolder = new ElementHolder(
                                "set",
                                new AnimationTiming(reader));
                        break;
                    }

                    case 30: {
                        animationHolder = new ElementHolder(
                                "animateMotion",
                                new AnimateElement(reader));
                        break;
                    }

                    case 31: {
                        animationHolder = new ElementHolder(
                                "animateColor",
                                new AnimationBehavior3(reader));
                        break;
                    }

                    case 32: {
                        animationHolder = new ElementHolder(
                                "animateTransform",
                                new Animation(reader));
                        break;
                    }

                    case 33: {
                        animationHolder = new ElementHolder(
                                "transitionFilter",
                                new TransitionFilterElement(reader));
                        break;
                    }

                    case 34: {
                        animationHolder = new ElementHolder(
                                "par",
                                new TimeContainer(reader));
                        break;
                    }

                    case 35: {
                        animationHolder = new ElementHolder(
                                "seq",
                                new AnimationNode2(reader));
                        break;
                    }

                    case 36: {
                        animationHolder = new ElementHolder(
                                "iterate",
                                new PresentationAnimation(reader));
                        break;
                    }

                    case 37: {
                        animationHolder = new ElementHolder(
                                "audio",
                                new AnimationNode(reader));
                        break;
                    }

                    case 38: {
                        animationHolder = new ElementHolder(
                                "command",
                                new CommandElement(reader));
                        break;
                    }

                    case 39: {
                        // The notes child is kept as a PageStyle3 and written back under the name
                        // notes.
                        pageStyle = new PageStyle3(reader);
                        break;
                    }

                    case 40: {
                        OdfShapeProperties odfShapeProperties = new OdfShapeProperties(reader);
                        // Annotations append, so every annotation child is kept.
                        annotations.addItem(odfShapeProperties);
                        break;
                    }

                    default:
                        // Unmatched children return false so the caller treats them as not
                        // handled; matched cases break to the shared true below.
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * For building a page in code: all attribute fields start null and both collections start
     * empty.
     */
    public SheetPage() {
        initCollections();
    }

    /**
     * Shared by both constructors so elements and annotations are never null, which createElement
     * and writeTo rely on.
     */
    private void initCollections() {
        elements = new ItemList<ElementHolder>();
        annotations = new ItemList<OdfShapeProperties>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // Optional attributes are set only when non-null, so a page read without them writes them
        // back absent rather than empty.
        if (headerName != null) {
            writer.setAttribute("presentation:use-header-name", headerName);
        }
        if (footerName != null) {
            writer.setAttribute("presentation:use-footer-name", footerName);
        }
        if (dateTimeName != null) {
            writer.setAttribute("presentation:use-date-time-name", dateTimeName);
        }
        if (this.name != null) {
            writer.setAttribute("draw:name", this.name);
        }
        if (styleName != null) {
            writer.setAttribute("draw:style-name", styleName);
        }
        // Unlike every other attribute here, this one is set without a null check, so it is passed
        // even when masterPageName is null.
        writer.setAttribute("draw:master-page-name", masterPageName);
        if (pageLayoutName != null) {
            writer.setAttribute("presentation:presentation-page-layout-name", pageLayoutName);
        }
        if (id != null) {
            writer.setAttribute("draw:id", id);
        }
        if (navOrder != null) {
            writer.setAttribute("draw:nav-order", navOrder);
        }
        if (formControls != null) {
            // Forms go out under the office prefix, before any shape.
            formControls.writeTo("office", writer, "forms");
        }

        // Shapes go out in list order, which is read order followed by any holders appended
        // through createElement.
        Iterator<ElementHolder> elementIterator = elements.getEnumerator();
        try {
            while (elementIterator.hasNext()) {
                ElementHolder holder = elementIterator.next();
                // The stored tag picks the cast, e.g. a holder named circle gives 16 and is
                // written as DrawingShape3; a tag outside 10 to 26 matches no case and that holder
                // is skipped.
                switch (names.indexOf(holder.getName())) {
                    case 10: {
                        ((DrawShapeElement) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    }

                    case 11: {
                        ((DrawShapeElement2) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    }

                    case 12: {
                        ((DrawShape2) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    }

                    case 13: {
                        ((DrawPolygon) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    }

                    case 14: {
                        ((DrawShape4) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    }

                    case 15: {
                        ((Shape2) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    }

                    case 16: {
                        ((DrawingShape3) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    }

                    case 17: {
                        ((EllipseElement) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    }

                    case 18: {
                        ((GroupShape4) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    }

                    case 19: {
                        ((DrawingShape2) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    }

                    case 20: {
                        ((DrawShapeProperties) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    }

                    case 21: {
                        ((MeasureShape) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    }

                    case 22: {
                        ((DrawShape) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    }

                    case 23: {
                        ((ConnectorShape2) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    }

                    case 24: {
                        ((Control) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    }

                    // Scene is the only shape written with the dr3d prefix; the others use draw.
                    case 25: {
                        ((Scene3D) holder.getTarget()).writeTo("dr3d", writer, holder.getName());
                        break;
                    }

                    case 26: {
                        ((DrawingShapeElement) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    }
                }
            }
        } finally {
            // Disposal sits in finally so it runs even if a shape's writeTo throws, and only when
            // TypeUtil reports the iterator assignable to Disposable.
            if (TypeUtil.isAssignable(elementIterator, Disposable.class)) {
                ((Disposable) elementIterator).dispose();
            }
        }

        if (animationHolder != null) {
            // Same tag dispatch as the shapes; a name outside 27 to 38 writes nothing.
            switch (names.indexOf(animationHolder.getName())) {
                case 27: {
                    ((PresentationAnimations) animationHolder.getTarget()).writeTo("presentation", writer, animationHolder.getName());
                    break;
                }

                case 28: {
                    ((AnimationElement) animationHolder.getTarget()).writeTo("anim", writer, animationHolder.getName());
                    break;
                }

                case 29: {
                    ((AnimationTiming) animationHolder.getTarget()).writeTo("anim", writer, animationHolder.getName());
                    break;
                }

                case 30: {
                    ((AnimateElement) animationHolder.getTarget()).writeTo("anim", writer, animationHolder.getName());
                    break;
                }

                case 31: {
                    ((AnimationBehavior3) animationHolder.getTarget()).writeTo("anim", writer, animationHolder.getName());
                    break;
                }

                case 32: {
                    ((Animation) animationHolder.getTarget()).writeTo("anim", writer, animationHolder.getName());
                    break;
                }

                case 33: {
                    ((TransitionFilterElement) animationHolder.getTarget()).writeTo("anim", writer, animationHolder.getName());
                    break;
                }

                case 34: {
                    ((TimeContainer) animationHolder.getTarget()).writeTo("anim", writer, animationHolder.getName());
                    break;
                }

                case 35: {
                    ((AnimationNode2) animationHolder.getTarget()).writeTo("anim", writer, animationHolder.getName());
                    break;
                }

                case 36: {
                    ((PresentationAnimation) animationHolder.getTarget()).writeTo("anim", writer, animationHolder.getName());
                    break;
                }

                case 37: {
                    ((AnimationNode) animationHolder.getTarget()).writeTo("anim", writer, animationHolder.getName());
                    break;
                }

                case 38: {
                    ((CommandElement) animationHolder.getTarget()).writeTo("anim", writer, animationHolder.getName());
                    break;
                }
            }
        }

        if (pageStyle != null) {
            // Written back under the notes name, matching the child it was read from.
            pageStyle.writeTo("presentation", writer, "notes");
        }

        Iterator<OdfShapeProperties> annotationIterator = annotations.getEnumerator();
        try {
            while (annotationIterator.hasNext()) {
                // Each annotation uses the officeooo prefix and the fixed name annotation.
                annotationIterator.next().writeTo("officeooo", writer, "annotation");
            }
        } finally {
            // Mirrors the shape loop: dispose runs on failure too, and only for iterators that are
            // Disposable.
            if (TypeUtil.isAssignable(annotationIterator, Disposable.class)) {
                Disposable d = (Disposable) annotationIterator;
                d.dispose();
            }
        }

        // Runs after every child, so the end element follows all of them.
        writer.writeEndElement();
    }

    /**
     * Makes an empty shape for a name at positions 10 to 26, appends it to elements and returns
     * the holder for the caller to fill; e.g. createElement with ellipse adds an EllipseElement
     * tagged ellipse that writeTo will emit.
     */
    public final ElementHolder createElement(String elementName) {
        ElementHolder holder;
        switch (names.indexOf(elementName)) {
            case 10: {
                holder = new ElementHolder("rect", new DrawShapeElement());
                break;
            }

            case 11: {
                holder = new ElementHolder("line", new DrawShapeElement2());
                break;
            }

            case 12: {
                holder = new ElementHolder("polyline", new DrawShape2());
                break;
            }

            case 13: {
                holder = new ElementHolder("polygon", new DrawPolygon());
                break;
            }

            case 14: {
                holder = new ElementHolder("regular-polygon", new DrawShape4());
                break;
            }

            case 15: {
                holder = new ElementHolder("path", new Shape2());
                break;
            }

            case 16: {
                holder = new ElementHolder("circle", new DrawingShape3());
                break;
            }

            case 17: {
                holder = new ElementHolder("ellipse", new EllipseElement());
                break;
            }

            case 18: {
                holder = new ElementHolder("g", new GroupShape4());
                break;
            }

            case 19: {
                holder = new ElementHolder("page-thumbnail", new DrawingShape2());
                break;
            }

            case 20: {
                holder = new ElementHolder("frame", new DrawShapeProperties());
                break;
            }

            case 21: {
                holder = new ElementHolder("measure", new MeasureShape());
                break;
            }

            case 22: {
                holder = new ElementHolder("caption", new DrawShape());
                break;
            }

            case 23: {
                holder = new ElementHolder("connector", new ConnectorShape2());
                break;
            }

            case 24: {
                holder = new ElementHolder("control", new Control());
                break;
            }

            case 25: {
                holder = new ElementHolder("scene", new Scene3D());
                break;
            }

            case 26: {
                holder = new ElementHolder("custom-shape", new DrawingShapeElement());
                break;
            }

            default:
				// Animation, notes, annotation, forms and attribute names all land here, so
				// nothing is appended for them.
				throw new InvalidStateException(StringUtil.concat("Wrong element: ", elementName));
        }
        // Appending here puts the new shape in the page output without any further call.
        elements.addItem(holder);
        return holder;
    }

    /**
     * Read accessors return the stored strings, which are null when the attribute was absent and
     * no setter ran.
     */
    public final String getFooterName() {
        return footerName;
    }

    public final String getDateTimeName() {
        return dateTimeName;
    }

    public final String getName() {
        return name;
    }

    /**
     * Setters store the value as given; writeTo omits draw:name and draw:style-name while they are
     * null.
     */
    public final void setName(String value) {
        name = value;
    }

    public final String getStyleName() {
        return styleName;
    }

    public final void setStyleName(String value) {
        styleName = value;
    }

    public final String getMasterPageName() {
        return masterPageName;
    }

    /**
     * A null here still reaches the writer, because draw:master-page-name is set unconditionally.
     */
    public final void setMasterPageName(String value) {
        masterPageName = value;
    }

    public final String getPageLayoutName() {
        return pageLayoutName;
    }

    /**
     * Written as draw:id only when non-null.
     */
    public final void setId(String value) {
        id = value;
    }

    /**
     * Returns the list itself, so holders a caller adds are written too, provided their tags fall
     * in 10 to 26.
     */
    public final ItemList<ElementHolder> getElements() {
        return elements;
    }

    /**
     * Null until an animation-type child has been read.
     */
    public final ElementHolder getAnimationHolder() {
        return animationHolder;
    }

    /**
     * Null unless a notes child was read.
     */
    public final PageStyle3 getPageStyle() {
        return pageStyle;
    }

    /**
     * Gives the annotations as an array in list order.
     */
    public final OdfShapeProperties[] getAnnotations() {
        return annotations.toArray(new OdfShapeProperties[0]);
    }
}
