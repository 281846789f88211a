/*
 * Copies a tree of ink trace groups to and from a tree of OdfNode objects. writeGroupTree fills a
 * node from a group: the id, context and brush references go into the name, prefix and namespace
 * URI, child groups recurse into child nodes, and traces, trace views, annotations and annotation
 * XMLs become attributes, paragraphs, tables and bookmarks through helper copiers that share the
 * container. readGroupTree reverses this mapping, creating a fresh element for each stored item,
 * and needs no container. Both methods rely on the same pairing of collections, so changing one
 * pairing means changing it in both.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.EncodedReferenceElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExternalData;
import com.belvovio.viewer.internal.c.a.s.c.elements.InkTrace3;
import com.belvovio.viewer.internal.c.a.s.c.elements.TraceConnection;
import com.belvovio.viewer.internal.c.a.s.c.elements.TraceElement;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

class ShapeGroupCopier {

    /**
     * A null group leaves root untouched. Recursion goes as deep as the trace groups are nested,
     * and each child node is fully filled before it is added to root.
     */
    public static void writeGroupTree(OperationContainer container, OdfNode root, InkTrace3 group) {
        if (group == null) return;

        root.setName(group.getXmlId());
        root.setPrefix(group.getContextRef());
        root.setNamespaceUri(group.getBrushRef());

        // A null or empty array is skipped, so the matching node collection simply receives no
        // items.
        if (group.getTraceGroups() != null && group.getTraceGroups().length > 0) {
            for (InkTrace3 childGroup : group.getTraceGroups()) {
                OdfNode childNode = new OdfNode();
                writeGroupTree(container, childNode, childGroup);
                root.getChildren().addItem(childNode);
            }
        }

        if (group.getTraces() != null && group.getTraces().length > 0) {
            for (TraceElement traceElement : group.getTraces()) {
                // Each trace gets its own new layout, built with the shared container before the
                // trace is read into it.
                TextLayout2 layout = new TextLayout2(container);
                TraceElementCopier.readTraceElement(container, layout, traceElement);
                root.getAttributes().addItem(layout);
            }
        }

        if (group.getTraceViews() != null && group.getTraceViews().length > 0) {
            for (TraceConnection view : group.getTraceViews()) {
                NoteElement note = new NoteElement();
                TraceViewDataIo.loadTraceViewElementData(container, note, view);
                root.getParagraphs().addItem(note);
            }
        }

        if (group.getAnnotations() != null && group.getAnnotations().length > 0) {
            for (ExternalData data : group.getAnnotations()) {
                StringTriple table = new StringTriple();
                ShapeValueCopier.applyValues(container, table, data);
                root.getTables().addItem(table);
            }
        }

        if (group.getAnnotationXmls() != null && group.getAnnotationXmls().length > 0) {
            for (EncodedReferenceElement annotationXml : group.getAnnotationXmls()) {
                RelationshipInfo bookmark = new RelationshipInfo();
                SettingsCopier.applyNodeSettings(container, bookmark, annotationXml);
                root.getBookmarks().addItem(bookmark);
            }
        }
    }

    /**
     * Unlike writeGroupTree this method has no null guard, so root and group must both be
     * non-null. Collections are read in the order tables, bookmarks, attributes, children,
     * paragraphs, so the group receives annotations before traces and child groups; within each
     * collection the iterator's order is kept.
     */
    public static void readGroupTree(OdfNode root, InkTrace3 group) {
        group.setXmlId(root.getName());
        group.setContextRef(root.getPrefix());
        group.setBrushRef(root.getNamespaceUri());

        if (root.getTables() != null && root.getTables().size() > 0) {
            Iterator iterator = root.getTables().getItemIterator();
            try {
                while (iterator.hasNext()) {
                    // The cast expects every table item to be a StringTriple, as writeGroupTree
                    // adds them; any other type throws ClassCastException.
                    StringTriple monoTable = (StringTriple) iterator.next();
                    ExternalData annotation = new ExternalData();
                    ShapeValueCopier.captureValues(monoTable, annotation);
                    group.addAnnotation(annotation);
                }
            } finally {
                // Runs in finally so a disposable iterator is released even if capturing an item
                // throws; each of the following loops repeats this step.
                if (TypeUtil.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        if (root.getBookmarks() != null && root.getBookmarks().size() > 0) {
            Iterator iterator = root.getBookmarks().getItemIterator();
            try {
                while (iterator.hasNext()) {
                    RelationshipInfo bmNode = (RelationshipInfo) iterator.next();
                    EncodedReferenceElement annotationXml = new EncodedReferenceElement();
                    SettingsCopier.captureNodeSettings(bmNode, annotationXml);
                    group.addAnnotationXml(annotationXml);
                }
            } finally {
                if (TypeUtil.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        if (root.getAttributes() != null && root.getAttributes().size() > 0) {
            Iterator iterator = root.getAttributes().getItemIterator();
            try {
                while (iterator.hasNext()) {
                    TextLayout2 layout = (TextLayout2) iterator.next();
                    TraceElement traceElement = new TraceElement();
                    TraceElementCopier.writeTraceElement(layout, traceElement);
                    group.addTrace(traceElement);
                }
            } finally {
                if (TypeUtil.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        if (root.getChildren() != null && root.getChildren().size() > 0) {
            Iterator iterator = root.getChildren().getItemIterator();
            try {
                while (iterator.hasNext()) {
                    OdfNode childNode = (OdfNode) iterator.next();
                    InkTrace3 childGroup = new InkTrace3();
                    // Each child group is filled recursively before it is added, so the order of
                    // child groups matches the order of the node's children.
                    readGroupTree(childNode, childGroup);
                    group.addTraceGroup(childGroup);
                }
            } finally {
                if (TypeUtil.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        if (root.getParagraphs() != null && root.getParagraphs().size() > 0) {
            Iterator iterator = root.getParagraphs().getItemIterator();
            try {
                while (iterator.hasNext()) {
                    NoteElement p = (NoteElement) iterator.next();
                    TraceConnection childView = new TraceConnection();
                    TraceViewDataIo.writeTraceViewData(p, childView);
                    group.addTraceView(childView);
                }
            } finally {
                if (TypeUtil.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }
}
