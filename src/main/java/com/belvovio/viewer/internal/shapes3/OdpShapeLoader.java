/*
 * Turns parsed drawing elements into slide shapes, choosing a loader from a static table keyed by
 * element name. loadShape looks up the name, and the chosen loader casts the element to its
 * expected type, builds bounds, adds a shape to the given ShapeCollection6, fills its text,
 * applies the style and presentation-style names, hides it by layer, applies any transform and
 * registers it under its id. Frames first try table, OLE, object, plugin and image children and
 * fall back to a text box. Groups and text bodies call back into the same table, so loading
 * recurses. The DeserializationContext carries shared state: style ids, the style map and the
 * registry of named shapes.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.office.slides.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.office.slides.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.arrays2.UriScheme;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ConnectorShape2;
import com.belvovio.viewer.internal.core.office.slides.support.elements.CustomShapeElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawObject;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawPolygon;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawShapeElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawShapeElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawShapeProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingShape3;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.EllipseElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.GroupShape4;
import com.belvovio.viewer.internal.c.a.s.c.elements.HyperlinkProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ImageFilterElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ListStyle;
import com.belvovio.viewer.internal.c.a.s.c.elements.NonVisualDrawingProps;
import com.belvovio.viewer.internal.c.a.s.c.elements.ObjectOleShape;
import com.belvovio.viewer.internal.c.a.s.c.elements.Shape2;
import com.belvovio.viewer.internal.core.office.slides.support.elements.Table2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextBox;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextContainer2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextList2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

/**
 * All members are static and the dispatch table is built once in the static initializer, so the
 * class holds no per-call state apart from what each call passes in through the
 * DeserializationContext.
 */
class OdpShapeLoader {

    /**
     * Each loader adapts one static loadXxx method to a common signature, so the dispatch table
     * can hold them all as values of one type.
     */
    private abstract static class ShapeLoader extends Delegate {
        /**
         * Returns the shape that was created, or null where the target method returns null (the
         * group loader does), and adds that shape to the given collection as a side effect.
         */
        public abstract RangeSet load(
                final ShapeCollection6 shapes,
                final Object o,
                final DeserializationContext odpStylesDeserializationContext);
    }

    /**
     * Keys are matched exactly against ElementHolder.getName(). All but one key are bare names;
     * "table:table" keeps its prefix, so an element is dispatched only if its name is spelled the
     * same way. Lookups in loadShape and loadTextParagraphs read this map and never modify it.
     */
    private final static Dictionary2<String, ShapeLoader> shapeLoaders;


    static {
        // Runs once when the class is loaded, before any call to loadShape can read the map.
        shapeLoaders= new Dictionary2<>();
                // Each set_Item pairs one element name with an anonymous ShapeLoader whose load
                // simply forwards to the static method of the same kind below.
                shapeLoaders.set_Item("rect", new ShapeLoader() {

            @Override
            public String getDelegateId() {
                // The identifier string is what the Delegate base exposes for this loader; it is
                // not used by any code in this class.
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadRectShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }


            // Passes the arguments straight through, so the element's type is checked inside
            // loadRectShape, not here.
            @Override
            public RangeSet load(ShapeCollection6 shapes, Object o, DeserializationContext odpStylesDeserializationContext) {
                return OdpShapeLoader.loadRectShape(shapes, o, odpStylesDeserializationContext);
            }
        });
        shapeLoaders.set_Item("ellipse", new ShapeLoader() {

            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadEllipseShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }


            @Override
            public RangeSet load(ShapeCollection6 shapes, Object o,
                                 DeserializationContext odpStylesDeserializationContext) {
                return OdpShapeLoader.loadEllipseShape(shapes, o, odpStylesDeserializationContext);
            }
        });
        shapeLoaders.set_Item("circle", new ShapeLoader() {

            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadCircleShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }


            @Override
            public RangeSet load(ShapeCollection6 shapes, Object o,
                                 DeserializationContext odpStylesDeserializationContext) {
                return OdpShapeLoader.loadCircleShape(shapes, o, odpStylesDeserializationContext);
            }
        });
        shapeLoaders.set_Item("frame", new ShapeLoader() {

            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadFrameShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }


            @Override
            public RangeSet load(ShapeCollection6 shapes, Object o,
                                 DeserializationContext odpStylesDeserializationContext) {
                return OdpShapeLoader.loadFrameShape(shapes, o, odpStylesDeserializationContext);
            }
        });
        shapeLoaders.set_Item("line", new ShapeLoader() {

            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadLineShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }


            @Override
            public RangeSet load(ShapeCollection6 shapes, Object o, DeserializationContext odpStylesDeserializationContext) {
                return OdpShapeLoader.loadLineShape(shapes, o, odpStylesDeserializationContext);
            }
        });
        shapeLoaders.set_Item("path", new ShapeLoader() {

            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadPathShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }


            @Override
            public RangeSet load(ShapeCollection6 shapes, Object o, DeserializationContext odpStylesDeserializationContext) {
                return OdpShapeLoader.loadPathShape(shapes, o, odpStylesDeserializationContext);
            }
        });
        shapeLoaders.set_Item("polygon", new ShapeLoader() {

            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadPolygonShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }


            @Override
            public RangeSet load(ShapeCollection6 shapes, Object o,
                                 DeserializationContext odpStylesDeserializationContext) {
                return OdpShapeLoader.loadPolygonShape(shapes, o, odpStylesDeserializationContext);
            }
        });
        shapeLoaders.set_Item("custom-shape", new ShapeLoader() {

            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadCustomShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }


            @Override
            public RangeSet load(ShapeCollection6 shapes, Object o,
                                 DeserializationContext odpStylesDeserializationContext) {
                return OdpShapeLoader.loadCustomShape(shapes, o, odpStylesDeserializationContext);
            }
        });
        shapeLoaders.set_Item("connector", new ShapeLoader() {

            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadConnectorShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }


            @Override
            public RangeSet load(ShapeCollection6 shapes, Object o,
                                 DeserializationContext odpStylesDeserializationContext) {
                return OdpShapeLoader.loadConnectorShape(shapes, o, odpStylesDeserializationContext);
            }
        });
        // The "g" entry leads to loadGroupShape, which calls loadShape again for each child, so
        // nested groups recurse through this same table.
        shapeLoaders.set_Item("g", new ShapeLoader() {

            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadGroupShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }


            @Override
            public RangeSet load(ShapeCollection6 shapes, Object o, DeserializationContext odpStylesDeserializationContext) {
                return OdpShapeLoader.loadGroupShape(shapes, o, odpStylesDeserializationContext);
            }
        });
        // Unlike the other entries, this key includes a namespace prefix, so a bare "table" name
        // does not reach this loader.
        shapeLoaders.set_Item("table:table", new ShapeLoader() {

            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadTable(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }


            @Override
            public RangeSet load(ShapeCollection6 shapes, Object o, DeserializationContext odpStylesDeserializationContext) {
                return OdpShapeLoader.loadTable(shapes, o, odpStylesDeserializationContext);
            }
        });
    }

    /**
     * Entry point for a single parsed element. A null holder is rejected, a name with no loader is
     * skipped silently, and the created shape is not returned because each loader has already
     * added it to the collection.
     */
    public static void loadShape(
            ShapeCollection6 shapes,
            ElementHolder shape,
            DeserializationContext deserializationContext) {
        if (shape == null) {
            throw new ArgumentNullException3("shape");
        }
        // Unknown element names return here, so the caller is not warned that the element was
        // skipped.
        if (!shapeLoaders.containsKey(shape.getName())) {
            return;
        }

        // The holder's getElement(), not the holder itself, is passed on, and each loader casts it
        // to its own element type.
        shapeLoaders.get_Item(shape.getName()).load(shapes, shape.getElement(), deserializationContext);
    }

    /**
     * Builds an auto shape of type 5 from a DrawShapeElement, including its text. Passing any
     * other element type throws ImageFormatException, so an entry mapped to this loader must
     * always carry that element class.
     */
    private static RangeSet loadRectShape(
            ShapeCollection6 shapes,
            Object item,
            DeserializationContext deserializationContext) {
        // TypeUtil.cast yields null on a type mismatch, and that null is what turns into the
        // ImageFormatException below.
        DrawShapeElement shapeElement = TypeUtil.cast(item, DrawShapeElement.class);
        if (shapeElement == null) {
            throw new ImageFormatException();
        }
        // parseMargins turns the four SVG attribute strings into a rectangle. copy() gives this
        // method its own instance, so nothing shared is changed when the bounds are read.
        RectangleF2 shapeBounds = StringChecks.parseMargins(shapeElement.getSvgX(), shapeElement.getSvgY(), shapeElement.getSvgWidth(), shapeElement.getSvgHeight()).copy();
        AutoShape shape;
        // The trailing true is passed the same way by the geometric loaders, while the text-box
        // fallback passes false.
        shape = (AutoShape) shapes.addShapeByType(5, shapeBounds.getX(), shapeBounds.getY(), shapeBounds.getWidth(), shapeBounds.getHeight(), true);
        QualifiedName shapeContext = new QualifiedName(shapeElement);
        // The text frame is reset before the default styles and paragraphs are applied. Without
        // this, paragraphs added by addShapeByType would stay in front of the loaded text.
        ListParagraphFormatter.resetTextFrame((TextFrame) shape.getTextFrame(), deserializationContext);
        ListParagraphFormatter.applyDefaultStyles((TextFrame) shape.getTextFrame(), shapeContext, deserializationContext);
        // A fresh QualifiedName is built from the same element as shapeContext, and the paragraphs
        // start with an empty FontFace, so no size is forced on them.
        loadSubElements((TextFrame) shape.getTextFrame(), new QualifiedName(shapeElement), shapeElement.getChildren(), deserializationContext, FontFace.getEmpty());
        // The style name is applied first and the presentation style name second, so wherever both
        // set the same property, the presentation style's value is the one left.
        applyAutoShapeStyle(shape, shapeElement.getStyleName(), deserializationContext);
        applyAutoShapeStyle(shape, shapeElement.getPresentationStyleName(), deserializationContext);
        // Hides the shape when its layer is declared with display value 4; otherwise visibility is
        // left unchanged.
        markHighlighted((ShapeElement) shape, shapeElement.getLayer(), deserializationContext);
        // The transform is parsed only when the attribute has a value, and only after the bounds
        // and styles are in place, so the transform works on the finished shape.
        if (StringChecks.hasValue(shapeElement.getTransform())) {
            applyStyleText((RangeSet) shape, shapeElement.getTransform(), deserializationContext);
        }

        // The rectangle registers under getDrawId, while the other loaders use getId or
        // getShapeId.
        addNamedItem(shapeElement.getDrawId(), shape, deserializationContext);
        return shape;
    }


    /**
     * Same steps as loadRectShape, but it requires an EllipseElement and creates shape type 35.
     */
    private static RangeSet loadEllipseShape(
            ShapeCollection6 shapes,
            Object item,
            DeserializationContext deserializationContext) {
        EllipseElement shapeElement = TypeUtil.cast(item, EllipseElement.class);
        if (shapeElement == null) {
            throw new ImageFormatException();
        }
        RectangleF2 shapeBounds = StringChecks.parseMargins(shapeElement.getSvgX(), shapeElement.getSvgY(), shapeElement.getSvgWidth(), shapeElement.getSvgHeight()).copy();
        // Type 35 is also what loadCircleShape uses, so ellipses and circles produce the same kind
        // of auto shape.
        AutoShape shape = (AutoShape) shapes.addShapeByType(35, shapeBounds.getX(), shapeBounds.getY(), shapeBounds.getWidth(), shapeBounds.getHeight(), true);
        QualifiedName shapeContext = new QualifiedName(shapeElement);
        ListParagraphFormatter.resetTextFrame((TextFrame) shape.getTextFrame(), deserializationContext);
        ListParagraphFormatter.applyDefaultStyles((TextFrame) shape.getTextFrame(), shapeContext, deserializationContext);
        loadSubElements((TextFrame) shape.getTextFrame(), new QualifiedName(shapeElement), shapeElement.getChildren(), deserializationContext, FontFace.getEmpty());
        applyAutoShapeStyle(shape, shapeElement.getStyleName(), deserializationContext);
        applyAutoShapeStyle(shape, shapeElement.getPresentationStyleName(), deserializationContext);
        markHighlighted((ShapeElement) shape, shapeElement.getLayer(), deserializationContext);
        if (StringChecks.hasValue(shapeElement.getTransform())) {
            applyStyleText((RangeSet) shape, shapeElement.getTransform(), deserializationContext);
        }
        // Registered under getId; an empty id leaves the shape unregistered (see addNamedItem).
        addNamedItem(shapeElement.getId(), shape, deserializationContext);
        return shape;
    }

    /**
     * Mirrors loadEllipseShape for a DrawingShape3 element, whose position is read through
     * getX/getY/getWidth/getHeight rather than the SVG-prefixed getters.
     */
    private static RangeSet loadCircleShape(
            ShapeCollection6 shapes,
            Object item,
            DeserializationContext deserializationContext) {
        DrawingShape3 shapeElement = TypeUtil.cast(item, DrawingShape3.class);
        if (shapeElement == null) {
            throw new ImageFormatException();
        }
        RectangleF2 shapeBounds = StringChecks.parseMargins(shapeElement.getX(), shapeElement.getY(), shapeElement.getWidth(), shapeElement.getHeight()).copy();
        // Uses the same shape type 35 as ellipses, so a circle's final proportions come only from
        // the parsed width and height.
        AutoShape shape = (AutoShape) shapes.addShapeByType(35, shapeBounds.getX(), shapeBounds.getY(), shapeBounds.getWidth(), shapeBounds.getHeight(), true);
        QualifiedName shapeContext = new QualifiedName(shapeElement);
        ListParagraphFormatter.resetTextFrame((TextFrame) shape.getTextFrame(), deserializationContext);
        ListParagraphFormatter.applyDefaultStyles((TextFrame) shape.getTextFrame(), shapeContext, deserializationContext);
        loadSubElements((TextFrame) shape.getTextFrame(), new QualifiedName(shapeElement), shapeElement.getChildren(), deserializationContext, FontFace.getEmpty());
        applyAutoShapeStyle(shape, shapeElement.getStyleName(), deserializationContext);
        applyAutoShapeStyle(shape, shapeElement.getPresentationStyleName(), deserializationContext);
        markHighlighted((ShapeElement) shape, shapeElement.getLayer(), deserializationContext);
        if (StringChecks.hasValue(shapeElement.getTransform())) {
            applyStyleText((RangeSet) shape, shapeElement.getTransform(), deserializationContext);
        }
        addNamedItem(shapeElement.getId(), shape, deserializationContext);
        return shape;
    }

    /**
     * A frame is a container: its first recognised child decides the shape, and a frame with none
     * of them becomes a text box. Either way finishShape then applies the presentation-class
     * styling, the transform and the id.
     */
    private static RangeSet loadFrameShape(
            ShapeCollection6 shapes,
            Object item,
            DeserializationContext deserializationContext) {
        DrawShapeProperties shapeProperties = TypeUtil.cast(item, DrawShapeProperties.class);
        if (shapeProperties == null) {
            throw new ImageFormatException();
        }

        // A null result means no table, OLE, object, plugin or image child was found.
        RangeSet shape = loadShapeOfType(shapes, shapeProperties, deserializationContext);
        if (shape == null) {
            shape = loadTextBoxShape(shapes, shapeProperties, deserializationContext);
        }

        // finishShape runs for every frame result, whichever branch produced it.
        return finishShape(shape, shapeProperties, deserializationContext);
    }

    /**
     * Shared tail for frames. The presentation-class style comes first, then the optional
     * transform, and the shape is registered under the frame's id last.
     */
    private static RangeSet finishShape(
            RangeSet shape,
            DrawShapeProperties shapeProperties,
            DeserializationContext deserializationContext) {
        // Does nothing for presentation classes 0 and 11 (see hasVisibleType).
        applyStyleFromType(shapeProperties, shape, deserializationContext);
        if (StringChecks.hasValue(shapeProperties.getTransform())) {
            applyStyleText(shape, shapeProperties.getTransform(), deserializationContext);
        }
        addNamedItem(shapeProperties.getId(), shape, deserializationContext);
        return shape;
    }

    // Parses the transform attribute and applies it to the shape.
    private static void applyStyleText(
            RangeSet shape,
            String transform,
            DeserializationContext deserializationContext) {
        // The tokenizer feeds the parser, and the handler must be attached before parse() runs,
        // because the handler is what changes the shape as tokens arrive.
        ValueTokenizer lex = new ValueTokenizer(transform);
        TokenParser parser = new TokenParser(lex);
        parser.setHandler(new ShapeTransformer(parser, shape, deserializationContext));
        parser.parse();
    }

    /**
     * Checks the frame's children in a fixed order: table, object-ole, object, plugin, image. The
     * first match returns and the rest are not looked at. So a frame holding both an OLE object
     * and an image becomes an OLE shape, and null means no child matched.
     */
    private static RangeSet loadShapeOfType(
            ShapeCollection6 shapes,
            DrawShapeProperties shapeProperties,
            DeserializationContext deserializationContext) {
        // findNamedObject searches the frame's child list by element name and expected class,
        // returning null when nothing matches.
        Table2 shapeTableProps = StringChecks.findNamedObject(Table2.class, "table", shapeProperties.getShapes());
        if (shapeTableProps != null) {
            return loadTableShape(shapes, shapeProperties, shapeTableProps, deserializationContext);
        }
        ObjectOleShape shapeOLEProps = StringChecks.findNamedObject(ObjectOleShape.class, "object-ole", shapeProperties.getShapes());
        if (shapeOLEProps != null) {
            return OleShapeLoader.loadOleObjectElement(shapes, shapeProperties, shapeOLEProps, deserializationContext.getOwner());
        }

        HyperlinkProperties shapeHyperlinkProps = StringChecks.findNamedObject(HyperlinkProperties.class, "object", shapeProperties.getShapes());
        if (shapeHyperlinkProps != null) {
            return OleShapeLoader.loadObjectElement(shapes, shapeProperties, shapeHyperlinkProps, deserializationContext.getOwner());
        }

        DrawObject shapePluginProps = StringChecks.findNamedObject(DrawObject.class, "plugin", shapeProperties.getShapes());
        if (shapePluginProps != null) {
            return (RangeSet) MediaFrameImporter.createMediaShape(shapes, shapeProperties, shapePluginProps, deserializationContext.getOwner());
        }

        // The image branch is the only one that applies styles and layer visibility here. The
        // earlier branches leave those steps to the helpers they call.
        ImageFilterElement shapeImageProps = StringChecks.findNamedObject(ImageFilterElement.class, "image", shapeProperties.getShapes());
        if (shapeImageProps != null) {
            RangeSet imageShape = loadImageShape(shapes, shapeProperties, shapeImageProps, deserializationContext);
            // loadImageShape always returns a PictureFrame from both of its branches, so the else
            // branch with the auto-shape cast only runs if that changes.
            if (TypeUtil.isInstance(imageShape, PictureFrame.class)) {
                applyImageProperty((PictureFrame) imageShape, shapeImageProps, shapeProperties.getStyleName(), deserializationContext);
                applyImageProperty((PictureFrame) imageShape, shapeImageProps, shapeProperties.getPresentationStyleName(), deserializationContext);
            } else {
                applyAutoShapeStyle((AutoShape) imageShape, shapeProperties.getStyleName(), deserializationContext);
                applyAutoShapeStyle((AutoShape) imageShape, shapeProperties.getPresentationStyleName(), deserializationContext);
            }

            markHighlighted((ShapeElement) imageShape, shapeProperties.getLayer(), deserializationContext);
            return imageShape;
        }
        // Tells loadFrameShape to build a text box instead.
        return null;
    }


    /**
     * Fallback for frames with no special child. Creates a type-5 auto shape, fills it from the
     * first text-box child, if any, and applies the frame's styles and layer visibility.
     */
    private static RangeSet loadTextBoxShape(
            ShapeCollection6 shapes,
            DrawShapeProperties shapeProperties,
            DeserializationContext deserializationContext) {
        RectangleF2 shapeBounds = StringChecks.parseMargins(shapeProperties.getX(), shapeProperties.getY(), shapeProperties.getWidth(), shapeProperties.getHeight()).copy();
        // The final false differs from the geometric loaders, which pass true for the same shape
        // type.
        AutoShape tboxShape = (AutoShape) shapes.addShapeByType(5, shapeBounds.getX(), shapeBounds.getY(), shapeBounds.getWidth(), shapeBounds.getHeight(), false);
        // Empties the text before loading, so a frame with no text-box child still ends up with an
        // empty text body.
        tboxShape.setText("");

        // Only the first TextBox child is used; any later ones are ignored.
        TextBox shapeData = findListData(shapeProperties.getShapes());
        if (shapeData != null) {
            loadTextParagraphs(shapes, tboxShape, new QualifiedName(shapeProperties), shapeData, shapeProperties, deserializationContext);
        }

        // Styles are applied after the paragraphs are loaded, so the style can act on text that is
        // already there.
        applyAutoShapeStyle(tboxShape, shapeProperties.getStyleName(), deserializationContext);
        applyAutoShapeStyle(tboxShape, shapeProperties.getPresentationStyleName(), deserializationContext);
        markHighlighted((ShapeElement) tboxShape, shapeProperties.getLayer(), deserializationContext);
        return tboxShape;
    }


    /**
     * Fills an auto shape's text from a text-box body. Lists and "p" paragraphs go into the
     * shape's text frame. Child elements whose names are in the dispatch table become separate
     * shapes in the shapes collection, not text.
     */
    public static void loadTextParagraphs(
            ShapeCollection6 shapes,
            AutoShape shape,
            QualifiedName context,
            TextBox textBodyData,
            DrawShapeProperties shapeProps,
            DeserializationContext deserializationContext) {
        // Word wrap is switched on for every shape that goes through this path, whatever its style
        // says.
        shape.setWordWrapped(true);

        ListParagraphFormatter.resetTextFrame((TextFrame) shape.getTextFrame(), deserializationContext);

        // The element list is kept in a one-slot array so it can be swapped for the flattened list
        // before iteration starts.
        ItemList<ElementHolder> elements[] = new ItemList[1];
        elements[0] = textBodyData.getElements();
        // textType stays 1 for ordinary bodies and becomes 2 when the lists are flattened, and
        // loadListElement passes it on so list items are formatted to match.
        int textType = 1;
        // Lists that can be shown as plain paragraphs are flattened first.
        if (OdfListHelper.isConvertibleFrame(shapeProps, textBodyData, deserializationContext.getOwner().getDocument().getSettings().getDefaultLanguage())) {
            elements[0] = OdfListHelper.flattenListElements(elements[0]);
            textType = 2;
        }
        // The iterator is disposed in the finally block even if loading a child throws.
        Iterator<ElementHolder> iterator = elements[0].enumerateItems();
        try {
            while (iterator.hasNext()) {
                ElementHolder element = iterator.next();
                // A list element is detected by casting its payload, not by its name.
                TextList2 list = TypeUtil.cast(element.getElement(), TextList2.class);
                if (list != null) {
                    // List text starts at size 10 for a face named by the context's local name.
                    // Paragraphs, handled below, use a different fallback.
                    FontFace fontFace = FontFace.create(context.getLocalName(), 10);
                    applyAutoShapeStyle(shape, context.getLocalName(), deserializationContext);
                    loadListElement(shape.getTextFrameOrNull(), context, list, deserializationContext, textType, fontFace);
                    // Presentation class 2 additionally gets the context-driven auto-shape style
                    // through applyTextProperties.
                    if (shapeProps.getPresentationClass() == 2) {
                        applyTextProperties(shape, context, deserializationContext);
                    }
                    // The prefix style is applied after the list is loaded, so it comes after the
                    // local-name style applied before loading.
                    applyAutoShapeStyle(shape, context.getPrefix(), deserializationContext);
                    continue;
                }
                // Nested drawing elements inside a text body are loaded as shapes in the same
                // collection as the frame, positioned by their own attributes.
                if (shapeLoaders.containsKey(element.getName())) {
                    shapeLoaders.get_Item(element.getName()).load(shapes, element.getElement(), deserializationContext);
                } else if ("p".equals(element.getName())) {
                    // Face choice: local name at size 10 if present, else prefix at size 9, else
                    // empty. For example, a context with an empty local name and prefix "P1" gives
                    // FontFace.create("P1", 9).
                    FontFace paragraphFontFace = FontFace.getEmpty();
                    if (StringChecks.hasValue(context.getLocalName())) {
                        paragraphFontFace = FontFace.create(context.getLocalName(), 10);
                    } else if (StringChecks.hasValue(context.getPrefix())) {
                        paragraphFontFace = FontFace.create(context.getPrefix(), 9);
                    }
                    // Each paragraph is wrapped in a one-element list, so paragraphs are appended
                    // one at a time in document order.
                    loadSubElements((TextFrame) shape.getTextFrame(), context, SystemArray.toGenericList(new ElementHolder[]{element}), deserializationContext, paragraphFontFace);
                }
            }
        } finally {
            // Only iterators that implement Disposable are disposed; plain iterators need nothing.
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Text-frame variant of loadTextParagraphs without a shape. It applies no styles, ignores
     * nested drawing elements, and always uses the local-name face at size 10 for both lists and
     * paragraphs.
     */
    public static void loadParagraphs(
            TextFrame textFrame,
            QualifiedName context,
            TextBox textBodyData,
            DrawShapeProperties shapeProps,
            DeserializationContext deserializationContext) {
        ListParagraphFormatter.resetTextFrame(textFrame, deserializationContext);

        ItemList<ElementHolder> elements[] = new ItemList[1];
        elements[0] = textBodyData.getElements();
        int textType = 1;
        // The same flattening test decides textType as in loadTextParagraphs, so the two paths
        // format lists alike.
        if (OdfListHelper.isConvertibleFrame(shapeProps, textBodyData, deserializationContext.getOwner().getDocument().getSettings().getDefaultLanguage())) {
            elements[0] = OdfListHelper.flattenListElements(elements[0]);
            textType = 2;
        }
        Iterator<ElementHolder> iterator = elements[0].enumerateItems();
        try {
            while (iterator.hasNext()) {
                ElementHolder element = iterator.next();
                TextList2 list = (TextList2) TypeUtil.cast(element.getElement(), TextList2.class);
                if (list != null) {
                    // Unlike loadTextParagraphs, no auto-shape style is applied before or after
                    // the list.
                    loadListElement(textFrame, context, list, deserializationContext, textType, FontFace.create(context.getLocalName(), 10));
                    continue;
                }
                // Anything that is not a list or "p", nested shapes included, is dropped here.
                if ("p".equals(element.getName())) {
                    loadSubElements(textFrame, context, SystemArray.toGenericList(new ElementHolder[]{element}), deserializationContext, FontFace.create(context.getLocalName(), 10));
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Creates a picture shape from embedded base64 data when it decodes to a usable image,
     * otherwise from an image found by href. If neither is available, it creates a placeholder
     * frame that keeps only the link text. Both branches return a PictureFrame.
     */
    private static RangeSet loadImageShape(
            ShapeCollection6 shapes,
            DrawShapeProperties shapeProperties,
            ImageFilterElement shapeData,
            DeserializationContext deserializationContext) {
        RectangleF2 shapeBounds = StringChecks.parseMargins(shapeProperties.getX(), shapeProperties.getY(), shapeProperties.getWidth(), shapeProperties.getHeight()).copy();
        IImage preloadedImage = null;
        // Embedded data takes priority over the href.
        if (StringChecks.hasValue(shapeData.getBinaryData())) {
            try {
                byte[] imageData = ObjectConverter.decodeBase64(shapeData.getBinaryData());
                if (imageData != null && imageData.length > 0) {
                    // A decode that yields null or zero bytes leaves preloadedImage null, so the
                    // href lookup below still runs.
                    preloadedImage = deserializationContext.getOwner().getDocument().getImageFactory().createImage(imageData);
                }
            } catch (RuntimeException ex) {
                // Bad base64 or image bytes that throw a RuntimeException are swallowed, so
                // loading falls back to the href instead of failing.
                CommonUtil.ignoreException(ex);
            }
        }
        // Runs both when there was no embedded data and when the embedded data could not be used.
        if (preloadedImage == null) {
            preloadedImage = deserializationContext.getOwner().findImage(shapeData.getHref());
        }
        RangeSet shape;
        // A non-null image at this point came from either the decoded bytes or the owner's image
        // lookup.
        if (preloadedImage != null) {
            // This addShapeByType overload takes the image as its last argument and returns the
            // picture frame that is cast below.
            shape = (RangeSet) shapes.addShapeByType(5, shapeBounds.getX(), shapeBounds.getY(), shapeBounds.getWidth(), shapeBounds.getHeight(), preloadedImage);
            PictureFrame pictureFrame = (PictureFrame) shape;
            // Clearing cachedFormat here and in the stub branch discards any format value the new
            // frame may already hold.
            pictureFrame.cachedFormat = null;
            // The outline kind is set to 0 in both branches, so neither an image nor a stub gets a
            // border from this step.
            pictureFrame.getEffects().getLineStyle().setKind((byte) 0);

            ((PictureData) pictureFrame.getPictureFillFormat().getPicture()).getLink().setLinked(true);
        } else {
            // No image data available: create a picture placeholder that keeps the link.
            shape = shapes.addPictureStub();
            // The stub is created without bounds, so they are set here from the same parsed
            // rectangle used in the other branch.
            shape.setBounds(new Rectangle2(shapeBounds.getX(), shapeBounds.getY(), shapeBounds.getWidth(), shapeBounds.getHeight(), (byte) 0, (byte) 0, 0.0F));
            PictureFrame pictureFrame = (PictureFrame) shape;
            pictureFrame.cachedFormat = null;

            // The stub also gets path count 5 and fill type 1, which the branch with a real image
            // does not set.
            pictureFrame.setPathCount(5);
            pictureFrame.getEffects().getLineStyle().setKind((byte) 0);
            pictureFrame.getPictureFillFormat().setFillType(1);

            try {
                // Absolute URIs are stored in absolute form and relative ones as relative strings.
                // If UriScheme rejects the href with a RuntimeException, the raw href is stored
                // instead.
                UriScheme uri =new UriScheme(shapeData.getHref());
                ((PictureData) pictureFrame.getPictureFillFormat().getPicture()).setRawName(uri.isAbsolute() ? uri.getAbsoluteString() : uri.getRelativeString());
            } catch (RuntimeException ex) {
                ((PictureData) pictureFrame.getPictureFillFormat().getPicture()).setRawName(shapeData.getHref());

                CommonUtil.ignoreException(ex);
            }

        }
        // The frame's name is copied only when present, leaving the default name otherwise.
        if (StringChecks.hasValue(shapeProperties.getName())) {
            shape.setName(shapeProperties.getName());
        }
        return shape;
    }

    /**
     * TableBuilder builds the table, and this method adds only layer-based hiding. Styles and the
     * id are handled by the builder and by finishShape.
     */
    private static RangeSet loadTableShape(
            ShapeCollection6 shapes,
            DrawShapeProperties shape,
            Table2 tableElement,
            DeserializationContext deserializationContext) {
        TableShape tbl = (TableShape) TableBuilder.buildTable(shapes, shape, tableElement, deserializationContext);
        markHighlighted((ShapeElement) tbl, shape.getLayer(), deserializationContext);
        return tbl;
    }

    /**
     * For frames with a visible presentation class, this fills in default anchor and alignment for
     * certain color-scheme bases. It then stamps the shape with a new style id and records it in
     * the current style map under its presentation class.
     */
    private static void applyStyleFromType(
            DrawShapeProperties shape,
            RangeSet baseShape,
            DeserializationContext deserializationContext) {
        // Presentation classes 0 and 11 leave the shape unstamped and unregistered.
        if (!hasVisibleType(shape)) {
            return;
        }
        // The presentation class is mapped to a scheme byte, and that byte drives both the text
        // defaults and the stamp below.
        byte colorSchemaBase = ByteCodeMaps.colorSchemeMap.get_Item(shape.getPresentationClass()).byteValue();
        // Text defaults apply only to auto shapes whose scheme byte is 0 or 3. Other shape types
        // and bases skip straight to the stamping.
        if (TypeUtil.isInstance(baseShape, AutoShape.class) && ((colorSchemaBase == 0) || (colorSchemaBase == 3))) {
            TextFrame textFrame = ((AutoShape) baseShape).getTextFrameOrNull();
            if (textFrame != null) {
                // Anchor -1 means unset, so only an anchor the styles left unset becomes 1 and
                // explicit anchors survive.
                if (textFrame.getBodyProperties().getAnchor() == -1) {
                    textFrame.getBodyProperties().setAnchor((byte) 1);
                }

                Iterator<Paragraph2> para = textFrame.getParagraphs().enumerate();
                try {
                    while (para.hasNext()) {
                        Paragraph2 paragraph = para.next();
                        // The same rule applies per paragraph: alignment -1 becomes 1, and aligned
                        // paragraphs keep their value.
                        if (paragraph.getParagraphFormat().getAlignment() == -1) {
                            paragraph.getParagraphFormat().setAlignment(1);
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(para, Disposable.class))
                        ((Disposable) para).dispose();
                }
            }
        }

        Object grShape = null;
        // The current style's kind changes only when CellFormat.isBlockKind rejects the scheme
        // byte.
        if (!CellFormat.isBlockKind(colorSchemaBase)) {
            deserializationContext.getCurrentStyle().setStyleKind(colorSchemaBase);
        }
        // The id is read before the increment below. For example, with nextId 7 the shape is
        // stamped with 7 and the counter moves to 8, so each stamped frame gets a distinct id.
        long styleId = deserializationContext.getCurrentStyle().getNextId();
        ListLevelInfo listLevel = new ListLevelInfo((byte) 0, (byte) 0, colorSchemaBase, styleId, false);
        // The ListLevelInfo is built only to carry these values: level 0, kind 0, the scheme byte
        // and the flag false, passed together with the id.
        baseShape.setLocked(listLevel.getLevel(), listLevel.getKind(), listLevel.getStyle(), styleId, listLevel.isFlagSet());

        // Incremented only after the id has been used. Moving this above the read would skip an
        // id.
        deserializationContext.getCurrentStyle().setNextId(deserializationContext.getCurrentStyle().getNextId() + 1L);
        // Frames are registered in the style map keyed by presentation class.
        deserializationContext.getCurrentStyle().getStyleMap().set_Item(shape.getPresentationClass(), baseShape);
    }

    /**
     * Only presentation classes 0 and 11 count as not visible; every other class, including
     * unmapped ones, returns true.
     */
    private static boolean hasVisibleType(
            DrawShapeProperties shapeProperties
    ) {
        switch (shapeProperties.getPresentationClass()) {
            case 0:
            case 11:
                return false;
        }
        return true;
    }

    /**
     * Builds a line from its two endpoints rather than from x/y/width/height. It applies both
     * style names and layer hiding but no transform.
     */
    private static RangeSet loadLineShape(
            ShapeCollection6 shapes,
            Object item,
            DeserializationContext deserializationContext) {
        DrawShapeElement2 shapeElement = TypeUtil.cast(item, DrawShapeElement2.class);
        if (shapeElement == null) {
            throw new ImageFormatException();
        }
        // Argument order is x1, x2, y1, y2, which is what computeBounds expects, not the x1, y1,
        // x2, y2 order of the element.
        RectangleF2 shapeBounds = computeBounds(
                (float) StringChecks.parseNumber(shapeElement.getX1()),
                (float) StringChecks.parseNumber(shapeElement.getX2()),
                (float) StringChecks.parseNumber(shapeElement.getY1()),
                (float) StringChecks.parseNumber(shapeElement.getY2())).copy();
        // Lines use shape type 1, the same type as polygons.
        AutoShape line = (AutoShape) shapes.addShapeByType(1, shapeBounds.getX(), shapeBounds.getY(), shapeBounds.getWidth(), shapeBounds.getHeight(), true);
        applyAutoShapeStyle(line, shapeElement.getStyleName(), deserializationContext);
        applyAutoShapeStyle(line, shapeElement.getPresentationStyleName(), deserializationContext);
        markHighlighted((ShapeElement) line, shapeElement.getLayer(), deserializationContext);
        addNamedItem(shapeElement.getId(), line, deserializationContext);
        return line;
    }

    /**
     * Anchors the rectangle at the endpoint with the smaller y. The width keeps the sign of the
     * horizontal run from that endpoint, and the height is always non-negative.
     */
    private static RectangleF2 computeBounds(float x1, float x2, float y1, float y2) {
        // Example (1,2) to (4,5): y1 is not greater than y2, so x=1, y=2, width=3, height=3.
        float x = y1 > y2 ? x2 : x1;
        float y = y1 > y2 ? y2 : y1;
        // Example (1,5) to (4,2): y1>y2, so x=4, y=2, width=1-4=-3, height=3. The width is
        // negative here.
        float width = y1 > y2 ? x1 - x2 : x2 - x1;
        float height = MathUtils.absFloat(y2 - y1);
        return new RectangleF2(x, y, width, height);
    }


    /**
     * Creates a type-0 auto shape and hands its geometry to PathGeometryLoader, which also
     * receives the context. Styles, layer hiding, the transform and the id then follow the usual
     * order.
     */
    private static RangeSet loadPathShape(
            ShapeCollection6 shapes,
            Object item,
            DeserializationContext deserializationContext) {
        Shape2 shapeElement = TypeUtil.cast(item, Shape2.class);
        if (shapeElement == null) {
            throw new ImageFormatException();
        }
        RectangleF2 shapeBounds = StringChecks.parseMargins(shapeElement.getX(), shapeElement.getY(), shapeElement.getWidth(), shapeElement.getHeight()).copy();
        // Type 0 is created first so PathGeometryLoader can replace its geometry with the parsed
        // path.
        AutoShape sh = (AutoShape) shapes.addShapeByType(0, shapeBounds.getX(), shapeBounds.getY(), shapeBounds.getWidth(), shapeBounds.getHeight(), true);
        // The geometry must be in place before the transform is applied below, because the
        // transform acts on the finished shape.
        PathGeometryLoader.addPathElement(sh, shapeElement, deserializationContext);
        applyAutoShapeStyle(sh, shapeElement.getStyleName(), deserializationContext);
        applyAutoShapeStyle(sh, shapeElement.getPresentationStyleName(), deserializationContext);
        markHighlighted((ShapeElement) sh, shapeElement.getLayer(), deserializationContext);
        if (StringChecks.hasValue(shapeElement.getTransform())) {
            applyStyleText((RangeSet) sh, shapeElement.getTransform(), deserializationContext);
        }
        addNamedItem(shapeElement.getId(), sh, deserializationContext);
        return sh;
    }

    /**
     * Like loadPathShape, but it creates type 1 and calls addPolygonElement, which is not given
     * the deserialization context.
     */
    private static RangeSet loadPolygonShape(
            ShapeCollection6 shapes,
            Object item,
            DeserializationContext deserializationContext) {
        DrawPolygon shapeElement = (DrawPolygon) TypeUtil.cast(item, DrawPolygon.class);
        if (shapeElement == null) {
            throw new ImageFormatException();
        }
        RectangleF2 shapeBounds = StringChecks.parseMargins(shapeElement.getX(), shapeElement.getY(), shapeElement.getWidth(), shapeElement.getHeight()).copy();
        // Polygons share shape type 1 with lines; the polygon points added next give them their
        // actual outline.
        AutoShape sh = (AutoShape) shapes.addShapeByType(1, shapeBounds.getX(), shapeBounds.getY(), shapeBounds.getWidth(), shapeBounds.getHeight(), true);
        PathGeometryLoader.addPolygonElement(sh, shapeElement);
        applyAutoShapeStyle(sh, shapeElement.getStyleName(), deserializationContext);
        applyAutoShapeStyle(sh, shapeElement.getPresentationStyleName(), deserializationContext);
        markHighlighted((ShapeElement) sh, shapeElement.getLayer(), deserializationContext);
        if (StringChecks.hasValue(shapeElement.getTransform())) {
            applyStyleText((RangeSet) sh, shapeElement.getTransform(), deserializationContext);
        }
        addNamedItem(shapeElement.getId(), sh, deserializationContext);
        return sh;
    }

    /**
     * Custom shapes are built entirely by CustomShapeBuilder. This method adds only the optional
     * transform and the id registration.
     */
    private static RangeSet loadCustomShape(
            ShapeCollection6 shapes,
            Object item,
            DeserializationContext deserializationContext) {
        CustomShapeElement shapeElement = TypeUtil.cast(item, CustomShapeElement.class);
        if (shapeElement == null) {
            throw new ImageFormatException();
        }
        // The builder both creates the shape and adds it to the collection, so no addShapeByType
        // call happens here.
        RangeSet shape = CustomShapeBuilder.buildShape(shapes, shapeElement, deserializationContext);
        if (StringChecks.hasValue(shapeElement.getTransform())) {
            applyStyleText(shape, shapeElement.getTransform(), deserializationContext);
        }
        addNamedItem(shapeElement.getId(), shape, deserializationContext);
        return shape;
    }

    /**
     * Connectors are created by ShapeFactory. Layer hiding and id registration follow, and no
     * transform is applied.
     */
    private static RangeSet loadConnectorShape(
            ShapeCollection6 shapes,
            Object item,
            DeserializationContext deserializationContext) {
        ConnectorShape2 shapeElement = TypeUtil.cast(item, ConnectorShape2.class);
        if (shapeElement == null) {
            throw new ImageFormatException();
        }
        // The factory receives the context, so it can use shapes registered earlier through
        // addNamedItem.
        RangeSet connector = ShapeFactory.createConnector(shapes, shapeElement, deserializationContext);
        markHighlighted((ShapeElement) connector, shapeElement.getLayer(), deserializationContext);
        // Connectors register under getShapeId, unlike the other loaders.
        addNamedItem(shapeElement.getShapeId(), connector, deserializationContext);
        return connector;
    }

    /**
     * Creates an empty group, registers and names it, then loads each child element into the
     * group's own shape collection through loadShape. Children with unknown names are skipped
     * there, and the method returns null.
     */
    private static RangeSet loadGroupShape(
            ShapeCollection6 shapes,
            Object item,
            DeserializationContext deserializationContext) {
        GroupShape4 shapeElement = TypeUtil.cast(item, GroupShape4.class);
        if (shapeElement == null) {
            throw new ImageFormatException();
        }
        // The group is added to the parent collection before its children, so the group comes
        // before its contents in the collection.
        GroupShape2 groupShape = (GroupShape2) shapes.addGroupSlot();
        // Registration comes before the children load, so the group is already in the registry
        // while its children are built.
        addNamedItem(shapeElement.getId(), groupShape, deserializationContext);
        if (StringChecks.hasValue(shapeElement.getName())) {
            groupShape.setName(shapeElement.getName());
        }

        // Children are loaded in document order, and nested "g" elements recurse through
        // loadShape.
        Iterator<ElementHolder> iterator = shapeElement.getShapes().enumerateItems();
        try {
            while (iterator.hasNext()) {
                ElementHolder element = iterator.next();
                // The cast is needed because getShapes() is declared with a wider type than
                // ShapeCollection6.
                loadShape((ShapeCollection6) groupShape.getShapes(), element, deserializationContext);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        // The group is not returned. Callers that go through the dispatch table discard the result
        // anyway.
        return null;
    }

    /**
     * The element registered for "table:table" is cast to DrawPolygon and turned into a type-1
     * polygon shape. Only the style name is applied: there is no presentation style and no
     * transform.
     */
    private static RangeSet loadTable(
            ShapeCollection6 shapes,
            Object item,
            DeserializationContext deserializationContext) {
        DrawPolygon shapeElement = (DrawPolygon) TypeUtil.cast(item, DrawPolygon.class);
        if (shapeElement == null) {
            throw new ImageFormatException();
        }
        RectangleF2 shapeBounds = StringChecks.parseMargins(shapeElement.getX(), shapeElement.getY(), shapeElement.getWidth(), shapeElement.getHeight()).copy();
        // The steps mirror loadPolygonShape up to the styling, where this path applies the single
        // style name only.
        AutoShape sh = (AutoShape) shapes.addShapeByType(1, shapeBounds.getX(), shapeBounds.getY(), shapeBounds.getWidth(), shapeBounds.getHeight(), true);
        PathGeometryLoader.addPolygonElement(sh, shapeElement);
        // The presentation style name is not applied on this path, unlike in loadPolygonShape.
        applyAutoShapeStyle(sh, shapeElement.getStyleName(), deserializationContext);
        markHighlighted((ShapeElement) sh, shapeElement.getLayer(), deserializationContext);
        addNamedItem(shapeElement.getId(), sh, deserializationContext);
        return sh;
    }

    /**
     * Thin wrapper that appends paragraphs from the given elements to the frame. The null and 0
     * passed on are fixed for every caller, so callers cannot vary them.
     */
    public static void loadSubElements(
            TextFrame textFrame,
            QualifiedName context,
            IList2<ElementHolder> subElements,
            DeserializationContext deserializationContext,
            FontFace fontFace) {
        // Paragraphs are appended; any earlier reset is up to the caller, as loadRectShape and
        // loadTextParagraphs do.
        ListParagraphFormatter.addParagraphs(textFrame, context, subElements, null, 0, deserializationContext, fontFace);
    }

    /**
     * Loads one list: defaults first, then the optional header paragraphs, then every list item.
     * The list style is looked up by the list's style name and is null when unknown.
     */
    private static void loadListElement(
            TextFrame textFrame,
            QualifiedName context,
            TextList2 listElementData,
            DeserializationContext deserializationContext,
            int textType,
            FontFace fontFace) {
        // The exception names the parameter "propertiesProviderContext", not context, so error
        // text will show that name.
        if (context == null) {
            throw new ArgumentNullException3("propertiesProviderContext");
        }
        if (listElementData == null) {
            throw new ArgumentNullException3("listElementData");
        }
        ListParagraphFormatter.applyDefaultStyles(textFrame, context, deserializationContext);
        // The list properties come from the context's color map. An unknown style name gives null,
        // and that null is passed to both header and item loading.
        ListStyle mergedAutomaticListProps = deserializationContext.getColorMap().containsKey(listElementData.getStyleName()) ? (ListStyle) deserializationContext.getColorMap().get_Item(listElementData.getStyleName()) : null;
        // Header loading is optional here, while loadListElementText itself throws when there is
        // no header.
        if (listElementData.getListHeader() != null) {
            loadListElementText(textFrame, listElementData, mergedAutomaticListProps, deserializationContext, fontFace);
        }
        // Items are added after the header, so header paragraphs always come first in the frame.
        ListElementApplier.applyToEach(textFrame, context, listElementData, mergedAutomaticListProps, textType, deserializationContext, fontFace);
    }

    /**
     * Adds one paragraph per "p" element in the list header. Each is formatted at list level 1
     * with bullet kind 1 and a space as the bullet character.
     */
    public static void loadListElementText(
            TextFrame textFrame,
            TextList2 listElementData,
            ListStyle mergedAutomaticListProps,
            DeserializationContext deserializationContext,
            FontFace fontFace) {
        if (textFrame == null) {
            throw new ArgumentNullException3("textFrame");
        }
        if (listElementData == null) {
            throw new ArgumentNullException3("listElement");
        }
        // Callers must check for a header first, as loadListElement does; a missing header is
        // treated as malformed input.
        if (listElementData.getListHeader() == null) {
            throw new ImageFormatException();
        }

        // Collects only the "p" children of the header, in order; other header children are
        // skipped.
        Object[] pElements = StringChecks.collectNamedValues("p", listElementData.getListHeader().getItems());
        TextContainer2[] pElements2 = new TextContainer2[pElements.length];
        // The copy casts each value to TextContainer2, so a value of another type throws
        // ClassCastException here.
        for (int i = 0; i < pElements.length; i++) {
            pElements2[i] = (TextContainer2) pElements[i];
        }
        for (TextContainer2 p : pElements2) {
            // A null entry aborts the whole header with ImageFormatException, after any earlier
            // paragraphs have already been added.
            if (p == null) {
                throw new ImageFormatException();
            }
            Paragraph2 paragraph = ListParagraphFormatter.createParagraph(textFrame, p, mergedAutomaticListProps, deserializationContext, fontFace);

            // The level is fixed at 1 for header paragraphs, whatever list level they appear at.
            ListParagraphFormatter.applyListLevelProperties(paragraph, mergedAutomaticListProps, 1, deserializationContext);
            // Bullet kind 1 with a space character is set after the level properties, so it
            // replaces whatever bullet those properties set.
            paragraph.getParagraphFormat().getBullet().setBulletKind((byte) 1);
            paragraph.getParagraphFormat().getBullet().setBulletChar(' ');
        }
    }

    /**
     * Applies context-driven auto-shape styling only when the context has a local name.
     */
    public static void applyTextProperties(
            AutoShape targetShape,
            QualifiedName properties,
            DeserializationContext deserializationContext) {
        if (StringChecks.hasValue(properties.getLocalName())) {
            StyleApplier3.applyAutoShapeStyleWithContext(targetShape, properties, deserializationContext);
        }
    }

    /**
     * Skips null or empty style names, so callers can pass optional attributes directly without
     * checking them.
     */
    public static void applyAutoShapeStyle(
            AutoShape targetShape,
            String presentationStyleName,
            DeserializationContext deserializationContext) {
        if (StringChecks.hasValue(presentationStyleName)) {
            StyleApplier3.applyAutoShapeStyle(targetShape, presentationStyleName, deserializationContext);
        }
    }

    /**
     * Same guard for picture frames. The image element is passed along with the style name so the
     * style can be applied together with the image's own attributes.
     */
    public static void applyImageProperty(
            PictureFrame shape,
            ImageFilterElement shapeImageProps,
            String properties,
            DeserializationContext deserializationContext) {
        if (StringChecks.hasValue(properties)) {
            StyleApplier3.applyPictureFrameStyle(shape, shapeImageProps, properties, deserializationContext);
        }
    }

    /**
     * Hides the shape when the named layer exists in the owner style sheet with display value 4.
     * This only ever sets hidden to true; it never makes a shape visible again.
     */
    public static void markHighlighted(
            ShapeElement shape,
            String name,
            DeserializationContext deserializationContext) {
        // Checking containsKey first means an unknown layer name does nothing instead of failing.
        if (StringChecks.hasValue(name) && deserializationContext.getOwnerStyleSheet().getNames().containsKey(name)) {
            NonVisualDrawingProps props = (NonVisualDrawingProps) deserializationContext.getOwnerStyleSheet().getNames().get_Item(name);
            // The cast assumes every entry in the names map is a NonVisualDrawingProps; an entry
            // of another type throws ClassCastException.
            if (props.getDisplay() == 4) {
                shape.setHidden(true);
            }

        }
    }

    /**
     * Returns the first child whose payload casts to TextBox, or null when none does or the
     * sequence is empty.
     */
    public static TextBox findListData(
            Enumerable<ElementHolder> shapes
    ) {
        TextBox shapeData = null;
        Iterator<ElementHolder> iterator = shapes.enumerate();
        try {
            // The loop ends either by returning null when the items run out, or by leaving with
            // the first non-null cast result.
            do {
                if (!iterator.hasNext()) {
                    return shapeData;
                }
                // Children whose payload is not a TextBox cast to null and keep the loop going.
                shapeData = TypeUtil.cast(iterator.next().getElement(), TextBox.class);
            }
            while (shapeData == null);
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // Reached only after a match, so this return is never null.
        return shapeData;
    }

    /**
     * Registers the shape in the context's text-style collection under the given id. Despite the
     * parameter name, every caller passes an element or shape id, not a style name.
     */
    private static void addNamedItem(
            String presentationStyleName,
            RangeSet shape,
            DeserializationContext deserializationContext) {
        // Shapes without an id are not registered, so nothing can refer to them by id later.
        if (StringChecks.hasValue(presentationStyleName)) {
            deserializationContext.getTextStyles().addItem(presentationStyleName, shape);
        }
    }
}
