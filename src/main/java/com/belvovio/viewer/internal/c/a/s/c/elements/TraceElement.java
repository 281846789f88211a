package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Represents a trace element with its attributes and text content.
 */
public class TraceElement extends XmlElementBase {
    /**
     * Defaults are resolved once from their attribute names; writeTo compares against them to
     * decide which attributes to omit.
     */
    public static final int DEFAULT_TRACE_TYPE = PenEventType.parseValue("penDown");
    public static final int DEFAULT_CONTINUATION = ContinuityValues.parse("begin");
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("xml:id", "traceType", "continuation", "priorRef", "contextRef", "brushRef", "duration", "timeOffset");
    private String xmlId;
    private int traceType;
    private int continuation;
    private String priorRef;
    private String contextRef;
    private String brushRef;
    private String duration;
    private String timeOffset;
    private String content;

    /**
     * Reads the attributes and then the text content. Attributes absent from the input keep the
     * defaults set by initDefaults.
     */
    public TraceElement(XmlReader reader) {
        // Must run before parseAttributes, otherwise the defaults would overwrite values that were
        // just parsed.
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Case numbers are positions in ATTRIBUTE_NAMES, so reordering or inserting a name
                // there means renumbering these cases.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {// xml:id
                        xmlId = value;
                        return true;
                    }
                    case 1: {// traceType
                        traceType = PenEventType.parseValue(value);
                        return true;
                    }
                    case 2: {// continuation
                        continuation = ContinuityValues.parse(value);
                        return true;
                    }
                    case 3: {// priorRef
                        priorRef = value;
                        return true;
                    }
                    case 4: {// contextRef
                        contextRef = value;
                        return true;
                    }
                    case 5: {// brushRef
                        brushRef = value;
                        return true;
                    }
                    case 6: {// duration
                        duration = value;
                        return true;
                    }
                    case 7: {// timeOffset
                        timeOffset = value;
                        return true;
                    }
                    // Returning false hands an unrecognised attribute back to parseAttributes
                    // instead of storing it.
                    default: {
                        return false;
                    }
                }
            }
        });
        // A self-closing trace has no text, so content stays null.
        if (reader.isEmptyElement()) {
            return;
        }
        // Steps past the start tag so that readString collects the text inside it.
        reader.read();
        content = reader.readString();
    }

    public TraceElement() {
        initDefaults();
    }

    private void initDefaults() {
        traceType = DEFAULT_TRACE_TYPE;
        continuation = DEFAULT_CONTINUATION;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // Opens the element. Attributes can only be set between this call and the closing
        // writeEndElement.
        writer.addRelationship(prefix, name, null);
        if (xmlId != null) {
            writer.setAttribute("xml:id", xmlId);
        }
        if (traceType != DEFAULT_TRACE_TYPE) {
            writer.setAttribute("traceType", PenEventType.nameOf(traceType));
        }
        if (continuation != DEFAULT_CONTINUATION) {
            writer.setAttribute("continuation", ContinuityValues.format(continuation));
        }
        if (priorRef != null) {
            writer.setAttribute("priorRef", priorRef);
        }
        if (contextRef != null) {
            writer.setAttribute("contextRef", contextRef);
        }
        if (brushRef != null) {
            writer.setAttribute("brushRef", brushRef);
        }
        if (duration != null) {
            writer.setAttribute("duration", duration);
        }
        if (timeOffset != null) {
            writer.setAttribute("timeOffset", timeOffset);
        }
        writer.writeString(content);
        writer.writeEndElement();
    }

    /**
     * Gets the identifier (xml:id) of this trace.
     */
    public final String getXmlId() {
        return xmlId;
    }

    /**
     * Sets the identifier (xml:id) of this trace.
     */
    public final void setXmlId(String value) {
        xmlId = value;
    }

    /**
     * Gets the trace type.
     */
    public final int getTraceType() {
        return traceType;
    }

    /**
     * Sets the trace type.
     */
    public final void setTraceType(int value) {
        traceType = value;
    }

    /**
     * Gets the continuation value.
     */
    public final int getContinuation() {
        return continuation;
    }

    /**
     * Sets the continuation value.
     */
    public final void setContinuation(int value) {
        continuation = value;
    }

    /**
     * Gets the reference to the prior element.
     */
    public final String getPriorRef() {
        return priorRef;
    }

    /**
     * Sets the reference to the prior element.
     */
    public final void setPriorRef(String value) {
        priorRef = value;
    }

    /**
     * Gets the reference to the trace context.
     */
    public final String getContextRef() {
        return contextRef;
    }

    /**
     * Sets the reference to the trace context.
     */
    public final void setContextRef(String value) {
        contextRef = value;
    }

    /**
     * Gets the reference to the brush definition.
     */
    public final String getBrushRef() {
        return brushRef;
    }

    /**
     * Sets the reference to the brush definition.
     */
    public final void setBrushRef(String value) {
        brushRef = value;
    }

    /**
     * Gets the duration.
     */
    public final String getDuration() {
        return duration;
    }

    /**
     * Sets the duration.
     */
    public final void setDuration(String value) {
        duration = value;
    }

    /**
     * Gets the time offset.
     */
    public final String getTimeOffset() {
        return timeOffset;
    }

    /**
     * Sets the time offset.
     */
    public final void setTimeOffset(String value) {
        timeOffset = value;
    }

    /**
     * Gets the text content of the trace.
     */
    public final String getContent() {
        return content;
    }

    /**
     * Sets the text content of the trace.
     */
    public final void setContent(String value) {
        content = value;
    }
}
