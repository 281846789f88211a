/*
 * Reads an ink trace-group element, keeping three optional attributes and five kinds of children,
 * and writes it back under the "inkml" prefix. Nested trace groups are parsed and written
 * recursively as further InkTrace3 instances. Children are kept in one list per kind. writeTo
 * emits the kinds in a fixed order: annotationXML, annotation, traceView, traceGroup, trace. So
 * children of different kinds that were interleaved in the input come out grouped by kind, while
 * order within a kind is kept.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Trace group.
 */
public class InkTrace3 extends ElementBase {
    /**
     * Each of the three attribute fields stays null when the attribute is absent, and writeTo
     * omits it when null.
     */
    private String xmlId;
    private String contextRef;
    private String brushRef;

    /**
     * One list per child kind. The list each child lands in follows the index its element name
     * gets in ATTRIBUTE_NAMES.
     */
    private ItemList<EncodedReferenceElement> annotationXmls;
    private ItemList<ExternalData> annotations;
    private ItemList<TraceConnection> traceViews;
    private ItemList<InkTrace3> traceGroups;
    private ItemList<TraceElement> traces;

    /**
     * A single table serves both handlers. Indices 0 to 2 are attribute names and only the
     * attribute handler accepts them; 3 to 7 are child element names and only the child handler
     * accepts them. For example, an attribute called "trace" is rejected. Names added here must
     * keep these index ranges aligned with the case labels.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "xml:id", "contextRef", "brushRef",
            "annotationXML", "annotation", "traceView", "traceGroup", "trace");

    public InkTrace3(final XmlReader reader) {
        // The lists must exist before parsing, because the child handler appends to them.
        initLists();

        // Attributes are read before children.
        parseAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: // xml:id
                        xmlId = value;
                        return true;
                    case 1: // contextRef
                        contextRef = value;
                        return true;
                    case 2: // brushRef
                        brushRef = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new ElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // The switch is on the reader's current local name. Names at indices 0 to 2 fall
                // to default here, just as names at 3 to 7 do in the attribute handler.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 3: // <annotationXML>
                        EncodedReferenceElement annotationXml = new EncodedReferenceElement(reader);
                        annotationXmls.addItem(annotationXml);
                        return true;
                    case 4: // <annotation>
                        ExternalData annotation = new ExternalData(reader);
                        annotations.addItem(annotation);
                        return true;
                    case 5: // <traceView>
                        TraceConnection traceView = new TraceConnection(reader);
                        traceViews.addItem(traceView);
                        return true;
                    case 6: // <traceGroup>
                        // A nested group is parsed by a new InkTrace3 on the same reader, so the
                        // nesting depth follows the input.
                        InkTrace3 traceGroup = new InkTrace3(reader);
                        traceGroups.addItem(traceGroup);
                        return true;
                    case 7: // <trace>
                        TraceElement trace = new TraceElement(reader);
                        traces.addItem(trace);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Leaves all attributes null and all lists empty, so writeTo emits a bare element until values
     * are set or added.
     */
    public InkTrace3() {
        initLists();
    }

    private void initLists() {
        annotationXmls = new ItemList<EncodedReferenceElement>();
        annotations = new ItemList<ExternalData>();
        traceViews = new ItemList<TraceConnection>();
        traceGroups = new ItemList<InkTrace3>();
        traces = new ItemList<TraceElement>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Paired with writer.endElement at the end of this method, so all attributes and children
        // are written between the two calls.
        writer.addRelationship(prefix, localName, null);

        // Only a null value suppresses an attribute; an empty string is still written.
        if (xmlId != null)
            writer.setAttribute("xml:id", xmlId);
        if (contextRef != null)
            writer.setAttribute("contextRef", contextRef);
        if (brushRef != null)
            writer.setAttribute("brushRef", brushRef);

        // Each kind of child gets its own loop with its own iterator. The five loops run in the
        // order that fixes the output order.
        Iterator<EncodedReferenceElement> annotationXmlIterator = annotationXmls.iterator();
        try {
            while (annotationXmlIterator.hasNext())
                annotationXmlIterator.next().writeTo("inkml", writer, "annotationXML");
        }
        finally {
            // Runs even if a child's write throws, and disposes the iterator only if it implements
            // Disposable.
            if (TypeUtil.isAssignable(annotationXmlIterator, Disposable.class))
                ((Disposable) annotationXmlIterator).dispose();
        }

        Iterator<ExternalData> annotationIterator = annotations.iterator();
        try {
            while (annotationIterator.hasNext())
                annotationIterator.next().writeTo("inkml", writer, "annotation");
        }
        finally {
            if (TypeUtil.isAssignable(annotationIterator, Disposable.class))
                ((Disposable) annotationIterator).dispose();
        }

        Iterator<TraceConnection> traceViewIterator = traceViews.iterator();
        try {
            while (traceViewIterator.hasNext())
                traceViewIterator.next().writeTo("inkml", writer, "traceView");
        }
        finally {
            if (TypeUtil.isAssignable(traceViewIterator, Disposable.class))
                ((Disposable) traceViewIterator).dispose();
        }

        // Each nested group recurses into this same method with the local name "traceGroup".
        Iterator<InkTrace3> traceGroupIterator = traceGroups.iterator();
        try {
            while (traceGroupIterator.hasNext())
                traceGroupIterator.next().writeTo("inkml", writer, "traceGroup");
        }
        finally {
            if (TypeUtil.isAssignable(traceGroupIterator, Disposable.class))
                ((Disposable) traceGroupIterator).dispose();
        }

        Iterator<TraceElement> traceIterator = traces.iterator();
        try {
            while (traceIterator.hasNext())
                traceIterator.next().writeTo("inkml", writer, "trace");
        }
        finally {
            if (TypeUtil.isAssignable(traceIterator, Disposable.class))
                ((Disposable) traceIterator).dispose();
        }

        writer.endElement();
    }

    /**
     * Adds annotation XML instance.
     */
    public final void addAnnotationXml(EncodedReferenceElement value) {
        // Appends to the end of its list, so it is written after any annotationXML children read
        // from the input.
        annotationXmls.addItem(value);
    }

    /**
     * Adds annotation instance.
     */
    public final void addAnnotation(ExternalData value) {
        annotations.addItem(value);
    }

    /**
     * Adds trace view instance.
     */
    public final void addTraceView(TraceConnection value) {
        traceViews.addItem(value);
    }

    /**
     * Adds trace group instance.
     */
    public final void addTraceGroup(InkTrace3 value) {
        traceGroups.addItem(value);
    }

    /**
     * Adds trace instance.
     */
    public final void addTrace(TraceElement value) {
        traces.addItem(value);
    }

    /**
     * Value of the xml:id attribute.
     */
    public final String getXmlId() {
        return xmlId;
    }

    /**
     * Setting null removes the attribute from the output.
     */
    public final void setXmlId(String value) {
        xmlId = value;
    }

    /**
     * Value of the contextRef attribute.
     */
    public final String getContextRef() {
        return contextRef;
    }

    public final void setContextRef(String value) {
        contextRef = value;
    }

    /**
     * Value of the brushRef attribute.
     */
    public final String getBrushRef() {
        return brushRef;
    }

    public final void setBrushRef(String value) {
        brushRef = value;
    }

    /**
     * Get array of EncodedReferenceElement.
     */
    public final EncodedReferenceElement[] getAnnotationXmls() {
        // Callers get an array rather than the list, so they add children through the add methods.
        return annotationXmls.toArray(new EncodedReferenceElement[0]);
    }

    /**
     * Get array of ExternalData.
     */
    public final ExternalData[] getAnnotations() {
        return annotations.toArray(new ExternalData[0]);
    }

    /**
     * Get array of TraceConnection.
     */
    public final TraceConnection[] getTraceViews() {
        return traceViews.toArray(new TraceConnection[0]);
    }

    /**
     * Get array of InkTrace3.
     */
    public final InkTrace3[] getTraceGroups() {
        return traceGroups.toArray(new InkTrace3[0]);
    }

    /**
     * Get array of TraceElement.
     */
    public final TraceElement[] getTraces() {
        return traces.toArray(new TraceElement[0]);
    }
}
