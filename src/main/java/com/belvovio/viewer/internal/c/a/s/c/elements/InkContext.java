/*
 * Holds a context element with eight optional string attributes and up to six optional child
 * elements, written under the "inkml" prefix and filled either by reading XML or through setters.
 * One NAMES table serves both parsers, indexes 0 to 7 for attributes and 8 to 13 for children, and
 * writeTo emits both groups in that same order. A null field means absent and is skipped on
 * output.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class InkContext
        extends XmlElementBase {
    private String xmlId;
    private String contextRef;
    private String canvasRef;
    private String canvasTransformRef;
    private String traceFormatRef;
    private String inkSourceRef;
    private String brushRef;
    private String timestampRef;
    private TraceFormatElement canvas;
    private CanvasTransformElement canvasTransform;
    private InkTrace2 traceFormat;
    private InkSourceElement inkSource;
    private InkElement brush;
    private Timestamp timestamp;
    /**
     * The attribute handler only answers 0 to 7 and the child handler only 8 to 13, so an
     * attribute named "canvas" or a child named "brushRef" is refused. Reordering the table means
     * renumbering both switches.
     */
    private static final StringIndexMap NAMES = new StringIndexMap("xml:id", "contextRef",
            "canvasRef", "canvasTransformRef", "traceFormatRef", "inkSourceRef", "brushRef",
            "timestampRef", "canvas", "canvasTransform", "traceFormat", "inkSource", "brush",
            "timestamp");

    /**
     * Reads the attributes first and then the child elements of the same reader; each handler
     * returns true for names it stores and false for the rest. A child that occurs twice replaces
     * the earlier one.
     */
    public InkContext(final XmlReader reader) {
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (InkContext.NAMES.indexOf(name)) {
                    case 0: {
                        InkContext.this.xmlId = value;
                        return true;
                    }
                    case 1: {
                        InkContext.this.contextRef = value;
                        return true;
                    }
                    case 2: {
                        InkContext.this.canvasRef = value;
                        return true;
                    }
                    case 3: {
                        InkContext.this.canvasTransformRef = value;
                        return true;
                    }
                    case 4: {
                        InkContext.this.traceFormatRef = value;
                        return true;
                    }
                    case 5: {
                        InkContext.this.inkSourceRef = value;
                        return true;
                    }
                    case 6: {
                        InkContext.this.brushRef = value;
                        return true;
                    }
                    case 7: {
                        InkContext.this.timestampRef = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (InkContext.NAMES.indexOf(reader.getLocalName())) {
                    case 8: {
                        InkContext.this.canvas = new TraceFormatElement(reader);
                        return true;
                    }
                    case 9: {
                        InkContext.this.canvasTransform = new CanvasTransformElement(reader);
                        return true;
                    }
                    case 10: {
                        InkContext.this.traceFormat = new InkTrace2(reader);
                        return true;
                    }
                    case 11: {
                        InkContext.this.inkSource = new InkSourceElement(reader);
                        return true;
                    }
                    case 12: {
                        InkContext.this.brush = new InkElement(reader);
                        return true;
                    }
                    case 13: {
                        InkContext.this.timestamp = new Timestamp(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    /**
     * Starts with every attribute and child null, so writeTo emits an empty element until values
     * are set.
     */
    public InkContext() {
    }

    /**
     * Sets every non-null attribute before writing any child, then writes each non-null child
     * under "inkml". An empty-string attribute is not null, so it is still written.
     */
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.addRelationship(prefix, localName, null);
        if (this.xmlId != null) {
            writer.setAttribute("xml:id", this.xmlId);
        }
        if (this.contextRef != null) {
            writer.setAttribute("contextRef", this.contextRef);
        }
        if (this.canvasRef != null) {
            writer.setAttribute("canvasRef", this.canvasRef);
        }
        if (this.canvasTransformRef != null) {
            writer.setAttribute("canvasTransformRef", this.canvasTransformRef);
        }
        if (this.traceFormatRef != null) {
            writer.setAttribute("traceFormatRef", this.traceFormatRef);
        }
        if (this.inkSourceRef != null) {
            writer.setAttribute("inkSourceRef", this.inkSourceRef);
        }
        if (this.brushRef != null) {
            writer.setAttribute("brushRef", this.brushRef);
        }
        if (this.timestampRef != null) {
            writer.setAttribute("timestampRef", this.timestampRef);
        }
        if (this.canvas != null) {
            this.canvas.writeTo("inkml", writer, "canvas");
        }
        if (this.canvasTransform != null) {
            this.canvasTransform.writeTo("inkml", writer, "canvasTransform");
        }
        if (this.traceFormat != null) {
            this.traceFormat.writeTo("inkml", writer, "traceFormat");
        }
        if (this.inkSource != null) {
            this.inkSource.writeTo("inkml", writer, "inkSource");
        }
        if (this.brush != null) {
            this.brush.writeTo("inkml", writer, "brush");
        }
        if (this.timestamp != null) {
            this.timestamp.writeTo("inkml", writer, "timestamp");
        }
        writer.writeEndElement();
    }

    /**
     * Replaces the canvas child, which is stored as a TraceFormatElement; null drops it from the
     * next writeTo.
     */
    public final void setCanvas(final TraceFormatElement value) {
        this.canvas = value;
    }

    /**
     * Replaces the canvasTransform child; null drops it from output.
     */
    public final void setCanvasTransform(final CanvasTransformElement value) {
        this.canvasTransform = value;
    }

    /**
     * Replaces the traceFormat child, an InkTrace2; null drops it from output.
     */
    public final void setTraceFormat(final InkTrace2 value) {
        this.traceFormat = value;
    }

    /**
     * Replaces the inkSource child; null drops it from output.
     */
    public final void setInkSource(final InkSourceElement value) {
        this.inkSource = value;
    }

    /**
     * Replaces the brush child, an InkElement; null drops it from output.
     */
    public final void setBrush(final InkElement value) {
        this.brush = value;
    }

    /**
     * Replaces the timestamp child; null drops it from output, since writeTo skips null children.
     */
    public final void setTimestamp(final Timestamp value) {
        this.timestamp = value;
    }

    /**
     * Returns the xml:id attribute value as read or set, or null when absent.
     */
    public final String getXmlId() {
        return this.xmlId;
    }

    /**
     * Sets xml:id, which writeTo writes under the literal name "xml:id" before all other
     * attributes; null omits it.
     */
    public final void setXmlId(final String value) {
        this.xmlId = value;
    }

    public final String getContextRef() {
        return this.contextRef;
    }

    /**
     * Sets contextRef, written second among the attributes; null omits it.
     */
    public final void setContextRef(final String value) {
        this.contextRef = value;
    }

    public final String getCanvasRef() {
        return this.canvasRef;
    }

    /**
     * Sets canvasRef; the value is written as given, and null omits it.
     */
    public final void setCanvasRef(final String value) {
        this.canvasRef = value;
    }

    public final String getCanvasTransformRef() {
        return this.canvasTransformRef;
    }

    /**
     * Sets canvasTransformRef; null omits it from output.
     */
    public final void setCanvasTransformRef(final String value) {
        this.canvasTransformRef = value;
    }

    public final String getTraceFormatRef() {
        return this.traceFormatRef;
    }

    /**
     * Sets traceFormatRef; null omits it from output.
     */
    public final void setTraceFormatRef(final String value) {
        this.traceFormatRef = value;
    }

    public final String getInkSourceRef() {
        return this.inkSourceRef;
    }

    /**
     * Sets inkSourceRef; null omits it from output.
     */
    public final void setInkSourceRef(final String value) {
        this.inkSourceRef = value;
    }

    public final String getBrushRef() {
        return this.brushRef;
    }

    /**
     * Sets brushRef; null omits it from output.
     */
    public final void setBrushRef(final String value) {
        this.brushRef = value;
    }

    public final String getTimestampRef() {
        return this.timestampRef;
    }

    /**
     * Sets timestampRef, the last attribute writeTo writes before the children; null omits it.
     */
    public final void setTimestampRef(final String value) {
        this.timestampRef = value;
    }

    /**
     * Returns the canvas child, a TraceFormatElement, or null.
     */
    public final TraceFormatElement getCanvas() {
        return this.canvas;
    }

    public final CanvasTransformElement getCanvasTransform() {
        return this.canvasTransform;
    }

    /**
     * Returns the traceFormat child, an InkTrace2, or null.
     */
    public final InkTrace2 getTraceFormat() {
        return this.traceFormat;
    }

    public final InkSourceElement getInkSource() {
        return this.inkSource;
    }

    public final InkElement getBrush() {
        return this.brush;
    }

    /**
     * Returns the timestamp child, the last one writeTo writes, or null.
     */
    public final Timestamp getTimestamp() {
        return this.timestamp;
    }
}
