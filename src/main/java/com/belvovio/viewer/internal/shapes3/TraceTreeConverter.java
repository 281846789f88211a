/*
 * Converts between the child elements of an InkmlDocument and the typed collections of an
 * OperationContainer. readElements looks up each child's name in ELEMENT_NAMES, hands the child's
 * target to a matching copier, and appends the result to one collection of the container.
 * writeElements does the reverse through the paired copier methods and adds one named element per
 * stored item. Element kinds map one to one: definitions to entries, trace to children, traceGroup
 * to links, traceView to notes, annotation to markers, and annotationXML to groups, while context
 * is written from the settings but not read. Both methods dispose any iterator that implements
 * Disposable.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.EncodedReferenceElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExternalData;
import com.belvovio.viewer.internal.c.a.s.c.elements.InkChildContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.InkContext;
import com.belvovio.viewer.internal.c.a.s.c.elements.InkTrace3;
import com.belvovio.viewer.internal.c.a.s.c.elements.InkmlDocument;
import com.belvovio.viewer.internal.c.a.s.c.elements.TraceConnection;
import com.belvovio.viewer.internal.c.a.s.c.elements.TraceElement;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2;

import java.util.Iterator;

class TraceTreeConverter {
    /**
     * The switch in readElements depends on this order, with cases 0 to 6; reordering the names
     * would send elements to the wrong copier.
     */
    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap("definitions", "context", "trace", "traceGroup", "traceView", "annotation", "annotationXML");

    /**
     * A null document is ignored. Reading stops with NotSupportedException2 on a context element
     * or any unlisted name, and items already added to the container stay there.
     */
    public static void readElements(OperationContainer input, InkmlDocument output) {
        if (output == null) {
            return;
        }

        Iterator<ElementHolder> iterator = output.getChildren().iterator();

        try {
            while (iterator.hasNext()) {
                ElementHolder child = iterator.next();
                switch (ELEMENT_NAMES.indexOf(child.getName())) {
                    case 0: {
                        // Each definitions element becomes one ResourceCollections entry, filled
                        // from its InkChildContainer target.
                        ResourceCollections traceInfo = new ResourceCollections();
                        TraceConverter.readTraces(input, traceInfo, TypeUtil.cast(child.getTarget(), InkChildContainer.class));
                        input.getEntries().addItem(traceInfo);
                        break;
                    }
                    case 1:
                        // A context element is rejected when reading, although writeElements
                        // produces one from the settings.
                        throw new NotSupportedException2("context");
                    case 2: {
                        // The trace layout is created with the container, then filled from the
                        // TraceElement target.
                        TextLayout2 tracePresentation = new TextLayout2(input);
                        TraceElementCopier.readTraceElement(input, tracePresentation, TypeUtil.cast(child.getTarget(), TraceElement.class));
                        input.getChildren().addItem(tracePresentation);
                        break;
                    }
                    case 3: {
                        OdfNode traceGroup = new OdfNode();
                        ShapeGroupCopier.writeGroupTree(input, traceGroup, TypeUtil.cast(child.getTarget(), InkTrace3.class));
                        input.getLinks().addItem(traceGroup);
                        break;
                    }
                    case 4: {
                        NoteElement tracePresentationView = new NoteElement();
                        TraceViewDataIo.loadTraceViewElementData(input, tracePresentationView, TypeUtil.cast(child.getTarget(), TraceConnection.class));
                        input.getNotes().addItem(tracePresentationView);
                        break;
                    }
                    case 5: {

                        // An annotation is kept only when its subtitle is non-empty, so
                        // annotations without one are dropped.
                        StringTriple insideShape = new StringTriple();
                        ShapeValueCopier.applyValues(input, insideShape, TypeUtil.cast(child.getTarget(), ExternalData.class));
                        if (!StringUtil.isEmpty(insideShape.getSubtitle())) {
                            input.getMarkers().addItem(insideShape);
                        }
                        break;
                    }
                    case 6: {
                        // Each annotationXML element is read from its EncodedReferenceElement
                        // target into a RelationshipInfo and added to the groups.
                        RelationshipInfo relationInfo = new RelationshipInfo();
                        SettingsCopier.applyNodeSettings(input, relationInfo, TypeUtil.cast(child.getTarget(), EncodedReferenceElement.class));
                        input.getGroups().addItem(relationInfo);
                        break;
                    }
                    // Any index outside 0 to 6 lands here and throws.
                    default:
                        throw new NotSupportedException2();
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Writes sections in a fixed order: annotations, definitions, context, traces, trace groups,
     * trace views, then annotationXML. The document therefore groups elements by kind, whatever
     * their order when read. Empty collections and a null settings object add nothing.
     */
    public static void writeElements(OperationContainer input, InkmlDocument output, SlideExportContext context) {
        if (input.getMarkers().size() > 0) {
            Iterator<StringTriple> iterator = input.getMarkers().iterator();

            try {
                while (iterator.hasNext()) {
                    StringTriple insideInfo = iterator.next();
                    ExternalData annotationData = new ExternalData();
                    // Each marker becomes an annotation element through the capture side of the
                    // same copier that readElements uses.
                    ShapeValueCopier.captureValues(insideInfo, annotationData);
                    output.addChild(new ElementHolder("annotation", annotationData));
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        if (input.getEntries().size() > 0) {
            Iterator<ResourceCollections> iterator = input.getEntries().iterator();

            try {
                while (iterator.hasNext()) {
                    ResourceCollections traceInfo = iterator.next();
                    InkChildContainer container = new InkChildContainer();
                    // The document itself is passed along with the new container.
                    TraceConverter.writeTraces(output, traceInfo, container);
                    output.addChild(new ElementHolder("definitions", container));
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // At most one context element is written, and only when settings exist.
        if (input.getSettings() != null) {
            InkContext inkContext = new InkContext();
            ShapeConverter.readFrom(input.getSettings(), inkContext);
            output.addChild(new ElementHolder("context", inkContext));
        }

        if (input.getChildren().size() > 0) {
            Iterator<TextLayout2> iterator = input.getChildren().iterator();

            try {
                while (iterator.hasNext()) {
                    TextLayout2 tracePresentation = iterator.next();
                    TraceElement element = new TraceElement();
                    // Each stored layout is written back as a trace element.
                    TraceElementCopier.writeTraceElement(tracePresentation, element);
                    output.addChild(new ElementHolder("trace", element));
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        if (input.getLinks().size() > 0) {
            Iterator<OdfNode> iterator = input.getLinks().iterator();

            try {
                while (iterator.hasNext()) {
                    OdfNode traceGroup = iterator.next();
                    InkTrace3 element = new InkTrace3();
                    // Each link is written back as a traceGroup element.
                    ShapeGroupCopier.readGroupTree(traceGroup, element);
                    output.addChild(new ElementHolder("traceGroup", element));
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        if (input.getNotes().size() > 0) {
            Iterator<NoteElement> iterator = input.getNotes().iterator();

            try {
                while (iterator.hasNext()) {
                    NoteElement tracePresentationView = iterator.next();
                    TraceConnection element = new TraceConnection();
                    // Each note is written back as a traceView element.
                    TraceViewDataIo.writeTraceViewData(tracePresentationView, element);
                    output.addChild(new ElementHolder("traceView", element));
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        if (input.getGroups().size() > 0) {
            Iterator<RelationshipInfo> iterator = input.getGroups().iterator();

            try {
                while (iterator.hasNext()) {
                    RelationshipInfo relationInfo = iterator.next();
                    EncodedReferenceElement element = new EncodedReferenceElement();
                    // Each RelationshipInfo is written back as an annotationXML element, the last
                    // kind in the output.
                    SettingsCopier.captureNodeSettings(relationInfo, element);
                    output.addChild(new ElementHolder("annotationXML", element));
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

}
