/*
 * Reads a schema element with id and ref attributes, plus an optional leading annotation child,
 * from a StAX reader, and checks it when a schema is compiled. read consumes the attributes and
 * then stops at the first end tag or at any child that is not the leading annotation. compareTo
 * runs its check once per compilation id: it counts a missing or empty ref as an error and
 * registers the id. validateWith reports that count.
 */
package com.belvovio.viewer.internal.crypto.internal;

import javax.xml.stream.XMLStreamReader;

public final class XmlReferenceElement extends SchemaItem {
    private NodeKind ref = NodeKind.EMPTY;

    public static XmlReferenceElement read(XMLStreamReader reader) {
        int phase;
        XmlReferenceElement element = new XmlReferenceElement();
        try {
            for (int i = 0; i < reader.getAttributeCount(); i++) {
                String name = reader.getAttributeLocalName(i);
                String value = reader.getAttributeValue(i);
                if ("id".equals(name))
                    element.setId(value);
                else if ("ref".equals(name))
                    element.ref = AttributeReader.readNodeKind(reader, i);
                else
                    element.addUnknownAttribute(name, value);
            }
            phase = 1;
            while (reader.hasNext()) {
                reader.next();
                switch (reader.getEventType()) {
                    case XMLStreamReader.START_ELEMENT:
                        // phase lets only the first child be read as an annotation. A later
                        // annotation or any other element ends parsing, and the reader is left on
                        // that start tag.
                        if (phase <= 1 && "annotation".equals(reader.getLocalName())) {
                            phase = 2;
                            element.setAnnotation(Annotation.read(reader));
                        } else
                            return element;
                        break;
                    case XMLStreamReader.END_ELEMENT:
                        return element;
                }
            }
        } catch (Exception e) {
            // Errors are reported and not rethrown, so the caller still receives the partly filled
            // element.
            ErrorLogger.report(e);
        }
        return element;
    }

    /**
     * Value of ref attribute.
     */
    public final NodeKind getRef() {return this.ref;}

    @Override
    public final int compareTo(SchemaContext context) {
        // A matching stamp means this element was already checked in the current compilation. In
        // that case it returns 0, not the stored count.
        if (this.getCompilationStamp() == context.getCompilationId())
            return 0;

        // Resetting the count first stops errors from adding up across compilations.
        this.errorCount = 0;
        // the message is reported and counted as an error
        if (this.ref == null || this.ref.isEmpty()) {
            ErrorLogger.report(new Exception("ref must be present"));
            this.errorCount++;
        }
        AttributeReader.registerId(this.getId(), this, context.getIdTable());
        this.setCompilationStamp(context.getCompilationId());
        return this.errorCount;
    }

    @Override
    public final int validateWith(SchemaContext context) throws Exception {
        return this.errorCount;
    }
}
