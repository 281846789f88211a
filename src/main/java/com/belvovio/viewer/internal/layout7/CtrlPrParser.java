/*
 * Reads a ctrlPr element and its children into a NodeWriter2 stream. applyStyle and
 * applyStyleWithTransform push a Paragraph node. beginDrawing pops from the stream, and endDrawing
 * passes the stream to the RtfNodeWriter. applyTransform walks the children: rPr goes to the
 * PropertiesHandler, annotation and content are ignored, and any other name goes to the subclass's
 * parseChild.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.ObjectUtil;

/**
 * <p>
 * Parses a &lt;ctrlPr&gt; element.
 * </p>
 */
abstract class CtrlPrParser implements GraphicsSink {
    /**
     * The positions 0, 1 and 2 match the case labels in applyTransform. Any other index falls to
     * the default branch.
     */
    private static final NameIndex CTRL_PR_ELEMENTS = new NameIndex(
            "rPr",
            "annotation",
            "content");

    private NodeWriter2 stream;
    private PropertiesHandler propertiesHandler;
    private RtfNodeWriter finisher;

    /**
     * Creates a new parser.
     */
    protected CtrlPrParser(NodeWriter2 initiator, PropertiesHandler terminator, RtfNodeWriter context) {
        stream = initiator;
        propertiesHandler = terminator;
        finisher = context;
    }

    /**
     * Parses a child of a &lt;ctrlPr&gt; element.
     */
    protected abstract boolean parseChild(String childName, AttributeSource properties) throws Exception;

    @Override
    public final void applyStyle(NodeFilter2 style) {
        // Pushing a new node for the style:
        stream.pushNode(new Paragraph(stream.getResources(), style));
    }

    @Override
    public final void applyStyleWithTransform(NodeFilter2 style, AttributeSource transform) {
        AttributeMap raw;
        // If castTo gives null, no node is pushed and nothing is registered.
        if ((raw = ObjectUtil.castTo(transform, AttributeMap.class)) != null) {
            // Creating a wrapper around the node:
            final Paragraph node = new Paragraph(stream.getResources(), style, raw);
            stream.pushNode(node);
            // Registering after the push links the raw attributes to the paragraph that was just
            // placed on the stack.
            stream.resolver.register(raw, node);
        }
    }

    @Override
    public final void beginDrawing() {
        stream.popNode(35);
    }

    @Override
    public final NodeWriter2 getFont() {
        return stream;
    }

    @Override
    public final AttributeSource getTransform() {
        // Each call returns a new empty map, so callers never share transform state.
        return new AttributeMap();
    }

    @Override
    public final void endDrawing() throws Exception {
        finisher.writeNodeTop(stream);
    }

    @Override
    public final XmlReader getPen() {
        return stream.getPen();
    }

    @Override
    public final void applyTransform(AttributeSource value) throws Exception {
        while (stream.getPen().seekElement("ctrlPr")) {
            switch (CTRL_PR_ELEMENTS.indexOf(stream.getPen().getLocalName())) {
                case 0:
                    // This cast requires value to be an AttributeMap. Any other type throws
                    // ClassCastException.
                    propertiesHandler.read(stream, (AttributeMap) value);
                    break;
                // Ignoring annotations and content:
                case 1:
                    break;
                case 2:
                    break;
                default:
                    // parseChild returns true when it has consumed the child. On false the reader
                    // skips the whole element, so the loop stays in step with the XML.
                    if (!parseChild(stream.getPen().getLocalName(), value)) {
                        stream.getPen().skipElement();
                    }
                    break;
            }
        }
    }
}
