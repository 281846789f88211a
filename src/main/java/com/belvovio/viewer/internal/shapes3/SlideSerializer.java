/*
 * Transfers slide content between a SlideNode and CommonSlideData in both directions. writeSlide
 * reads the data into the slide: shape tree and background first, then registry passes that give
 * ids to unnamed shapes, indices to unnumbered items and endpoints to connectors, and finally
 * name, controls, custom data, extensions, creation id and VML shapes. writeSlideWithContext goes
 * the other way, passing factories that create the data's background, controls and custom-data
 * elements when invoked. It adds a VML drawing part only when the context has page numbers.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.OpenXmlPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.VmlDrawingPart;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.CommonSlideData;
import com.belvovio.viewer.internal.c.a.s.c.elements.ConnectorNonVisualProps;
import com.belvovio.viewer.internal.c.a.s.c.elements.ControlList2;
import com.belvovio.viewer.internal.c.a.s.c.elements.CustomDataList;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.PageBackground;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.generic.collections.KeyValuePair;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UInt32;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.xml3.ValueConverter;

import java.util.Iterator;

class SlideSerializer {
    public static void writeSlide(SlideNode slide, CommonSlideData data, ObjectRegistry registry) {
        // With no data nothing is applied and the slide is left unchanged.
        if (data == null)
            return;

        ShapeTreeSerializer.writeShapeTree(slide.getChildren().getShapeTree(), data.getSpTree(), registry);

        BackgroundParser.applyBackground(slide.getGeometry(), data.getBg(), registry.getOptions());

        // Finds the largest key that parses as an unsigned 32-bit number, comparing masked values
        // so large ids are not treated as negative; keys "5", "12" and "x" give 12.
        long maxId = 0;
        Iterator<String> keyIterator = registry.getNamedObjects().keys().iterate();
        try {
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                long[] shapeId = {0L};
                if (UInt32.tryParseDefault(key, shapeId) && (maxId & 0xFFFFFFFFL) < (shapeId[0] & 0xFFFFFFFFL))
                    maxId = shapeId[0];
            }
        } finally {
            if (TypeUtil.isAssignable(keyIterator, Disposable.class)) {
                ((Disposable) keyIterator).dispose();
            }
        }
        ((LayoutNode) slide).setNextId((maxId & 0xFFFFFFFFL) + 1 & 0xFFFFFFFFL, false);

        // Each unnamed Shape5 receives a fresh id and is then registered under that id's text;
        // other unnamed objects are skipped.
        Iterator<ObjectItem> unnamedIterator = registry.getUnnamedObjects().iterator();
        try {
            while (unnamedIterator.hasNext()) {
                ObjectItem unnamedShape = unnamedIterator.next();
                if (TypeUtil.isInstance(unnamedShape, Shape5.class)) {
                    ((Shape5) unnamedShape).createShapeId();
                    registry.addNamed(ValueConverter.toText(((Shape5) unnamedShape).getShapeIdHolder().getValue()), unnamedShape);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(unnamedIterator, Disposable.class)) {
                ((Disposable) unnamedIterator).dispose();
            }
        }
        // The unnamed list is emptied afterwards, including the entries that were skipped.
        registry.getUnnamedObjects().clear();

        // For slide types matching neither branch below, the unnumbered list is left as it is.
        if (registry.getUnnumberedObjects().size() > 0) {
            if (TypeUtil.isInstance(slide, MasterSlide.class) || TypeUtil.isInstance(slide, MasterNotesSlide.class) || TypeUtil.isInstance(slide, MasterHandoutSlide.class)) {
                // Masters start after the largest numbered key other than 0xFFFFFFFF, compared
                // unsigned; keys 1, 3 and 0xFFFFFFFF give 3, so two pending items get 4 and 5.
                long index = 0;
                Iterator<Long> key = registry.getNumberedObjects().keys().iterate();
                try {
                    while (key.hasNext()) {
                        long itemKey = TypeUtil.unbox(key.next(), long.class).longValue();
                        if ((index & 0xFFFFFFFFL) < (itemKey & 0xFFFFFFFFL) && (itemKey & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
                            index = itemKey;
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(key, Disposable.class)) {
                        ((Disposable) key).dispose();
                    }
                }
                // The loop walks an array copy of the unnumbered list, which is cleared once all
                // items are numbered.
                for (ShapeIndexInfo item : registry.getUnnumberedObjects().toArray(new ShapeIndexInfo[0])) {
                    ListLevelInfo unnumberedItem = (ListLevelInfo) item;
                    unnumberedItem.setIndex(++index);
                    registry.addNumbered(unnumberedItem.getIndexValue(), unnumberedItem);
                }
                registry.getUnnumberedObjects().clear();
            } else if (TypeUtil.isInstance(slide, Slide2.class) || TypeUtil.isInstance(slide, SlideContext2.class)) {
                // Ordinary slides start after the largest numbered key other than 0xFFFFFFFF whose
                // entry's own index is not 10, 11 or 12.
                long index = 0;
                Iterator<KeyValuePair<Long, ShapeIndexInfo>> key = registry.getNumberedObjects().iterate();
                try {
                    while (key.hasNext()) {
                        KeyValuePair<Long, ShapeIndexInfo> itemKey = key.next();
                        long numberedIndex = itemKey.getKey();
                        ShapeIndexInfo numberedShape = itemKey.getValue();

                        if ((index & 0xFFFFFFFFL) < (numberedIndex & 0xFFFFFFFFL) && (numberedIndex & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
                            if ((numberedShape.getIndex() & 0xFFFFFFFFL) != 10 && (numberedShape.getIndex() & 0xFFFFFFFFL) != 11 && (numberedShape.getIndex() & 0xFFFFFFFFL) != 12) {
                                index = numberedIndex;
                            }
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(key, Disposable.class)) {
                        ((Disposable) key).dispose();
                    }
                }

                // Items of style 4, 5 or 6 draw from a separate counter starting at 10 that skips
                // keys already numbered: with 10 and 11 taken, the first such item gets 12 and the
                // counter moves to 13.
                long freeIndex = 0x0A;
                Iterator<ShapeIndexInfo> i = registry.getUnnumberedObjects().iterator();
                try {
                    while (i.hasNext()) {
                        ShapeIndexInfo item = i.next();
                        ListLevelInfo unnumberedItem = (ListLevelInfo) item;

                        // When the running index is exactly 9 it jumps to 12, so the next ordinary
                        // item gets 13 and 10 to 12 are passed over; starting from 8 the sequence
                        // is 9, then 13.
                        if ((index & 0xFFFFFFFFL) == 0x09) {
                            index = 0x0C;
                        }

                        if (unnumberedItem.getStyle() == 4 || unnumberedItem.getStyle() == 6 || unnumberedItem.getStyle() == 5) {
                            while (registry.getNumberedObjects().containsKey(freeIndex)) {
                                freeIndex++;
                            }
                            unnumberedItem.setIndex(freeIndex++);
                        } else {
                            unnumberedItem.setIndex(++index);
                        }

                        registry.putNumbered(unnumberedItem.getIndexValue(), unnumberedItem, false);
                    }
                } finally {
                    if (TypeUtil.isAssignable(i, Disposable.class)) {
                        ((Disposable) i).dispose();
                    }
                }
                registry.getUnnumberedObjects().clear();
            }
        }

        // Resolves each connector's start and end against the named shapes; an end is attached
        // only when its name is registered and its site index, read unsigned, is below the shape's
        // painter count.
        Iterator<KeyValuePair<Connector, ConnectorNonVisualProps>> objectShapePair = registry.getResourceMap().iterator();
        try {
            while (objectShapePair.hasNext()) {
                KeyValuePair<Connector, ConnectorNonVisualProps> connectorPair = objectShapePair.next();
                // The lock is checked once per connector, so a locked operation stops between
                // connectors.
                registry.getOptions().getOptions().throwIfLocked();

                Connector connectorObject = connectorPair.getKey();

                ConnectorNonVisualProps info = connectorPair.getValue();

                if (info.getStartConnection() != null) {
                    String sapeName = ValueConverter.toText(info.getStartConnection().getName());
                    if (registry.getNamedObjects().containsKey(sapeName)) {
                        ShapeElement shape = (ShapeElement) registry.getNamedObjects().get_Item(sapeName);

                        long index = info.getStartConnection().getIndex();
                        if ((index & 0xFFFFFFFFL) >= 0 && (index & 0xFFFFFFFFL) < shape.getPainterCount()) {
                            connectorObject.setStartShapeInternal(shape);
                            connectorObject.setStartSiteInternal(index);
                        }
                    }
                }

                if (info.getEndConnection() != null) {
                    String sapeName = ValueConverter.toText(info.getEndConnection().getName());
                    if (registry.getNamedObjects().containsKey(sapeName)) {
                        ShapeElement shape = (ShapeElement) registry.getNamedObjects().get_Item(sapeName);

                        long index = info.getEndConnection().getIndex();
                        if ((index & 0xFFFFFFFFL) >= 0 && (index & 0xFFFFFFFFL) < shape.getPainterCount()) {
                            connectorObject.setEndShapeInternal(shape);
                            connectorObject.setEndSiteInternal(index);
                        }
                    }
                }

                // Connection points are updated for every connector, including those with no end
                // resolved.
                connectorObject.updateConnectionPoints();
            }
        } finally {
            if (TypeUtil.isAssignable(objectShapePair, Disposable.class)) {
                ((Disposable) objectShapePair).dispose();
            }
        }

        // An empty name in the data leaves the slide's name unchanged.
        if (!StringUtil.isEmpty(data.getName()))
            slide.setName(data.getName());

        writeSlideExtras(slide, data, registry);
    }

    private static void writeSlideExtras(SlideNode slide, CommonSlideData data, ObjectRegistry registry) {
        // The extension list is applied to the slide's metrics through setLineStyle and is then
        // also searched for the creation id.
        SeriesFormat format = ((LayoutNode) slide).getMetrics();
        SlideRenderContext options = registry.getOptions();

        ShapeListWriter.applyItems(slide.getLayoutContext(), data.getControls(), registry);

        CustomXmlWriter.applyProperties(slide.getPageBox(), data.getCustDataLst(), options);

        format.setLineStyle(data.getExtLst());

        applyCreationId(slide, data.getExtLst(), registry);

        // Only the first VML drawing relationship is loaded into shapes; later ones are marked
        // dirty in strict mode and otherwise left untouched.
        Relationship[] vmlDrawings = options.getRelationships().findByType(VmlDrawingPart.relationshipType);
        if (vmlDrawings.length > 0) {
            for (int vmlIndex = 0; vmlIndex < vmlDrawings.length; ++vmlIndex) {
                RelationshipOwnerPart vmlPart = vmlDrawings[vmlIndex].resolvePart();
                if (vmlIndex == 0) {
                    new VmlDrawingConverter(vmlPart, options).loadShapes(slide, registry);
                } else if (options.isStrictMode()) {
                    vmlPart.setDirty(true);
                }
            }
        }
    }

    static void applyCreationId(SlideNode slide, DrawingContainer extLst, ObjectRegistry registry) {
        // Without a creationId element in the extension list the layout marker is left as it is;
        // otherwise its val attribute is parsed as an unsigned 32-bit value.
        Node2 creationIdNode = findCreationId(extLst);

        if (creationIdNode != null) {
            String val = creationIdNode.getAttribute("val");

            ((LayoutNode) slide).setLayoutMarker(UInt32.parse(val));
        }
    }


    public static void writeSlideWithContext(SlideNode slide, CommonSlideData data, RenderContext3 context) {
        // The viewport supplies the export context used by the background, custom data and VML
        // steps.
        SlideExportContext sr = context.getViewport();

        ShapeTreeSerializer.serializeShapeTree(slide.getChildren().getShapeTree(), data.getSpTree(), context, null);

        // The background is passed as a factory: invoke creates the data's background element, and
        // getDelegateId joins the data's identity hash with a fixed text so each data object
        // yields its own id.
        BackgroundParser.buildBackground(slide.getGeometry(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(data) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_CommonSlideDataElementData.AddBg()";
            }
            public PageBackground createBg() {
                return data.createBg();
            }
            @Override
            public Object invoke() {
                return createBg();
            }
        }, sr);

        // Master slides do not write their name into the data.
        if (!TypeUtil.isInstance(slide, MasterSlide.class))
            data.setName(slide.getName());

        writeSlideControls(slide, data, context);
    }

    private static void writeSlideControls(SlideNode slide, CommonSlideData data, RenderContext3 context) {
        SeriesFormat format = ((LayoutNode) slide).getMetrics();
        SlideExportContext sr = context.getViewport();

        // Controls and custom data are passed as factories in the same way as the background,
        // keyed by the data's identity hash.
        ShapeListWriter.applyDeferredItems(slide.getLayoutContext(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(data) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_CommonSlideDataElementData.AddControls()";
            }
            public ControlList2 createControls() {
                return data.createControls();
            }
            @Override
            public Object invoke() {
                return createControls();
            }
        }, context);

        CustomXmlWriter.writeCustomXml(slide.getPageBox(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(data) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_CommonSlideDataElementData.AddCustDataLst()";
            }
            public CustomDataList createCustDataLst() {
                return data.createCustDataLst();
            }
            @Override
            public Object invoke() {
                return createCustDataLst();
            }
        }, sr);

        // The extension list is taken from the slide's metrics only while the viewport is not
        // ready.
        if (!context.getViewport().isReady())
            data.setExtLst(format.getLineStyle());

        // Add VML Drawings
        if (context.getPageNumbers().size() > 0) {
            // The part's file number comes from sr.nextNotesId() and fills the {0} slot of the
            // part name.
            RelationshipOwnerPart part = sr.getSlideContext().createPart("/ppt/drawings/vmlDrawing{0}.vml", new OpenXmlPart.SizedPart() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(sr) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextVmlDrawingFileNumber()";
                }
                @Override
                public int getNumber() {
                    return sr.nextNotesId();
                }
            }, new VmlDrawingPart());

            // Shapes are written into the part before the part is added to the relationships.
            new VmlDrawingConverter(part, sr).writeShapes(context);

            sr.getRelationships().add(part);
        }
    }

    private static Node2 findCreationId(DrawingContainer extLst) {
        return findExtensionById(extLst,
                "creationId", "{BB962C8B-B14F-4D97-AF65-F5344CB8AC3E}", "http://schemas.microsoft.com/office/powerpoint/2010/main");
    }

    /**
     * Returns null when the list is null or has no children, or when the extension is missing or
     * has no node; otherwise returns the child with the given tag in the given namespace.
     */
    private static Node2 findExtensionById(DrawingContainer extLst, String tagName, String extensionId, String namespace) {
        if (extLst == null || extLst.getChildren().length == 0) {
            return null;
        }
        NodeBase extension = ExtensionUtil.findExtensionElement(extLst, extensionId);
        if (extension == null || extension.getNode() == null) return null;
        return (Node2) XmlElements.findChildByNameOf(extension.getNode(), tagName, namespace);
    }
}
