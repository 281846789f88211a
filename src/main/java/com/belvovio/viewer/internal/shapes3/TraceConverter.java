/*
 * Converts between a container of named ink child elements and eleven typed resource collections,
 * in both directions. readTraces walks the container's children and looks up each child's name in
 * KEY_NAMES to choose a branch. Each branch builds a fresh model object, has a per-kind helper
 * fill it from the child's target (cast to the element type that kind expects), and appends it to
 * one fixed collection. writeTraces reverses this: for each non-empty collection it creates an
 * empty element per item, lets the same helper pair fill it, and adds it to the container under
 * the matching name. Reading and writing depend on the same kind-to-collection pairing, for
 * example "brush" to effects and "trace" to gradients.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.common.assets.shapes.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.elements.CanvasTransformElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.InkChildContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.InkContext;
import com.belvovio.viewer.internal.c.a.s.c.elements.InkElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.InkSourceElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.InkTrace2;
import com.belvovio.viewer.internal.c.a.s.c.elements.InkTrace3;
import com.belvovio.viewer.internal.c.a.s.c.elements.InkmlDocument;
import com.belvovio.viewer.internal.c.a.s.c.elements.TraceConnection;
import com.belvovio.viewer.internal.c.a.s.c.elements.TraceElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TraceFormatElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.Timestamp;
import com.belvovio.viewer.internal.c.a.s.c.elements.XmlMapping;

import java.util.Iterator;

/**
 * Stateless holder of the two static conversion methods; the only shared data is the constant name
 * table.
 */
class TraceConverter {
    // Child element names; the index of each name selects the case in readTraces.
    private static final StringIndexMap KEY_NAMES = new StringIndexMap(
            "brush",
            "canvas",
            "canvasTransform",
            "context",
            "inkSource",
            "mapping",
            "timestamp",
            "trace",
            "traceFormat",
            "traceGroup",
            "traceView"
    );

    /**
     * Appends one model object per child to the collection paired with its name. Items already in
     * resources are kept, and repeated names simply add more items in child order.
     */
    public static void readTraces(ImageContext imageContext, ResourceCollections resources,
                                  InkChildContainer inkChildContainer) {
        // A null container reads nothing and leaves resources untouched.
        if (inkChildContainer == null) {
            return;
        }

        // The iterator is created before the try block so that the finally clause can dispose it
        // even when a branch throws.
        Iterator iterator = inkChildContainer.getChildren().createIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder holder = (ElementHolder) iterator.next();
                // The lookup index is matched against cases 0 to 10. For example, a child named
                // "timestamp" is at index 6, so a ShapeAnimationInfo is filled from its Timestamp
                // target and stored in paths. Any index outside 0 to 10 reaches the default
                // branch.
                switch (KEY_NAMES.indexOf(holder.getName())) {
                    case 0:
                        BrushData brushData = new BrushData();
                        // Brush children go to the effects collection; writeTraces reads effects
                        // back out as "brush" elements.
                        BrushDataMapper.readBrush(imageContext, brushData, TypeUtil.cast(holder.getTarget(), InkElement.class));
                        resources.getEffects().addItem(brushData);
                        break;
                    case 1:
                        EmptyPlaceholder emptyPlaceholder = new EmptyPlaceholder();
                        // A "canvas" child's target is cast to TraceFormatElement, and
                        // writeCanvasData later produces the same element type for "canvas".
                        CanvasDataHandler.loadCanvasElementData(imageContext, emptyPlaceholder, TypeUtil.cast(holder.getTarget(), TraceFormatElement.class));
                        resources.getFills().addItem(emptyPlaceholder);
                        break;
                    case 2:
                        EmptyMarker2 emptyMarker = new EmptyMarker2();
                        // Canvas transforms are stored in lines, and writeTraces reads lines back
                        // out as "canvasTransform".
                        ChartContext5.validateCanvasTransform(imageContext, emptyMarker, TypeUtil.cast(holder.getTarget(), CanvasTransformElement.class));
                        resources.getLines().addItem(emptyMarker);
                        break;
                    case 3:
                        ShapeStyle3 shapeStyle = new ShapeStyle3();
                        // Context elements are stored in texts; writeTraces converts them back
                        // with ShapeConverter.readFrom.
                        ShapeConverter.writeTo(imageContext, shapeStyle, TypeUtil.cast(holder.getTarget(), InkContext.class));
                        resources.getTexts().addItem(shapeStyle);
                        break;
                    case 4:
                        PartInfo2 partInfo = new PartInfo2();
                        // Ink sources are stored in images and are written back with copyToDto.
                        FilterSettingsMapper.copyFromDto(imageContext, partInfo, TypeUtil.cast(holder.getTarget(), InkSourceElement.class));
                        resources.getImages().addItem(partInfo);
                        break;
                    case 5:
                        EmptyHolder emptyHolder = new EmptyHolder();
                        // Mapping children are stored in the brushes collection, not in effects;
                        // effects holds "brush" children.
                        UnsupportedMappingData.loadMappingElement(imageContext, emptyHolder, TypeUtil.cast(holder.getTarget(), XmlMapping.class));
                        resources.getBrushes().addItem(emptyHolder);
                        break;
                    case 6:
                        ShapeAnimationInfo shapeAnimationInfo = new ShapeAnimationInfo();
                        StyleMapper2.readStyle(imageContext, shapeAnimationInfo, TypeUtil.cast(holder.getTarget(), Timestamp.class));
                        resources.getPaths().addItem(shapeAnimationInfo);
                        break;
                    case 7:
                        // TextLayout2 is the only model object whose constructor takes the image
                        // context; the helper still receives the context separately.
                        TextLayout2 textLayout = new TextLayout2(imageContext);
                        TraceElementCopier.readTraceElement(imageContext, textLayout, TypeUtil.cast(holder.getTarget(), TraceElement.class));
                        resources.getGradients().addItem(textLayout);
                        break;
                    case 8:
                        TraceFormatData formatData = new TraceFormatData();
                        // A "traceFormat" child's target is cast to InkTrace2, and the result is
                        // stored in tables.
                        ListMapper.fillViewLists(imageContext, formatData, TypeUtil.cast(holder.getTarget(), InkTrace2.class));
                        resources.getTables().addItem(formatData);
                        break;
                    case 9:
                        OdfNode odfNode = new OdfNode();
                        // Trace groups are stored in connectors, and readGroupTree later rebuilds
                        // an InkTrace3 from each one.
                        ShapeGroupCopier.writeGroupTree(imageContext, odfNode, TypeUtil.cast(holder.getTarget(), InkTrace3.class));
                        resources.getConnectors().addItem(odfNode);
                        break;
                    case 10:
                        NoteElement noteElement = new NoteElement();
                        // Trace views are stored in groups as NoteElement objects filled from a
                        // TraceConnection target.
                        TraceViewDataIo.loadTraceViewElementData(imageContext, noteElement, TypeUtil.cast(holder.getTarget(), TraceConnection.class));
                        resources.getGroups().addItem(noteElement);
                        break;

                    // An unrecognised name stops the loop with NotSupportedException2. Children
                    // handled before it stay in their collections, and the finally clause still
                    // disposes the iterator.
                    default:
                        throw new NotSupportedException2();
                }
            }
        } finally {
            // Disposal happens only when the iterator implements Disposable; other iterators are
            // left as they are.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Appends elements to the container without clearing it, writing one collection at a time in a
     * fixed order. As a result, the output is grouped by kind rather than following the order the
     * children were originally read in.
     */
    public static void writeTraces(InkmlDocument inkmlDocument, ResourceCollections resources,
                                   InkChildContainer inkChildContainer) {
        // The size check skips iterator creation and disposal when the collection is empty;
        // writing an empty collection adds nothing.
        if (resources.getFills().size() > 0) {
            Iterator iterator = resources.getFills().createIterator();
            try {
                while (iterator.hasNext()) {
                    // The cast holds as long as fills only contains EmptyPlaceholder objects,
                    // which is all readTraces ever adds there. Any other item type would throw
                    // ClassCastException here.
                    EmptyPlaceholder emptyPlaceholder = (EmptyPlaceholder) iterator.next();
                    TraceFormatElement traceFormatElement = new TraceFormatElement();
                    CanvasDataHandler.writeCanvasData(emptyPlaceholder, traceFormatElement);
                    // The name "canvas" matches KEY_NAMES index 1, so reading the output back puts
                    // the item into fills again.
                    inkChildContainer.addChild(new ElementHolder("canvas", traceFormatElement));
                }
            } finally {
                // Each block disposes its own iterator, so a failure in one block never leaves an
                // iterator from an earlier block undisposed.
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        if (resources.getLines().size() > 0) {
            Iterator iterator = resources.getLines().createIterator();
            try {
                while (iterator.hasNext()) {
                    // Items come from lines, which readTraces fills only with EmptyMarker2 objects
                    // from "canvasTransform" children.
                    EmptyMarker2 emptyMarker = (EmptyMarker2) iterator.next();
                    CanvasTransformElement canvasTransformElement = new CanvasTransformElement();
                    ChartContext5.writeCanvasTransform(emptyMarker, canvasTransformElement);
                    inkChildContainer.addChild(new ElementHolder("canvasTransform", canvasTransformElement));
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // Contexts are written before brushes, even though "brush" comes first in KEY_NAMES, so
        // brushes follow contexts in the output.
        if (resources.getTexts().size() > 0) {
            Iterator iterator = resources.getTexts().createIterator();
            try {
                while (iterator.hasNext()) {
                    ShapeStyle3 shapeStyle = (ShapeStyle3) iterator.next();
                    InkContext inkContext = new InkContext();
                    ShapeConverter.readFrom(shapeStyle, inkContext);
                    inkChildContainer.addChild(new ElementHolder("context", inkContext));
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        if (resources.getEffects().size() > 0) {
            Iterator iterator = resources.getEffects().createIterator();
            try {
                while (iterator.hasNext()) {
                    // Effects holds BrushData objects, and each one is written back out under the
                    // name "brush".
                    BrushData brushData = (BrushData) iterator.next();
                    InkElement inkElement = new InkElement();
                    BrushDataMapper.writeBrush(brushData, inkElement);
                    inkChildContainer.addChild(new ElementHolder("brush", inkElement));
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        if (resources.getImages().size() > 0) {
            Iterator iterator = resources.getImages().createIterator();
            try {
                while (iterator.hasNext()) {
                    // Images holds PartInfo2 objects; copyToDto fills a new InkSourceElement from
                    // each.
                    PartInfo2 partInfo = (PartInfo2) iterator.next();
                    InkSourceElement inkSourceElement = new InkSourceElement();
                    FilterSettingsMapper.copyToDto(partInfo, inkSourceElement);
                    inkChildContainer.addChild(new ElementHolder("inkSource", inkSourceElement));
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        if (resources.getBrushes().size() > 0) {
            Iterator iterator = resources.getBrushes().createIterator();
            try {
                while (iterator.hasNext()) {
                    EmptyHolder emptyHolder = (EmptyHolder) iterator.next();
                    XmlMapping xmlMapping = new XmlMapping();
                    // The brushes collection produces "mapping" elements, mirroring case 5 of
                    // readTraces.
                    UnsupportedMappingData.writeMappingElement(emptyHolder, xmlMapping);
                    inkChildContainer.addChild(new ElementHolder("mapping", xmlMapping));
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        if (resources.getPaths().size() > 0) {
            Iterator iterator = resources.getPaths().createIterator();
            try {
                while (iterator.hasNext()) {
                    ShapeAnimationInfo shapeAnimationInfo = (ShapeAnimationInfo) iterator.next();
                    Timestamp timestamp = new Timestamp();
                    // Paths items are written back as "timestamp" elements through writeStyle, the
                    // counterpart of readStyle.
                    StyleMapper2.writeStyle(shapeAnimationInfo, timestamp);
                    inkChildContainer.addChild(new ElementHolder("timestamp", timestamp));
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        if (resources.getGradients().size() > 0) {
            Iterator iterator = resources.getGradients().createIterator();
            try {
                while (iterator.hasNext()) {
                    TextLayout2 textLayout = (TextLayout2) iterator.next();
                    TraceElement traceElement = new TraceElement();
                    // Gradients items become "trace" elements. This is the one kind whose model
                    // object needed the image context when it was read.
                    TraceElementCopier.writeTraceElement(textLayout, traceElement);
                    inkChildContainer.addChild(new ElementHolder("trace", traceElement));
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // Trace groups are written before trace formats, which reverses their order in KEY_NAMES.
        if (resources.getConnectors().size() > 0) {
            Iterator iterator = resources.getConnectors().createIterator();
            try {
                while (iterator.hasNext()) {
                    OdfNode odfNode = (OdfNode) iterator.next();
                    InkTrace3 inkTrace3 = new InkTrace3();
                    ShapeGroupCopier.readGroupTree(odfNode, inkTrace3);
                    inkChildContainer.addChild(new ElementHolder("traceGroup", inkTrace3));
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        if (resources.getTables().size() > 0) {
            Iterator iterator = resources.getTables().createIterator();
            try {
                while (iterator.hasNext()) {
                    TraceFormatData formatData = (TraceFormatData) iterator.next();
                    InkTrace2 inkTrace2 = new InkTrace2();
                    // Each tables item becomes an InkTrace2 under the name "traceFormat", matching
                    // KEY_NAMES index 8 so it round-trips into tables.
                    ListMapper.readViewLists(formatData, inkTrace2);
                    inkChildContainer.addChild(new ElementHolder("traceFormat", inkTrace2));
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // Trace views are written last, so they always end the output after every other kind.
        if (resources.getGroups().size() > 0) {
            Iterator iterator = resources.getGroups().createIterator();
            try {
                while (iterator.hasNext()) {
                    NoteElement noteElement = (NoteElement) iterator.next();
                    TraceConnection traceConnection = new TraceConnection();
                    TraceViewDataIo.writeTraceViewData(noteElement, traceConnection);
                    // The name "traceView" matches KEY_NAMES index 10, so reading it back returns
                    // the item to groups.
                    inkChildContainer.addChild(new ElementHolder("traceView", traceConnection));
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }
}
