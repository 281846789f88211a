/*
 * Models an ink element with optional "xml:id" and "brushRef" attributes and three repeatable
 * child kinds: "brushProperty", "annotation" and "annotationXML". One name table serves both
 * parsing steps. Attributes match indexes 0 and 1 and children match 2 to 4, so a child named like
 * an attribute, or an attribute named like a child, is reported as unhandled. Each child kind is
 * parsed by its own type and kept in its own list. writeTo sets the attributes and then writes the
 * lists one after another, so children come out grouped by kind whatever their order in the input.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

public class InkElement extends XmlElementBase {
    /**
     * Both attribute fields stay null until read or set, and writeTo leaves a null field out of
     * the output.
     */
    private String xmlId;
    private String brushRef;
    private ItemList<NameValueProperty> brushes;
    private ItemList<ExternalData> annotations;
    private ItemList<EncodedReferenceElement> annotationXmls;
    /**
     * Positions matter: the attribute handler uses 0 and 1 and the child handler 2 to 4, so
     * inserting a name here shifts the meaning of every case after it.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("xml:id", "brushRef", "brushProperty", "annotation", "annotationXML");

    public InkElement(XmlReader reader) {
        initLists();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        xmlId = value;
                        return true;
                    }
                    case 1: {
                        brushRef = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });

        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Recognised children break out of the switch to the shared return true at the
                // end, and only the default case returns false.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 2: {
                        NameValueProperty brush = new NameValueProperty(reader);
                        brushes.addItem(brush);
                        break;
                    }
                    case 3: {
                        ExternalData annotation = new ExternalData(reader);
                        annotations.addItem(annotation);
                        break;
                    }
                    case 4: {
                        EncodedReferenceElement annotationXml = new EncodedReferenceElement(reader);
                        annotationXmls.addItem(annotationXml);
                        break;
                    }
                    default: {
                        return false;
                    }
                }

                return true;
            }
        });
    }

    public InkElement() {
        initLists();
    }

    /**
     * Both constructors call this before anything else, because the child handler and the add
     * methods append to these lists without a null check.
     */
    private void initLists() {
        this.brushes = new ItemList<NameValueProperty>();
        this.annotations = new ItemList<ExternalData>();
        this.annotationXmls = new ItemList<EncodedReferenceElement>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        if (this.xmlId != null) {
            writer.setAttribute("xml:id", this.xmlId);
        }

        if (this.brushRef != null) {
            writer.setAttribute("brushRef", this.brushRef);
        }

        // Each list is walked with its own iterator and its own finally block. If writing a brush
        // fails, that iterator is still disposed before the exception leaves the method, and the
        // annotation lists are not written.
        Iterator<NameValueProperty> brushIterator = this.brushes.getIterator();
        try {
            while (brushIterator.hasNext()) {
                brushIterator.next().writeTo("inkml", writer, "brushProperty");
            }
        } finally {
            if (TypeUtil.isAssignable(brushIterator, Disposable.class)) {
                ((Disposable) brushIterator).dispose();
            }
        }

        // Annotations are written only after every brush property, whatever the order in which
        // they were parsed or added.
        Iterator<ExternalData> annotationIterator = this.annotations.getIterator();
        try {
            while (annotationIterator.hasNext()) {
                annotationIterator.next().writeTo("inkml", writer, "annotation");
            }
        } finally {
            if (TypeUtil.isAssignable(annotationIterator, Disposable.class)) {
                ((Disposable) annotationIterator).dispose();
            }
        }

        Iterator<EncodedReferenceElement> annotationXmlIterator = this.annotationXmls.getIterator();
        try {
            while (annotationXmlIterator.hasNext()) {
                annotationXmlIterator.next().writeTo("inkml", writer, "annotationXML");
            }
        } finally {
            if (TypeUtil.isAssignable(annotationXmlIterator, Disposable.class)) {
                ((Disposable) annotationXmlIterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    /**
     * The add methods append the given object as it is, after any parsed children of the same
     * kind, and it is written in that position.
     */
    public final void addBrush(NameValueProperty brushProperty) {
        this.brushes.addItem(brushProperty);
    }

    public final void addAnnotation(ExternalData annotation) {
        this.annotations.addItem(annotation);
    }

    public final void addAnnotationXml(EncodedReferenceElement annotationXml) {
        this.annotationXmls.addItem(annotationXml);
    }

    public final String getXmlId() {
        return this.xmlId;
    }

    public final void setXmlId(String value) {
        this.xmlId = value;
    }

    public final String getBrushRef() {
        return this.brushRef;
    }

    public final void setBrushRef(String value) {
        this.brushRef = value;
    }

    /**
     * Each getter converts its list with toArray, keeping the list's own order.
     */
    public final NameValueProperty[] getBrushes() {
        return this.brushes.toArray(new NameValueProperty[0]);
    }

    public final ExternalData[] getAnnotations() {
        return this.annotations.toArray(new ExternalData[0]);
    }

    public final EncodedReferenceElement[] getAnnotationXmls() {
        return this.annotationXmls.toArray(new EncodedReferenceElement[0]);
    }
}
